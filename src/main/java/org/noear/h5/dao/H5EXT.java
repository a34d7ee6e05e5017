/*
 * Object whose @JavascriptInterface methods page JavaScript calls to read and write app data.
 * These calls arrive on a background thread. Writes and actions are posted to the WebView as tasks
 * (ClearCacheTask, ActionTask, SetPrefTask), and each task checks the page URL itself when it
 * runs. Reads that return data first call isNoearH5Page, which asks the UI thread for the URL and
 * waits for the answer.
 */
package org.noear.h5.dao;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.noear.h5.VersionUtils;
import org.noear.h5.controller.WebActivity;

public class H5EXT
{
    private WebActivity activity;
    private WebView webView;

    public H5EXT(WebActivity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * Blocks the bridge thread on the FutureTask until the posted check has run on the UI thread.
     * Any failure, including interruption, counts as not the own site.
     */
    private boolean isNoearH5Page() {
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppActions.isOwnSiteUrl(webView.getUrl());
            }
        });
        webView.post(task);
        try {
            return task.get();
        } catch (Exception ex) {
            return false;
        }
    }


    //获取源
    // - 101：获取历史录
    // - 102：获取收藏
    @JavascriptInterface
    public String cmd(String command) {
        String _rst = "";

        // Codes shorter than three characters are posted as clear tasks and return an empty string
        // at once. Longer codes are read synchronously, and an unknown one returns an empty
        // string.
        if (command.length() < 3) {
            //1: 缓存
            //2: 表单
            //11：历史
            //12: 收藏
            webView.post(ClearCacheTask.create(command, webView));
            return _rst;
        } else {
            if (!isNoearH5Page()) {
                return _rst;
            }
            switch (command) {
                case "101": {
                    _rst = HistoryJson.toJson(BrowseRecordDao.getHistory());
                    break;
                }
                case "102": {

                    _rst = HistoryJson.toJson(BrowseRecordDao.getFavorites());
                    break;
                }
            }
        }

        return _rst;
    }

    //执行命令
    // - 13：删历史
    // - 14：删收藏
    // - 99：提示
    @JavascriptInterface
    public void cmd(String command, String data)
    {
        // Returns before the action runs; ActionTask's own URL check decides whether anything
        // happens.
        webView.post(ActionTask.create(webView, command, data));
    }


    @JavascriptInterface
    public String get(String key) {
        // Any preference key can be read, but only from own-site pages; other pages get an empty
        // string.
        if (!isNoearH5Page()) {
            return "";
        }
        return PrefStore.getString(key, "");
    }

    @JavascriptInterface
    public void set(String key, String value)
    {
        // The write happens later on the UI thread, and only if the page is still on the own site
        // at that point.
        webView.post(SetPrefTask.create(webView, key, value, activity));
    }

    /**
     * The version name and build number are returned to any page without a URL check. The device
     * ID is created once as a random UUID, saved under sys_udid and reused after that. Any other
     * key gives an empty string.
     */
    @JavascriptInterface
    public String app(String key){
        String _rst = "";

        //版本号
        if("version".equals(key)) {
            return VersionUtils.getVersionName();

        }

        //构建号
        if("builder".equals(key)){
            return VersionUtils.getVersionCode()+"";
        }

        //设备ID
        if("udid".equals(key)) {
            _rst = PrefStore.getString("sys_udid", "");
            if (_rst.length() == 0) {
                _rst = UUID.randomUUID().toString();
                PrefStore.putString("sys_udid", _rst);
            }

            return _rst;
        }

        return _rst;
    }
}
