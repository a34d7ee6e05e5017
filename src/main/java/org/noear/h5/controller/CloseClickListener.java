/*
 * Click handler for the close button: it finishes the hosting WebActivity, then calls
 * updateToolbar, which flips the refresh, favorite and close buttons between shown and hidden.
 */
package org.noear.h5.controller;

import android.view.View;

final class CloseClickListener implements View.OnClickListener{
    private final WebActivity activity;
    private CloseClickListener(WebActivity activity){
        this.activity = activity;
    }

    public static View.OnClickListener create(WebActivity activity){
        return new CloseClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        activity.updateToolbar();
    }
}
