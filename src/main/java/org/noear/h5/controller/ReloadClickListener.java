/*
 * Click handler for the refresh button that reloads the current page and then calls updateToolbar;
 * since the button was visible when clicked, the three toolbar buttons get hidden.
 */
package org.noear.h5.controller;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener{
    private final WebActivity activity;
    private ReloadClickListener(WebActivity activity){
        this.activity = activity;
    }

    public static View.OnClickListener create(WebActivity activity){
        return new ReloadClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        activity.webView.reload();
        activity.updateToolbar();
    }
}
