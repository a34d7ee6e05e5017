/*
 * Runnable that applies one page-bridge action later; H5EXT posts it to the WebView, so it runs on
 * the UI thread. When it runs, it checks the view's current URL again with AppActions.isOwnSiteUrl
 * and does nothing if that check fails. The key selects deleting a history row, deleting a
 * favorite, or showing the data itself as a toast.
 */
package org.noear.h5.dao;

import android.webkit.WebView;

final class ActionTask implements Runnable {
    private final String key;
    private final String value;
    private final WebView view;

    private ActionTask(WebView view, String key, String value) {
        this.view = view;
        this.key = key;
        this.value = value;
    }

    public static Runnable create(WebView view, String key, String value){
        return new ActionTask(view,key,value);
    }

    @Override
    public final void run() {
        if (!AppActions.isOwnSiteUrl(view.getUrl())) {
            return;
        }

        // Keys that match no case do nothing and show no toast.
        switch (key) {
            case "13": {
                BrowseRecordDao.removeHistory(value);
                AppActions.showToast("操作成功");
                break;
            }
            case "14": {
                BrowseRecordDao.removeFavorite(value);
                AppActions.showToast("操作成功");
                break;
            }
            case "99": {
                AppActions.showToast(value);
                break;
            }
        }
    }
}
