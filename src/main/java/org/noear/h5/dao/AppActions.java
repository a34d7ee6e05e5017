/*
 * Static helpers used by the browser screens: they toggle view visibility, read a host out of a
 * URL, launch activities and system intents for viewing, mailing and sharing, and run file
 * downloads through the system DownloadManager. A download starts either from showDownloadDialog,
 * whose confirm and cancel listeners feed a boolean into a callback, or directly from
 * downloadImage. Both reach downloadFile, which first asks ensurePermission for storage write
 * access. When that permission is not yet held, the request is stored in the activity's
 * pendingDownload field instead of being enqueued.
 */
package org.noear.h5.dao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.noear.h5.App;
import org.noear.h5.utils.callback.ResultCallback;
import org.noear.h5.controller.WebActivity;
import org.noear.h5.model.Bookmark;

/**
 * UI动作
 * */
public final class AppActions {
    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setViewsVisible(Boolean visible, View... views) {
        if (visible) {
            showViews(views);
        } else {
            hideViews(views);
        }
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "##";
        } else {
            Matcher matcher = hostPattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);

            } else {
                return "##";
            }
        }
    }

    static Pattern hostPattern = Pattern.compile(":\\/\\/([^\\/]+)");

    /**
     * Launches WebActivity; with FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing
     * WebActivity in the task are closed.
     */
    public static void startWebActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String str) {
        Uri content_url = Uri.parse(str);
        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
        // Any failure to start, such as no app handling the URI, is swallowed so the caller
        // carries on.
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            //没有安装浏览器应用……

        }
    }

    /**
     * Uses the application context so it works without an activity; a null message shows nothing.
     */
    public static void showToast(String message) {
        if (message != null) {
            Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openInBrowser(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Unlike openUrl, an exception from startActivity reaches the caller.
        activity.startActivity(it);
    }

    public static void openExternalLink(Activity activity, String str) {
        Uri content_url = Uri.parse(str);
        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
        activity.startActivity(intent);
    }

    public static void sendEmail(Activity activity, String str) {
        // Opens a chooser for a send intent with str as the only recipient and an empty subject
        // and body.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{str});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        activity.startActivity(Intent.createChooser(emailIntent, "发送邮件"));
    }

    public static void shareText(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Text is the title in book brackets, then the url, then the app's share tag, e.g. title
        // "A" and url "u" give "《A》，u。分享自#H5浏览器#".
        intent.putExtra(Intent.EXTRA_TEXT, "《" + title + "》，" + url + "。分享自#H5浏览器#");
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static void showDownloadDialog(WebActivity activity, String file) {
        // fn is both the dialog message and the saved file name; only the confirm button passes
        // true, so cancelling downloads nothing.
        String fn = PageState.urlToName(file);
        ResultCallback callback = (p) -> {
            if ((Boolean) p) {
                downloadFile(activity, file, fn, false);
            }
        };

        new AlertDialog.Builder(activity)
                .setTitle("下载提示")
                .setMessage(fn)
                .setNegativeButton("取消", CancelDownloadListener.create(callback))
                .setPositiveButton("下载", ConfirmDownloadListener.create(callback))
                .show();
    }

    public static void downloadImage(WebActivity activity, String file) {
        String fn = PageState.urlToName(file);
        downloadFile(activity, file, fn, true);
    }

    public static void downloadFile(WebActivity activity, String file, String fn, boolean isImage) {
        // Without storage permission the request is recorded as a Bookmark on the activity and the
        // method returns; 125 is the request code handed to the permission request.
        if (AppActions.ensurePermission(activity, 125, Manifest.permission.WRITE_EXTERNAL_STORAGE) == false) {
            Bookmark pendingDownload = new Bookmark();
            pendingDownload.url = file;
            pendingDownload.fileName = fn;
            pendingDownload.isImage = isImage;

            activity.pendingDownload = pendingDownload;
            return;
        }


        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);
        try {
            Uri uri = Uri.parse(file);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // Roaming networks are not used for this download.
            request.setAllowedOverRoaming(false);

            request.allowScanningByMediaScanner();

            // The extension is taken from the URL text; when no type is known for it, the MIME
            // type passed on is null.
            String ext = MimeTypeMap.getFileExtensionFromUrl(file);
            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            request.setMimeType(mimeString);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);

            // Non-images go to the public Downloads directory and images to Pictures, both under
            // the name fn.
            if (isImage == false) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fn);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fn);
            }


            //启动下载
            downloadManager.enqueue(request);
        } catch (Exception ex) {
            // Any failure building or enqueueing the request, such as a URI that is not http or
            // https, is logged and reported in a dialog whose single button does nothing beyond
            // closing it.
            ex.printStackTrace();
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("下载出错，快哭了！！！")
                    .setNegativeButton("确定",
                            CancelClickListener.create())
                    .show();
        }
    }

    /**
     * 没有权限则申请
     */
    public static boolean ensurePermission(Activity activity, int requestCode, String... permissions) {
        // Only permissions[0] is checked; before Android M there are no runtime permissions, so
        // the result is true. A false result means the system prompt was requested and the answer
        // arrives later through the activity's permission callback with requestCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        activity.requestPermissions(permissions, requestCode);

        return false;
    }

    public static Boolean isOwnSiteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            int idx = url.indexOf("://home.site.example");
            return (idx > 0 && idx < 10);
        }
    }
}
