/*
 * Handles the WebView's chrome callbacks for one page, reading and writing the shared PageState
 * (activity, webView, customView, customViewCallback). It sizes the progress bar, and when a title
 * arrives it records the visit, marks the page loaded and injects the page script. It answers
 * geolocation prompts after a runtime permission check, and swaps the web view in frameView for a
 * full-screen custom view and back. Pop-up windows get a fresh WebView whose PopupWebViewClient
 * passes its navigation to WebNavigator.
 */
package org.noear.h5.dao;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.noear.h5.controller.WebActivity;

public final class ChromeClient extends WebChromeClient {
    final PageState host;

    public ChromeClient(PageState host) {
        this.host = host;
    }

    @Override
    public final void onCloseWindow(WebView view) {
        this.host.activity.finish();
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // The new WebView is handed back through the message's WebViewTransport. Sending the
        // message tells WebView the window is ready, and returning true reports that a window was
        // created.
        WebView webView = new WebView(this.host.activity);
        webView.setWebViewClient(new PopupWebViewClient(this));

        WebView.WebViewTransport transportObj = (WebView.WebViewTransport) resultMsg.obj;
        transportObj.setWebView(webView);

        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The origin is granted only when ensurePermission reports the location permissions as
        // held. The false third argument to invoke means the answer is not retained for later
        // prompts.
        boolean enabled = AppActions.ensurePermission(this.host.activity, 124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION});

        if (enabled) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();

        // Undoes onShowCustomView: restores free orientation and the footer, notifies and clears
        // the callback, and puts the web view back in frameView in place of the custom view.
        // Nothing happens when no custom view is stored.
        if (this.host.customView != null) {
            this.host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.host.activity.setFooterVisible(true);

            if (this.host.customViewCallback != null) {
                this.host.customViewCallback.onCustomViewHidden();
                this.host.customViewCallback = null;
            }

            this.host.activity.frameView.removeView(this.host.customView);
            this.host.activity.frameView.addView(this.host.webView);

            this.host.customView = null;
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        WebActivity activity = this.host.activity;
        if (progress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams lp = activity.progressBar.getLayoutParams();
            activity.progressBar.setVisibility(View.VISIBLE);

            // The bar's width is the same share of the web view's width as the progress; e.g. a
            // 1080 px view at progress 40 gives 1080*40/100 = 432 px. At 100 the bar is hidden
            // instead.
            lp.width = (int) (activity.webView.getWidth() * progress / 100.0f);
            activity.progressBar.setLayoutParams(lp);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap bitmap) {
        super.onReceivedIcon(view, bitmap);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Takes the URL and title from the view, not from the title argument. Passes false to
        // onPageLoaded, while PageClient.onPageFinished passes true.
        BrowseRecordDao.recordVisit(view.getUrl(), view.getTitle());
        this.host.activity.onPageLoaded(false);
        this.host.activity.injectPageScript();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // If a callback is already held, it is dismissed and orientation reset, and the new view
        // is not shown. Otherwise the web view is swapped out of frameView for the given view in
        // landscape with the footer hidden, and both are kept in PageState for onHideCustomView.
        if (this.host.customViewCallback != null) {
            this.host.customViewCallback.onCustomViewHidden();
            this.host.customViewCallback = null;

            this.host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.host.activity.setFooterVisible(false);

            this.host.activity.frameView.removeView(this.host.webView);
            this.host.activity.frameView.addView(view);

            this.host.customView = view;
            this.host.customViewCallback = callback;
        }
    }
}
