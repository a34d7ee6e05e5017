/*
 * Exercises the activity's WebChromeClient by calling its callbacks directly, as the engine would:
 * titles that record visits, window open and close, full-screen custom views, geolocation prompts
 * and load progress. Each test opens a fresh activity through Browser, then checks history JSON,
 * started intents, the frame layout, requested orientation, permission requests and the progress
 * bar.
 */
package org.noear.h5.dao;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.noear.h5.controller.WebActivity;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.noear.h5.dao.Browser.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {
    static final String URL = "http://a.example/page";

    @Test
    public void titleRecordsVisitNewestFirstOncePerUrl() {
        WebActivity activity = open(URL);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        // Loading URL, b and URL again must leave two records with URL first, so a revisit counts
        // once and ranks as newest.
        for (String url : new String[]{URL, "http://b.example/", URL}) {
            activity.webView.loadUrl(url);
            chrome.onReceivedTitle(activity.webView, url);
        }
        String json = history();
        assertTrue(json.indexOf(URL) < json.indexOf("http://b.example/"));
        // Counting '{' counts records: "[{...},{...}]" splits into three pieces, so 3 - 1 = 2.
        assertEquals(2, json.split("\\{").length - 1);
    }

    @Test
    public void ownSitePagesAndPrivateModeAreNotRecorded() {
        WebActivity activity = openOwnSite();
        // Own-site titles and titles received in private mode are both left out, so history stays
        // "[]".
        web(activity).getWebChromeClient().onReceivedTitle(activity.webView, "");
        activity = open(URL, "sys_private_mode", "1");
        web(activity).getWebChromeClient().onReceivedTitle(activity.webView, "");
        assertEquals("[]", history());
    }

    @Test
    public void windowOpenStartsNewWindowAndCloseFinishes() {
        WebActivity activity = open(URL);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        // onCreateWindow hands a new web view back through the transport carried by the message
        // and returns true; that view's client turns its first URL into a new WebActivity instead
        // of loading it.
        assertTrue(chrome.onCreateWindow(activity.webView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        WebView popup = transport.getWebView();
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "http://b.example/"));
        // The started intent is fed to start so the new window's own first load can be checked.
        WebActivity opened = start(shadowOf(activity).getNextStartedActivity()).get();
        assertEquals("http://b.example/", web(opened).getLastLoadedUrl());

        chrome.onCloseWindow(activity.webView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customViewTakesFrameInLandscapeAndGivesItBack() {
        WebActivity activity = open(URL);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        View footer = activity.findViewById(org.noear.h5.R.id.footerBar);
        View video = new View(activity);
        boolean[] hidden = {false};
        // A one-element array lets the lambda record that the hide callback ran.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The custom view replaces the frame's content as its only child, the screen turns
        // landscape and the footer hides.
        assertSame(video, activity.frameView.getChildAt(0));
        assertEquals(1, activity.frameView.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, footer.getVisibility());

        // Hiding calls the callback, puts the web view back as the frame's child, restores the
        // unspecified orientation and shows the footer again.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertSame(activity.webView, activity.frameView.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void locationGivenOncePermissionGranted() {
        WebActivity activity = open(URL);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        String[] answer = {null};
        // Without location permission the origin is answered false at once and the permission is
        // requested with code 124.
        chrome.onGeolocationPermissionsShowPrompt("http://a.example", (origin, allow, retain) -> answer[0] = origin + allow);
        assertEquals("http://a.examplefalse", answer[0]);
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A granted result for code 124 reloads the page once, and the next prompt is answered
        // true.
        activity.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, web(activity).getReloadInvocations());
        chrome.onGeolocationPermissionsShowPrompt("http://a.example", (origin, allow, retain) -> answer[0] = origin + allow);
        assertEquals("http://a.exampletrue", answer[0]);
    }

    @Test
    public void progressBarGrowsAndHidesAtEnd() {
        WebActivity activity = open(URL);
        // With left at 0, a right edge of 300 makes the view 300 wide, so 40% progress sizes the
        // bar to 300 * 40 / 100 = 120 pixels.
        activity.webView.setRight(300);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(120, activity.progressBar.getLayoutParams().width);
        // At 100 the load is complete and the bar hides.
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
