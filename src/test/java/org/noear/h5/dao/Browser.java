/*
 * Test helpers shared by the controller and dao tests. start and open build WebActivity after
 * replacing BrowseRecordDao's database helper, emptying PrefStore's pattern cache and writing the
 * given settings, so each activity reads them at creation. The other methods reach the activity's
 * ShadowWebView to read what was loaded or set the hit test result, run bridge calls off the main
 * thread while the main looper is idled, and render the recorded history as JSON.
 */
package org.noear.h5.dao;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.noear.h5.controller.WebActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** Starts WebActivity as the app does, with the statics of a fresh process, and plays the engine's part. */
public final class Browser {
    public static final String OWN_SITE = "https://home.site.example/";

    public static ActivityController<WebActivity> start(Intent intent, String... settings) {
        BrowseRecordDao.db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        PrefStore.patternCache.clear();
        // Settings come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when reading the value for the last key.
        for (int i = 0; i < settings.length; i += 2) {
            PrefStore.putString(settings[i], settings[i + 1]);
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    public static WebActivity open(String url, String... settings) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), settings).get();
    }

    /** A page of the app's own site; the engine keeps its URL across the javascript: call made on resume. */
    public static WebActivity openOwnSite() {
        WebActivity activity = open(OWN_SITE);
        // Setup's resume left a javascript: call as the last loaded URL, so loading OWN_SITE again
        // restores it for checks that read the page URL.
        activity.webView.loadUrl(OWN_SITE);
        return activity;
    }

    public static ShadowWebView web(WebActivity activity) {
        return shadowOf(activity.webView);
    }

    /** Sets what the engine reports under the finger. */
    public static void hit(WebActivity activity, int type, String extra) {
        web(activity).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
    }

    /** Calls the page bridge from another thread, as the engine does, while the main looper runs. */
    public static <T> T fromPage(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Idling inside the loop runs anything the call posts to the main looper while it waits; a
        // call that never finishes keeps this loop spinning, and task.get rethrows a failure
        // wrapped in ExecutionException.
        while (!task.isDone()) {
            idle();
        }
        return task.get();
    }

    /** Runs what was posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String history() {
        return HistoryJson.toJson(BrowseRecordDao.getHistory());
    }
}
