/*
 * Click handler for the more button; it only flips the refresh, favorite and close buttons between
 * shown and hidden through WebActivity.updateToolbar.
 */
package org.noear.h5.controller;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener{
    private final WebActivity activity;
    private ToolbarClickListener(WebActivity activity){
        this.activity = activity;
    }

    public static View.OnClickListener create(WebActivity activity){
        return new ToolbarClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        activity.updateToolbar();
    }
}
