/*
 * Drives the activity's WebViewClient directly with engine callbacks: per-host scripts on page
 * finish, link handling chosen by hit test result and URL scheme, links sent to new windows by
 * expr_open, request filtering by expr_filter and sys_no_img, and SSL errors. Settings go in
 * through open before the activity is built, and results are read from the ShadowWebView and the
 * next started intent.
 */
package org.noear.h5.dao;

import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.noear.h5.controller.WebActivity;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.noear.h5.dao.Browser.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageClientTest {
    static final String URL = "http://a.example/page";

    @Test
    public void siteScriptRunsWhenHostPageLoads() {
        // Scripts are stored under "js_" plus the page host, here js_a.example.
        WebActivity activity = open(URL, "js_a.example", "document.title='x';");
        // Finishing the load runs the script as a javascript: URL and marks the page loaded.
        web(activity).getWebViewClient().onPageFinished(activity.webView, URL);
        assertEquals("javascript:document.title='x';", web(activity).getLastLoadedUrl());
        assertTrue(activity.pageLoaded);
    }

    @Test
    public void tappedLinksOpenByKind() {
        WebActivity activity = open(URL);
        WebViewClient client = web(activity).getWebViewClient();
        hit(activity, HitTestResult.SRC_ANCHOR_TYPE, null);
        // A tapped http link is loaded in the same web view and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://b.example/"));
        assertEquals("http://b.example/", web(activity).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A market: link is handed to another app through an intent carrying the URI as its data.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=x"));
        assertEquals(Uri.parse("market://details?id=x"), shadowOf(activity).getNextStartedActivity().getData());
        hit(activity, HitTestResult.PHONE_TYPE, null);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
        assertEquals(Uri.parse("tel:123"), shadowOf(activity).getNextStartedActivity().getData());
        hit(activity, HitTestResult.GEO_TYPE, null);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "geo:0,0"));
        assertEquals(Uri.parse("geo:0,0"), shadowOf(activity).getNextStartedActivity().getData());
        hit(activity, HitTestResult.EMAIL_TYPE, null);
        // A mailto: link with an EMAIL hit opens a chooser whose wrapped intent lists the address
        // in EXTRA_EMAIL.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:a@b.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"mailto:a@b.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void linkFromPageMatchingExprOpenOpensNewWindow() {
        // expr_open is matched against the current page, a.example, not the link, so the b.example
        // link goes to a new window through the "url" extra while this view keeps URL.
        WebActivity activity = open(URL, "expr_open", "a\\.example");
        hit(activity, HitTestResult.SRC_ANCHOR_TYPE, null);
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://b.example/"));
        assertEquals(URL, web(activity).getLastLoadedUrl());
        assertEquals("http://b.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void filteredRequestsGetEmptyAnswerAndSslErrorCancels() {
        WebActivity activity = open(URL, "expr_filter", "ads\\.", "sys_no_img", "1");
        WebViewClient client = web(activity).getWebViewClient();
        // A request matching expr_filter gets a response with no data, so nothing from it reaches
        // the page.
        WebResourceResponse blocked = client.shouldInterceptRequest(activity.webView, request("http://ads.example/x.js"));
        assertNull(blocked.getData());
        // With sys_no_img on, an image also gets a non-null response, while other requests return
        // null and load normally.
        assertNotNull(client.shouldInterceptRequest(activity.webView, request("http://a.example/cat.png")));
        assertNull(client.shouldInterceptRequest(activity.webView, request("http://a.example/app.js")));

        boolean[] cancelled = {false};
        // Overriding only cancel is enough to see that an SSL error is cancelled rather than
        // proceeded; the error itself is passed as null.
        client.onReceivedSslError(activity.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    static WebResourceRequest request(String url) {
        // Every call on the proxy, whatever the method, returns the parsed URI of url.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
