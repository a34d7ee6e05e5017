/*
 * Drives WebActivity through Robolectric as a user would: launching it, opening links with start
 * settings, pressing its footer buttons, scrolling, going back and running the lifecycle. Each
 * test checks the resulting web view, window flags, clipboard, toasts and started intents. Every
 * activity comes from the Browser helpers, which reset the database helper and pattern cache and
 * store the given key/value settings before setup, so settings passed to open take effect at
 * creation. One test swaps the web view's provider for a proxy so the back-button logic sees a
 * working canGoBackOrForward.
 */
package org.noear.h5.controller;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.noear.h5.R;
import org.noear.h5.dao.BrowseRecordDao;
import org.noear.h5.dao.PageState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.noear.h5.dao.Browser.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    static final String URL = "https://a.example/page";

    @Test
    public void launcherOpensHomePage() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WebActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("http://home.example", web(start(launcher).get()).getLastLoadedUrl());
    }

    @Test
    public void viewIntentLoadsLinkWithStartSettings() {
        WebActivity activity = open(URL, "sys_fullscreen", "1", "sys_ua", "Agent/1.0 (test)", "sys_no_img", "1");
        assertEquals(URL, web(activity).getLastLoadedUrl());
        // FLAG_FULLSCREEN is one bit of the window flags, so the test masks it rather than
        // comparing the whole value.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("Agent/1.0 (test)", activity.webView.getSettings().getUserAgentString());
        assertTrue(PageState.blockImages);

        // With sys_ua empty, sys_ua_add is appended after a space to the agent string, so the
        // string must end in " Extra/2".
        activity = open(URL, "sys_ua", "", "sys_ua_add", "Extra/2");
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" Extra/2"));

        activity = open("file:///sdcard/Download/page.html");
        assertEquals("file:///sdcard/Download/page.html", web(activity).getLastLoadedUrl());
        // A file: page is loaded, but its scripts may not read other file URLs or other origins.
        assertFalse(activity.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void moreTogglesButtonsAndLongPressCopiesUrl() {
        WebActivity activity = open(URL);
        // The first click on more reveals refresh, favourite and close; a second click hides them
        // again, checked here through refreshBtn.
        activity.moreBtn.performClick();
        for (View button : new View[]{activity.refreshBtn, activity.favBtn, activity.closeBtn}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        activity.moreBtn.performClick();
        assertEquals(View.GONE, activity.refreshBtn.getVisibility());

        // A long click on more is consumed (returns true), copies the current URL to the clipboard
        // and shows the same URL in a toast.
        assertTrue(activity.moreBtn.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(URL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesAndLongPressShares() {
        WebActivity activity = open(URL);
        TextView label = activity.findViewById(R.id.favBtnTxt);
        // A URL never marked starts as not favourite, shown by the R.string.ufav label.
        assertEquals(activity.getString(R.string.ufav), label.getText().toString());

        activity.favBtn.performClick();
        assertEquals(activity.getString(R.string.fav), label.getText().toString());
        // The reopened activity goes through start, which builds a new DatabaseHelper, yet still
        // shows fav, so the favourite lives in stored data and not in the first activity.
        TextView reopened = open(URL).findViewById(R.id.favBtnTxt);
        assertEquals(activity.getString(R.string.fav), reopened.getText().toString());

        activity.favBtn.performClick();
        assertEquals(activity.getString(R.string.ufav), label.getText().toString());
        assertFalse(BrowseRecordDao.isFavorite(URL));

        // A long click shares instead: the started intent is a chooser wrapping a share intent
        // whose text contains the URL.
        activity.favBtn.performLongClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
    }

    @Test
    public void reloadButtonReloads() {
        WebActivity activity = open(URL);
        activity.refreshBtn.performClick();
        // Refresh calls reload exactly once rather than loading the URL again.
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void closeFinishesAndLongPressOpensHomeWindow() {
        WebActivity activity = open(URL);
        // A long click on close starts another WebActivity with no URL, which then loads the home
        // page just like a launcher start.
        activity.closeBtn.performLongClick();
        Intent fresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals("http://home.example", web(start(fresh).get()).getLastLoadedUrl());

        activity.closeBtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void footerFollowsScrollAfterLoadAndSettings() {
        WebActivity activity = open(URL);
        activity.webView.scrollTo(0, 100);
        assertEquals(View.VISIBLE, activity.footerBar.getVisibility());

        // Scrolling only moves the footer after onPageFinished; before it the footer stayed
        // visible at offset 100.
        web(activity).getWebViewClient().onPageFinished(activity.webView, URL);
        // Scrolling down from 100 to 200 hides the footer and scrolling back up to 50 shows it; by
        // default the footer is aligned to the right.
        activity.webView.scrollTo(0, 200);
        assertEquals(View.GONE, activity.footerBar.getVisibility());
        activity.webView.scrollTo(0, 50);
        assertEquals(View.VISIBLE, activity.footerBar.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.footerBar.getLayoutParams();
        assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

        // sys_hide_btn keeps the footer gone even after load and an upward scroll, and
        // sys_menu_left swaps the right alignment for the left.
        activity = open(URL, "sys_hide_btn", "1", "sys_menu_left", "1");
        assertEquals(View.GONE, activity.footerBar.getVisibility());
        web(activity).getWebViewClient().onPageFinished(activity.webView, URL);
        activity.webView.scrollTo(0, 100);
        activity.webView.scrollTo(0, 0);
        assertEquals(View.GONE, activity.footerBar.getVisibility());
        params = (RelativeLayout.LayoutParams) activity.footerBar.getLayoutParams();
        assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void backSkipsRedirectPagesThenCloses() throws Exception {
        String redirect = "http://r.example/", target = "http://b.example/";
        WebActivity activity = open(URL);
        engineAnswersCanGoBackOrForward(activity.webView);
        WebViewClient client = web(activity).getWebViewClient();
        web(activity).pushEntryToHistory(URL);

        // The redirect page is reached from a tapped anchor, while target is reached with an
        // UNKNOWN hit type, that is without a tap, and the client lets the engine load it itself
        // (false).
        hit(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, null);
        client.shouldOverrideUrlLoading(activity.webView, redirect);
        web(activity).pushEntryToHistory(redirect);
        hit(activity, WebView.HitTestResult.UNKNOWN_TYPE, null);
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, target));
        web(activity).pushEntryToHistory(target);

        // Back from target skips the redirect page, which moved on to target without a tap, and
        // lands on URL; the second back has nothing earlier to reach and finishes the activity.
        activity.onBackPressed();
        assertEquals(URL, activity.webView.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The stand-in's provider answers canGoBackOrForward with false; the engine answers from its list. */
    private static void engineAnswersCanGoBackOrForward(WebView view) throws Exception {
        Field field = WebView.class.getDeclaredField("mProvider");
        field.setAccessible(true);
        Object provider = field.get(view);
        // WebViewProvider is a hidden platform interface, so it is loaded by name for the proxy.
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        // Every provider call except canGoBackOrForward is passed through to the original provider
        // object.
        field.set(view, Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("canGoBackOrForward")) {
                WebBackForwardList list = view.copyBackForwardList();
                // args[0] is the step count: with history [URL, redirect, target] at index 2, a
                // step of -2 gives 0, inside 0..size-1, so true, while -3 gives -1, so false.
                int index = list.getCurrentIndex() + (int) args[0];
                return index >= 0 && index < list.getSize();
            }
            return method.invoke(provider, args);
        }));
    }

    @Test
    public void lifecycleReachesWebViewAndOwnSitePage() {
        // The URL arrives as the "url" extra, the same extra used when a link is sent to a new
        // window.
        ActivityController<WebActivity> controller = start(new Intent().putExtra("url", OWN_SITE));
        WebActivity activity = controller.get();
        assertTrue(web(activity).wasOnResumeCalled());
        // Resuming an own-site page calls the page's activity_onResume() through a javascript:
        // URL, which becomes the last loaded URL.
        assertEquals("javascript:activity_onResume();", web(activity).getLastLoadedUrl());

        controller.pause();
        assertTrue(web(activity).wasOnPauseCalled());
        // Pushing OWN_SITE after pause gives the saved state a history entry to restore.
        web(activity).pushEntryToHistory(OWN_SITE);
        Bundle state = new Bundle();
        controller.saveInstanceState(state).stop().destroy();
        assertTrue(web(activity).wasDestroyCalled());

        // The restored activity is set up from the saved bundle and shows OWN_SITE as its current
        // item, so the back/forward list survives with the activity state.
        WebActivity restored = Robolectric.buildActivity(WebActivity.class, activity.getIntent()).setup(state).get();
        assertEquals(OWN_SITE, restored.webView.copyBackForwardList().getCurrentItem().getUrl());
    }
}
