package org.noear.h5.dao;

import android.webkit.WebView;

final class ClearCacheTask implements Runnable {
    private final String key;
    private final WebView view;

    private ClearCacheTask(String key, WebView view)
    {
        this.key = key;
        this.view = view;
    }

    public static Runnable create(String key, WebView view) {
        return new ClearCacheTask(key, view);
    }

    @Override
    public final void run() {
        String key = this.key;
        WebView localview = this.view;

        if (!AppActions.isOwnSiteUrl(localview.getUrl())) {
            return;
        }

        switch (key) {
            case "1": {
                localview.clearCache(true);
                break;
            }
            case "2": {
                localview.clearFormData();
                break;
            }
            case "11": {
                BrowseRecordDao.clearHistory();
                break;
            }
            case "12": {
                BrowseRecordDao.clearFavorites();
                break;
            }
        }

        AppActions.showToast("操作成功");
    }
}
