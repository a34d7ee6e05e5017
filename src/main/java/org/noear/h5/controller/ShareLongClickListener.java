/*
 * Long-click handler for the favorite button that shares the current page's title and URL through
 * AppActions.shareText. Returning true consumes the press so the favorite toggle doesn't also
 * fire.
 */
package org.noear.h5.controller;

import android.view.View;

import org.noear.h5.dao.AppActions;

final class ShareLongClickListener implements View.OnLongClickListener{
    private final WebActivity activity;
    private ShareLongClickListener(WebActivity activity){
        this.activity = activity;
    }

    public static View.OnLongClickListener create(WebActivity activity){
        return new ShareLongClickListener(activity);
    }


    @Override
    public final boolean onLongClick(View view) {
        AppActions.shareText(activity, activity.webView.getTitle(), activity.webView.getUrl());
        return true;
    }
}
