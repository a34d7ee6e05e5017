/*
 * Deferred bridge command that clears one kind of stored data, but only if the WebView is still on
 * the app's own site when it runs. The key picks the WebView cache (including disk files), form
 * data, all history or all favorites.
 */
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
        if (!AppActions.isOwnSiteUrl(view.getUrl())) {
            return;
        }

        switch (key) {
            case "1": {
                view.clearCache(true);
                break;
            }
            case "2": {
                view.clearFormData();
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

        // The success toast appears for any key that passes the URL check, including keys that
        // match no case.
        AppActions.showToast("操作成功");
    }
}
