/*
 * Opens WebActivity for a URL by putting it in the "url" extra, which WebActivity.onCreate reads
 * first.
 */
package org.noear.h5;

import android.app.Activity;
import android.content.Intent;

import org.noear.h5.controller.WebActivity;

public final class WebNavigator {
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
