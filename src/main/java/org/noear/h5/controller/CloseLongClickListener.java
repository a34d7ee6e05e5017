/*
 * Long-click handler for the close button that passes the WebActivity to
 * AppActions.startWebActivity. It returns true so the long press is consumed and the finishing
 * click handler doesn't also fire.
 */
package org.noear.h5.controller;

import android.view.View;

import org.noear.h5.dao.AppActions;

final class CloseLongClickListener implements View.OnLongClickListener{
    private final WebActivity activity;
    private CloseLongClickListener(WebActivity activity){
        this.activity = activity;
    }

    public static View.OnLongClickListener create(WebActivity activity){
        return new CloseLongClickListener(activity);
    }

    @Override
    public final boolean onLongClick(View view) {
        AppActions.startWebActivity(activity);
        return true;
    }
}
