/*
 * Menu item listener that downloads the image URL last stored on the given UCWebView into
 * Pictures, casting the view's context to WebActivity, and returns true to mark the click handled.
 */
package org.noear.h5.widget;

import android.view.MenuItem;

import org.noear.h5.controller.WebActivity;
import org.noear.h5.dao.AppActions;

final class SaveImageMenuItemListener implements MenuItem.OnMenuItemClickListener {
    private final UCWebView webView;

    private SaveImageMenuItemListener(UCWebView webView) {
        this.webView = webView;
    }

    public static MenuItem.OnMenuItemClickListener create(UCWebView webView) {
        return new SaveImageMenuItemListener(webView);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AppActions.downloadImage((WebActivity) webView.getContext(), webView.imageUrl);
        return true;
    }
}
