/*
 * Tests the H5EXT JavaScript bridge the activity registers under that name: commands that list,
 * remove and clear history and favourites, settings reads and writes, app info, and refusal on
 * pages outside the app's own site. Calls that return a value go through fromPage on another
 * thread; void calls are followed by idle so their main-looper work and toasts land before the
 * checks.
 */
package org.noear.h5.dao;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.noear.h5.R;
import org.noear.h5.controller.WebActivity;
import org.noear.h5.model.HistoryRecord;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.noear.h5.dao.Browser.*;

@RunWith(RobolectricTestRunner.class)
public class H5EXTTest {
    static final String A = "http://a.example/", B = "http://b.example/";

    static H5EXT bridge(WebActivity activity) {
        return (H5EXT) web(activity).getJavascriptInterface("H5EXT");
    }

    @Test
    public void recordsListedRemovedAndCleared() throws Exception {
        WebActivity activity = openOwnSite();
        H5EXT ext = bridge(activity);
        BrowseRecordDao.recordVisit(A, "A");
        BrowseRecordDao.addFavorite(B, "B");
        // Command 101 returns history as JSON with u for the URL and n for the title; 102 returns
        // favourites the same way.
        assertTrue(fromPage(() -> ext.cmd("101")).contains("\"u\":\"" + A + "\",\"n\":\"A\""));
        assertEquals("A", ((HistoryRecord) BrowseRecordDao.getHistory().get(0)).title);
        assertTrue(fromPage(() -> ext.cmd("102")).contains("\"u\":\"" + B));

        // 13 removes a history entry by URL and 14 removes a favourite; both lists are then empty
        // and a toast confirms.
        ext.cmd("13", A);
        ext.cmd("14", B);
        idle();
        assertEquals("[]", fromPage(() -> ext.cmd("101")));
        assertEquals("[]", fromPage(() -> ext.cmd("102")));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // 99 shows its argument as a toast.
        ext.cmd("99", "你好");
        idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        BrowseRecordDao.recordVisit(A, "A");
        BrowseRecordDao.addFavorite(B, "B");
        // Commands 1, 2, 11 and 12 together clear the cache, form data, history and favourites.
        for (String command : new String[]{"1", "2", "11", "12"}) {
            ext.cmd(command);
        }
        idle();
        assertTrue(web(activity).wasClearCacheCalled());
        assertTrue(web(activity).wasClearFormDataCalled());
        assertEquals("[]", fromPage(() -> ext.cmd("101")));
        assertEquals("[]", fromPage(() -> ext.cmd("102")));
    }

    @Test
    public void settingsAndAppInfo() throws Exception {
        WebActivity activity = openOwnSite();
        H5EXT ext = bridge(activity);
        // Writing expr_filter empties the compiled-pattern cache, so no pattern built from the old
        // value is kept.
        ext.set("expr_filter", "x");
        idle();
        assertTrue(PrefStore.patternCache.isEmpty());
        assertEquals("x", fromPage(() -> ext.get("expr_filter")));

        // Footer settings apply to the open activity at once: the footer hides and aligns left.
        ext.set("sys_hide_btn", "1");
        ext.set("sys_menu_left", "1");
        idle();
        View footer = activity.findViewById(R.id.footerBar);
        assertEquals(View.GONE, footer.getVisibility());
        assertNotEquals(0, ((RelativeLayout.LayoutParams) footer.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        assertEquals("1.0", ext.app("version"));
        assertEquals("1", ext.app("builder"));
        // udid is 36 characters, the same on every call, and stored under sys_udid.
        String udid = ext.app("udid");
        assertEquals(36, udid.length());
        assertEquals(udid, ext.app("udid"));
        assertEquals(udid, PrefStore.getString("sys_udid", ""));
    }

    @Test
    public void foreignPageIsRefused() throws Exception {
        // A page on A is not own site, so every bridge call is refused: reads return empty
        // strings, writes and removals change nothing and no toast shows.
        WebActivity activity = open(A, "sys_hide_btn", "0");
        H5EXT ext = bridge(activity);
        BrowseRecordDao.recordVisit(B, "B");
        assertEquals("", fromPage(() -> ext.cmd("101")));
        assertEquals("", fromPage(() -> ext.get("sys_hide_btn")));
        ext.set("sys_hide_btn", "1");
        ext.cmd("13", B);
        ext.cmd("99", "foreign");
        idle();
        assertEquals("0", PrefStore.getString("sys_hide_btn", ""));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(history().contains(B));

        // Clearing through 11 is refused too, so history keeps B.
        ext.cmd("11");
        idle();
        assertTrue(history().contains(B));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
