/*
 * Turns every download the WebView starts into a download dialog on the page's activity. Only the
 * URL is passed on; user agent, content disposition, MIME type and length are ignored.
 */
package org.noear.h5.dao;

import android.webkit.DownloadListener;

public final class DownloadHandler implements DownloadListener {
    private final PageState host;

    private DownloadHandler(PageState host) {
        this.host = host;
    }

    public static DownloadListener create(PageState host) {
        return new DownloadHandler(host);
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AppActions.showDownloadDialog(this.host.activity, url);
    }
}
