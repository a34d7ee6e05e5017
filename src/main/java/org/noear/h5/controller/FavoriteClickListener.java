/*
 * Toggles the current page's favorite state. It checks BrowseRecordDao by URL, then removes the
 * entry or adds it with the page title, sets the button label to match, and finally flips the
 * toolbar buttons.
 */
package org.noear.h5.controller;

import android.view.View;

import org.noear.h5.R;
import org.noear.h5.dao.BrowseRecordDao;

final class FavoriteClickListener implements View.OnClickListener{
    private final WebActivity activity;
    private FavoriteClickListener(WebActivity activity){
        this.activity = activity;
    }

    public static View.OnClickListener create(WebActivity activity){
        return new FavoriteClickListener(activity);
    }

    @Override
    public final void onClick(View view) {

        String url = activity.webView.getUrl();
        String title = activity.webView.getTitle();

        if (BrowseRecordDao.isFavorite(url)) {
            BrowseRecordDao.removeFavorite(url);
            // The label reflects the state after the toggle, using the same ufav/fav mapping as
            // WebActivity.updateFavIcon.
            activity.favBtnText.setText(R.string.ufav);

        } else {
            BrowseRecordDao.addFavorite(url, title);
            activity.favBtnText.setText(R.string.fav);
        }

        activity.updateToolbar();
    }
}
