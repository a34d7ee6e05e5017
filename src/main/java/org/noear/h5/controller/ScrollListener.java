/*
 * Scroll callback from the custom WebView that moves the footer bar with the scroll direction, but
 * only after a page has loaded and while the hide-button preference is off.
 */
package org.noear.h5.controller;

import org.noear.h5.dao.AppActions;
import org.noear.h5.dao.PrefStore;
import org.noear.h5.widget.ScrollChangeListener;

final class ScrollListener implements ScrollChangeListener {
    final WebActivity activity;

    ScrollListener(WebActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onScrolled(int t, int oldt) {
        if (activity.pageLoaded) {
            if (!PrefStore.isHideButton()) {
                // Scrolling down hides the footer, e.g. t=300 after oldt=200; an equal or smaller
                // t shows it again.
                if (t > oldt) {
                    AppActions.hideViews(activity.footerBar);
                } else {
                    AppActions.showViews(activity.footerBar);
                }
            }
        }
    }

}
