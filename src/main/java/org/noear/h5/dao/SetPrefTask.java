/*
 * Deferred preference write from the page bridge, done only if the WebView is still on the own
 * site when it runs. Keys starting with expr_ drop every cached pattern. Keys starting with sys_
 * refresh the footer, update the side menu for sys_menu_left, and show the success toast.
 */
package org.noear.h5.dao;

import android.webkit.WebView;

import org.noear.h5.controller.WebActivity;

final class SetPrefTask implements Runnable {
    private final WebView view;
    private final String key;
    private final String value;
    private final WebActivity activity;

    private SetPrefTask(WebView view, String key, String value, final WebActivity activity)
    {
        this.view = view;
        this.key = key;
        this.value = value;
        this.activity = activity;
    }

    public static Runnable create(WebView view, String key, String value, final WebActivity activity) {
        return new SetPrefTask(view, key, value, activity);
    }

    @Override
    public final void run() {
        if (!AppActions.isOwnSiteUrl(view.getUrl())) {
            return;
        }

        PrefStore.putString(key, value);

        //表示update模式匹配
        if (key.indexOf("expr_") == 0) {
            PrefStore.patternCache.clear();
        }


        if (key.indexOf("sys_") == 0) {
            activity.refreshFooter();

            if (key.equals("sys_menu_left")) {
                activity.updateMenuSide();
            }

            AppActions.showToast("操作成功");
        }
    }
}
