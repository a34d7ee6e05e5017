/*
 * Long-click handler for the more button that reads the WebView's current URL, shows it in a toast
 * and puts it on the system clipboard as plain text labelled "text".
 */
package org.noear.h5.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.noear.h5.dao.AppActions;

final class CopyUrlLongClickListener implements View.OnLongClickListener{
    private final WebActivity activity;
    private CopyUrlLongClickListener(WebActivity activity){
        this.activity = activity;
    }

    public static View.OnLongClickListener create(WebActivity activity){
        return new CopyUrlLongClickListener(activity);
    }

    @Override
    public final boolean onLongClick(View view) {
        String url = activity.webView.getUrl();
        AppActions.showToast(url);

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("text", url));

        // Returning true consumes the long press, so the toolbar toggle in this button's click
        // listener doesn't also run.
        return true;
    }
}
