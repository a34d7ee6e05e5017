/*
 * Per-page browsing state shared by PageClient, ChromeClient, DownloadHandler and the popup
 * client: activity and web view, current URL and history, the new-window flag, and the custom view
 * being shown. Its two regex patterns are read from PrefStore once at construction, so a later
 * pattern change reaches only new instances.
 */
package org.noear.h5.dao;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.noear.h5.controller.WebActivity;
import org.noear.h5.widget.UCWebView;

public final class PageState {
    public boolean openInNewWindow = false;
    /**
     * Static, so switching image blocking affects every page at once.
     */
    public static boolean blockImages = false;

    public final List history = new ArrayList();

    public String currentUrl = null;
    public UCWebView webView = null;
    public WebActivity activity = null;

    public Pattern openPattern;
    Pattern filterPattern;

    View customView = null;
    WebChromeClient.CustomViewCallback customViewCallback = null;

    public PageState() {
        openPattern = PrefStore.getPattern("expr_open");
        filterPattern = PrefStore.getPattern("expr_filter");
    }

    public static String urlToName(String url) {
        if (!TextUtils.isEmpty(url)) {
            int tmpidx = url.lastIndexOf('#');
            if (tmpidx > 0) {
                url = url.substring(0, tmpidx);
            }

            tmpidx = url.lastIndexOf('?');
            if (tmpidx > 0) {
                url = url.substring(0, tmpidx);
            }

            tmpidx = url.lastIndexOf('/');
            if (tmpidx >= 0) {
                url = url.substring(tmpidx + 1);
            }
        } else {
            url = null;
        }

        if (TextUtils.isEmpty(url)) {
            url = UUID.randomUUID().toString();
        }

        return url;
    }

    public final boolean shouldBlock(String url) {
        // URLs with .jpg, .png or .gif after the first character are decided by blockImages alone
        // and skip the filter. Every other URL is blocked when the expr_filter pattern finds a
        // match.
        if (url.indexOf(".jpg") > 0 || url.indexOf(".png") > 0 || url.indexOf(".gif") > 0) {
            return blockImages;
        } else {
            return filterPattern.matcher(url).find();
        }
    }
}
