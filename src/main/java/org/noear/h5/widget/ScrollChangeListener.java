package org.noear.h5.widget;

/**
 * t and oldt are vertical scroll offsets. t greater than oldt means the page has moved further
 * down.
 */
public interface ScrollChangeListener {
    /**
     * @param t 当前滚动的位置
     * @param oldt 旧的位置
     * */
    void onScrolled(int t, int oldt);
}
