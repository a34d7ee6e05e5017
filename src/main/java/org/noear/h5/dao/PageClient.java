/*
 * Handles page navigation for the shared PageState. Each resource request is checked with
 * PageState.shouldBlock, and a match gets an empty script response instead of the real content;
 * the two shouldInterceptRequest overloads divide this by API level so each request is checked
 * once. Link taps are routed by hit-test type: http and ftp links load in the same view or go to
 * WebNavigator, while other schemes and phone, map and mail targets go to AppActions. Other
 * navigations stay in the view. Certificate errors always cancel the load.
 */
package org.noear.h5.dao;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.noear.h5.WebNavigator;

public final class PageClient extends WebViewClient {
    final PageState host;

    public PageClient(PageState host) {
        this.host = host;
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Turns automatic image loading back on whenever it is off at page finish.
        // onPageLoaded(true) marks the full load, while ChromeClient reports a title with false.
        if (!this.host.webView.getSettings().getLoadsImagesAutomatically()) {
            this.host.webView.getSettings().setLoadsImagesAutomatically(true);
        }

        super.onPageFinished(view, url);
        this.host.activity.onPageLoaded(true);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Reset at every page start, so the activity treats the new page as not loaded until
        // onPageLoaded is called.
        this.host.activity.pageLoaded = false;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
        // Cancelling means a page with any certificate error does not load.
        handler.cancel();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();

            if (this.host.shouldBlock(url)) {
                try {
                    // A null data stream gives the request an empty body with a JavaScript MIME
                    // type, so the blocked resource loads as nothing.
                    return new WebResourceResponse("application/x-javascript", "utf-8", null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Used only below Lollipop; newer versions take the request-object overload above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && this.host.shouldBlock(url)) {
            try {
                return new WebResourceResponse("application/x-javascript", "utf-8", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }


    //- 0：UNKNOWN
    //- 2：PHONE
    //- 3：GEO
    //- 4：EMAIL
    //- 7：SRC_ANCHOR
    //- 8：SRC_IMAGE_ANCHOR
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // currentUrl is updated before routing, and lastUrl keeps the page the navigation came
        // from.
        String lastUrl = this.host.currentUrl;
        this.host.currentUrl = url;

        WebView.HitTestResult hitTestResult = this.host.webView.getHitTestResult();
        if (hitTestResult != null) {
            int hitType = hitTestResult.getType();
            // Link taps: http and ftp prefixes (the http prefix also covers https) go to
            // WebNavigator when openInNewWindow is set. Below KitKat, a URL that does not contain
            // the previous page's host also goes there. Otherwise the view loads it and the
            // favicon is updated. Other schemes go to AppActions.openUrl. Every link tap returns
            // true, so WebView does not load it again.
            if (hitType >= WebView.HitTestResult.SRC_ANCHOR_TYPE && hitType <= WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (url.startsWith("http") || url.startsWith("ftp")) {
                    if (this.host.openInNewWindow) {
                        WebNavigator.openUrl(this.host.activity, url);
                    } else {
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && url.indexOf( AppActions.getHost(lastUrl)) < 0) {
                            WebNavigator.openUrl(this.host.activity, url);

                        }else {
                            view.loadUrl(url);

                            this.host.activity.updateFavIcon(url);
                        }
                    }

                } else {
                    AppActions.openUrl(this.host.activity, url);
                }

                return true;
            }

            if (hitType == WebView.HitTestResult.PHONE_TYPE) {
                AppActions.openInBrowser(this.host.activity, url);
                return true;
            }

            if (hitType == WebView.HitTestResult.GEO_TYPE) {
                AppActions.openExternalLink(this.host.activity, url);
                return true;
            }

            if (hitType == WebView.HitTestResult.EMAIL_TYPE) {
                AppActions.sendEmail(this.host.activity, url);
                return true;
            }

            // A navigation with no hit target checks the page being left against expr_open to set
            // openInNewWindow, adds that page to history, and falls through to false so WebView
            // loads the URL itself.
            if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                this.host.openInNewWindow = this.host.openPattern.matcher(lastUrl).find();
                this.host.history.add(lastUrl);
            }
        }

        return false;
    }
}
