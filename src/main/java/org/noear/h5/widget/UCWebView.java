/*
 * WebView that adds an image-download item to the long-press menu and forwards vertical scroll
 * changes to one registered listener.
 */
package org.noear.h5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.webkit.WebView;

public class UCWebView extends WebView {
    public UCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCWebView(Context context) {
        super(context);
    }

    public UCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set on each long-press over an image and read later by SaveImageMenuItemListener, so it
     * holds the last pressed image's URL.
     */
    String imageUrl;

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);

        //点击的是图像，则显示长按菜单
        HitTestResult result = getHitTestResult();
        if (result != null) {
            int type = result.getType();
            // Only plain images and images inside links qualify; other hits leave the menu as the
            // base class built it.
            if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 获取长按图片的URL
                imageUrl = result.getExtra();

                menu.setHeaderTitle("提示");
                // 把要把下载图片菜单，加入到长按菜单中
                menu.add(0, this.getId(), 0, "下载图片到相册").setOnMenuItemClickListener(SaveImageMenuItemListener.create(this));
            }
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops forwarding.
     */
    ScrollChangeListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // Horizontal positions are dropped; only the new and old top offsets are passed.
            scrollListener.onScrolled(t, oldt);
        }
    }

    /**
     * 设置滚动监听
     */
    public void setOnScroolChangeListener(ScrollChangeListener listener) {
        scrollListener = listener;
    }
}
