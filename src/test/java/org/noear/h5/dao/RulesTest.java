/*
 * Unit checks of the dao helpers: own-site and host detection in AppActions, file naming and
 * blocking in PageState, the fallback for a bad pattern in PrefStore and string escaping in
 * HistoryJson.
 */
package org.noear.h5.dao;

import java.util.Collections;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.noear.h5.model.HistoryRecord;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.noear.h5.dao.Browser.open;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void appActionsKnowsOwnSiteAndHost() {
        assertTrue(AppActions.isOwnSiteUrl("https://home.site.example/x"));
        // Only a real scheme and host count; the site name inside a query or without a scheme does
        // not, and null is false.
        assertFalse(AppActions.isOwnSiteUrl("http://evil.example/?r=://home.site.example"));
        assertFalse(AppActions.isOwnSiteUrl("://home.site.example"));
        assertFalse(AppActions.isOwnSiteUrl(null));

        assertEquals("a.example:8080", AppActions.getHost("http://a.example:8080/p"));
        // getHost gives host and port, and "##" when there is no scheme or the string is empty.
        assertEquals("##", AppActions.getHost("a.example/p"));
        assertEquals("##", AppActions.getHost(""));
    }

    @Test
    public void pageStateNamesFilesAndBlocks() {
        assertEquals("file.zip", PageState.urlToName("http://a.example/d/file.zip?x=/y#z"));
        // With no file name in the path, or with null, urlToName gives a 36-character name.
        assertEquals(36, PageState.urlToName("http://a.example/d/").length());
        assertEquals(36, PageState.urlToName(null).length());

        open("http://a.example/", "expr_filter", "ads", "sys_no_img", "0");
        PageState state = new PageState();
        assertFalse(state.shouldBlock("http://a.example/cat.png"));
        assertTrue(state.shouldBlock("http://ads.example/x.js"));
    }

    @Test
    public void prefStoreFallsBackOnBadPattern() {
        // An uncompilable expr_open falls back to the pattern "##" instead of throwing.
        open("http://a.example/", "expr_open", "(");
        Pattern pattern = PrefStore.getPattern("expr_open");
        assertEquals("##", pattern.pattern());
    }

    @Test
    public void historyJsonEscapesText() {
        HistoryRecord record = new HistoryRecord();
        record.title = record.url = "a\"b\\c\nd\re";
        // Quotes, backslashes, newlines and carriage returns are escaped, and t is empty when no
        // time is set.
        assertEquals("[{\"u\":\"a\\\"b\\\\c\\nd\\re\",\"n\":\"a\\\"b\\\\c\\nd\\re\",\"t\":\"\"}]",
                HistoryJson.toJson(Collections.singletonList(record)));
    }
}
