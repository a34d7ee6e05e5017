package org.noear.h5.dao;

import android.webkit.DownloadListener;

public final class DownloadHandler implements DownloadListener {
    private final PageState handler;

    private DownloadHandler(PageState handler) {
        this.handler = handler;
    }

    public static DownloadListener create(PageState handler) {
        return new DownloadHandler(handler);
    }

    @Override
    public final void onDownloadStart(String url, String s2, String s3, String s4, long param) {
        AppActions.showDownloadDialog(this.handler.activity, url);
    }
}
