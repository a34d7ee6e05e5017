/*
 * Serves only the fresh WebView made for pop-up windows. Each navigation is handed to WebNavigator
 * on the host activity and is never loaded in the popup itself.
 */
package org.noear.h5.dao;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.noear.h5.WebNavigator;

final class PopupWebViewClient extends WebViewClient {
    final ChromeClient chromeClient;

    PopupWebViewClient(ChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        WebNavigator.openUrl(this.chromeClient.host.activity, url);
        return true;
    }
}
