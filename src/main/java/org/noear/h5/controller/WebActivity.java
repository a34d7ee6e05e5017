/*
 * Hosts one browser page. onCreate chooses the URL from the "url" extra, then a VIEW intent's
 * data, then a default. It configures the WebView from PrefStore and shares one PageState with the
 * chrome client, page client, download listener and H5EXT JavaScript bridge before loading. The
 * footer buttons get the small listener classes in this package, which reach back into
 * package-visible fields and updateToolbar. PageState's history set steers onBackPressed, and
 * pendingDownload waits for a permission result.
 */
package org.noear.h5.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.regex.Matcher;

import org.noear.h5.App;
import org.noear.h5.R;
import org.noear.h5.dao.AppActions;
import org.noear.h5.dao.BrowseRecordDao;
import org.noear.h5.dao.ChromeClient;
import org.noear.h5.dao.DownloadHandler;
import org.noear.h5.dao.H5EXT;
import org.noear.h5.dao.PageClient;
import org.noear.h5.dao.PageState;
import org.noear.h5.dao.PrefStore;
import org.noear.h5.model.Bookmark;
import org.noear.h5.widget.UCWebView;

public class WebActivity extends Activity {
    /**
     * Read by the listeners in this package for the page URL and title, and for reloading.
     */
    public UCWebView webView;

    //框架
    public FrameLayout frameView;
    public LinearLayout progressBar;

    //页脚部分
    View footerBar;
    View moreBtn;
    View favBtn;
    View refreshBtn;
    View closeBtn;
    /**
     * Switched between R.string.fav and R.string.ufav by updateFavIcon and FavoriteClickListener.
     */
    TextView favBtnText;

    //变量
    Boolean ownSitePage = false;
    /**
     * The history set in this state decides which back entries onBackPressed skips, and onDestroy
     * clears it.
     */
    PageState browserState = new PageState();

    //等待权限授予后再下载的文件
    public Bookmark pendingDownload;

    //是否页面加载完成
    public boolean pageLoaded = false;

    /**
     * refreshBtn's visibility serves as the flag for all three buttons. When it is GONE, refresh,
     * favorite and close are shown together; otherwise they are hidden together, so each call
     * flips the group.
     */
    final void updateToolbar() {
        if (refreshBtn.getVisibility() == View.GONE) {
            AppActions.showViews(refreshBtn, favBtn, closeBtn);
        } else {
            AppActions.hideViews(refreshBtn, favBtn, closeBtn);
        }
    }

    /**
     * Only the exact stored value "1" docks the footer on the left; anything else, including
     * unset, docks it on the right. The opposite rule is removed first so the two alignments are
     * never both active.
     */
    public final void updateMenuSide() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerBar.getLayoutParams();

        if (PrefStore.getString("sys_menu_left", "").equals("1")) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // Setting the params back is what makes the layout apply the changed rules.
        footerBar.setLayoutParams(params);
    }

    /**
     * Also recomputes ownSitePage, which decides whether onBackPressed refreshes the footer and
     * whether onResume calls activity_onResume in the page.
     */
    public final void updateFavIcon(String url) {
        ownSitePage = AppActions.isOwnSiteUrl(url);

        if (BrowseRecordDao.isFavorite(url)) {
            favBtnText.setText(R.string.fav);
        } else {
            favBtnText.setText(R.string.ufav);
        }
    }

    public final void setFooterVisible(boolean visible) {
        // The footer shows only when visible is true and the hide-button preference is off;
        // visible=true with hiding on still hides it.
        AppActions.setViewsVisible(!PrefStore.isHideButton() && visible, footerBar);
    }
    public final void refreshFooter() {
        // Same effect as setFooterVisible(true).
        AppActions.setViewsVisible(!PrefStore.isHideButton(), footerBar);
    }

    public final void onPageLoaded(boolean injectScript) {
        // This flag lets ScrollListener start hiding and showing the footer; nothing in this class
        // resets it.
        pageLoaded = true;

        if (injectScript) {
            injectPageScript();
        }
    }

    /**
     * Looks up a stored script under "js_" plus the page host, so host h reads key "js_" + h. It
     * runs the script through a javascript: URL only when it is longer than 2 characters. A null
     * or unparseable URL makes URI.create throw, and the catch only logs it.
     */
    public final void injectPageScript() {
        try {
            URI url = URI.create(webView.getUrl());
            String hostName = url.getHost();

            if (!TextUtils.isEmpty(hostName)) {
                String js = PrefStore.getString("js_" + hostName, "");
                if (js.length() > 2) {
                    webView.loadUrl("javascript:" + js);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            if (ownSitePage) {
                // Restores footer visibility from the preference, undoing any hiding done by
                // scrolling.
                refreshFooter();
            }

            // Walks back from the current index over entries whose URL is recorded in
            // browserState.history, adding one step per skipped entry, and stops at the first
            // unrecorded one. Example: index 4, entries 3 and 2 recorded, 1 not: steps goes from
            // -1 to -3 and the WebView jumps to entry 1. If every earlier entry is recorded, steps
            // reaches -(index+1), canGoBackOrForward rejects it, and the activity finishes.
            WebBackForwardList list = webView.copyBackForwardList();
            int currentIndex = list.getCurrentIndex();
            int steps = -1;
            //跳过已记录在 history 中的地址
            while (--currentIndex >= 0) {
                String url = list.getItemAtIndex(currentIndex).getUrl();
                if (!browserState.history.contains(url)) {
                    break;
                }
                steps--;
            }

            if (webView.canGoBackOrForward(steps)) {
                webView.goBackOrForward(steps);
            } else {
                finish();
            }
        } else {
            // With no WebView history, the default back handling runs and finishes the activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a stored value of exactly "1" turns on fullscreen; the default is "0".
        boolean isFullscreen = "1".equals(PrefStore.getString("sys_fullscreen", "0"));
        if (isFullscreen) {
            //要在 setContentView 之前处理
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_web);

        //承载容器
        frameView = findViewById(R.id.frmView);
        //Web容器
        webView = findViewById(R.id.webView);

        //页脚部分
        footerBar = findViewById(R.id.footerBar);
        moreBtn = findViewById(R.id.moreBtn);
        favBtn = findViewById(R.id.favBtn);
        refreshBtn = findViewById(R.id.refreshBtn);
        closeBtn = findViewById(R.id.closeBtn);
        progressBar = findViewById(R.id.progressBar);
        favBtnText = findViewById(R.id.favBtnTxt);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        // Fallback order: the "url" extra, then the data URI of an ACTION_VIEW intent, then the
        // fixed home page when both are missing or empty.
        if (url == null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    url = uri.toString();
                }
            }
        }

        if (TextUtils.isEmpty(url)) {
            url = "http://home.example";
        }

        ownSitePage = AppActions.isOwnSiteUrl(url);


        //初始化设置
        browserState.webView = webView;
        browserState.activity = this;
        // blockImages is static on PageState, so this preference applies to every PageState, not
        // just this activity's.
        PageState.blockImages = PrefStore.getString("sys_no_img", "0").equals("1");


        // The cache and geolocation paths come from the App singleton, so App.onCreate must have
        // set its instance in this process.
        String cacheDir = App.getInstance().getCacheDir().getAbsolutePath();
        String databaseName = App.getInstance().getDir("database", Context.MODE_PRIVATE).getPath();

        WebSettings webSettings = browserState.webView.getSettings();

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDir);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setSaveFormData(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setGeolocationDatabasePath(databaseName);
        webSettings.setGeolocationEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        try {
            // setPageCacheCapacity is looked up by reflection, so if the method isn't there the
            // exception is only logged and setup continues.
            Method method= webSettings.getClass().getMethod("setPageCacheCapacity",new Class[]{int.class});
            method.invoke(webSettings, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webSettings.setSupportMultipleWindows(true);// true - 开启多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // false - 屏蔽弹出

        String ua_str = PrefStore.getString("sys_ua", "");
        // A custom user agent replaces the default only when it is longer than 10 characters.
        // Otherwise a non-empty "sys_ua_add" is appended after a space, so default D and add X
        // give "D X".
        if (ua_str.length() > 10) {
            webSettings.setUserAgentString(ua_str);
        } else {
            String ua_add = PrefStore.getString("sys_ua_add", "");
            if (ua_add.length() > 0) {
                webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + ua_add);
            }
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

        browserState.webView.requestFocusFromTouch();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //图片设置
        webSettings.setLoadsImagesAutomatically(true);//支持自定加载图片

        //添加扩展js接口
        browserState.webView.addJavascriptInterface(new H5EXT(browserState.activity, browserState.webView), "H5EXT");

        browserState.webView.requestFocus();
        browserState.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //开始加载
        browserState.webView.setWebChromeClient(new ChromeClient(browserState));
        // The clients and the download listener are attached before loadUrl so the first page's
        // callbacks already reach them through the shared browserState.
        browserState.webView.setWebViewClient(new PageClient(browserState));
        browserState.webView.setDownloadListener(DownloadHandler.create(browserState));

        browserState.currentUrl = url;
        browserState.webView.loadUrl(url);

        browserState.activity.updateFavIcon(url);

        //记录地址是否匹配 openPattern
        Matcher match = browserState.openPattern.matcher(url);
        // Uses find, so a match anywhere in the starting URL is enough; a full match isn't
        // required.
        browserState.openInNewWindow = match.find();

        //绑定事件
        favBtn.setOnClickListener(FavoriteClickListener.create(this));
        // Each footer button pairs a click with a long press. Favorite toggles or shares, refresh
        // only reloads, close finishes or starts another WebActivity, and more toggles the toolbar
        // or copies the URL.
        favBtn.setOnLongClickListener(ShareLongClickListener.create(this));
        refreshBtn.setOnClickListener(ReloadClickListener.create(this));

        closeBtn.setOnClickListener(CloseClickListener.create(this));
        closeBtn.setOnLongClickListener(CloseLongClickListener.create(this));

        moreBtn.setOnClickListener(ToolbarClickListener.create(this));
        moreBtn.setOnLongClickListener(CopyUrlLongClickListener.create(this));

        //滚动处理
        webView.setOnScroolChangeListener(new ScrollListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed after super.onDestroy, and the history set that drove back
        // navigation is emptied.
        webView.destroy();
        browserState.history.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's own processing along with the activity; onResume resumes it.
        webView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant of the first permission counts. A denial or an empty result, as on a
        // cancelled request, does nothing beyond the super call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Code 124 reloads the current page; code 125 starts the download saved in
            // pendingDownload.
            if (requestCode == 124) {
                this.webView.reload();
            }

            if (requestCode == 125) {
                if (pendingDownload != null) {
                    AppActions.downloadFile(this, pendingDownload.url, pendingDownload.fileName, pendingDownload.isImage);

                    // Cleared after starting, so a later grant doesn't fetch the same file again.
                    // With nothing pending, the user is asked to try again.
                    pendingDownload = null;
                } else {
                    AppActions.showToast("请再试一次");
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The WebView's back/forward state travels in the same bundle as the activity's, saved in
        // onSaveInstanceState.
        webView.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
        // Footer visibility and side are read again from PrefStore on every resume, so preference
        // changes take effect on returning here.
        refreshFooter();
        updateMenuSide();

        if(ownSitePage) {
            // Own-site pages get a call to their activity_onResume JavaScript function.
            webView.loadUrl("javascript:activity_onResume();");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
