/*
 * Tests the download paths: the web view's download listener asks in a dialog before queueing a
 * file into Downloads, storage permission is requested with code 125 and a granted result resumes
 * the pending download, and a long-pressed image's context menu saves it into Pictures. The
 * helpers read DownloadManager's recorded requests and click dialog buttons, idling the main
 * looper after each click so posted work finishes before the checks.
 */
package org.noear.h5.dao;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.webkit.WebView.HitTestResult;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.noear.h5.controller.WebActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.noear.h5.dao.Browser.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    static ShadowDownloadManager downloads(WebActivity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static DownloadManager.Request lastRequest(WebActivity activity) {
        // Requests are read back by index, so the newest is at count - 1; with none recorded the
        // index is -1.
        return downloads(activity).getRequest(downloads(activity).getRequestCount() - 1);
    }

    static void permissionResult(WebActivity activity, int result) {
        activity.onRequestPermissionsResult(125, new String[]{STORAGE}, new int[]{result});
    }

    static AlertDialog askDownload(WebActivity activity, String url) {
        // The arguments are URL, user agent, content disposition, MIME type and length; agent and
        // disposition are empty, so the file name shown comes from the URL.
        web(activity).getDownloadListener().onDownloadStart(url, "", "", "application/zip", 10);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void downloadAsksThenEnqueuesIntoDownloads() {
        WebActivity activity = open("http://a.example/");
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        AlertDialog dialog = askDownload(activity, "http://a.example/f/app.zip?v=2");
        // The dialog shows the last path segment with the query dropped: ".../f/app.zip?v=2" gives
        // "app.zip".
        assertEquals("app.zip", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, downloads(activity).getRequestCount());

        click(askDownload(activity, "http://a.example/f/app.zip?v=2"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, downloads(activity).getRequestCount());
        DownloadManager.Request request = lastRequest(activity);
        assertEquals("http://a.example/f/app.zip?v=2", shadowOf(request).getUri().toString());
        // Confirming queues the original URL, query included, to a destination ending in
        // Download/app.zip.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/app.zip"));
    }

    @Test
    public void downloadWaitsForStoragePermission() {
        WebActivity activity = open("http://a.example/");
        click(askDownload(activity, "http://a.example/app.zip"), AlertDialog.BUTTON_POSITIVE);
        // Without storage permission, confirming requests it with code 125 instead of queueing.
        assertEquals(125, shadowOf(activity).getLastRequestedPermission().requestCode);
        permissionResult(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(0, downloads(activity).getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // A grant that follows a denial still queues the pending download.
        permissionResult(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, downloads(activity).getRequestCount());
        assertTrue(shadowOf(lastRequest(activity)).getDestination().toString().endsWith("/app.zip"));

        // A further grant with nothing pending only shows a toast and queues no second request.
        permissionResult(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("请再试一次", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads(activity).getRequestCount());
    }

    @Test
    public void longPressedImageSavesIntoPictures() {
        WebActivity activity = open("http://a.example/");
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        hit(activity, HitTestResult.IMAGE_TYPE, "http://a.example/img/cat.png");
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.webView.createContextMenu(menu);
        MenuItem item = menu.getItem(0);
        // For an image hit the first menu item is the save-image entry, and choosing it queues the
        // image into Pictures under its file name.
        assertEquals("下载图片到相册", item.getTitle().toString());
        menu.performItemAction(item, 0);
        assertTrue(shadowOf(lastRequest(activity)).getDestination().toString().endsWith("/Pictures/cat.png"));
    }
}
