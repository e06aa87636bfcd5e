/*
 * ScrollView that never scrolls on its own to bring a focused or requested child rectangle into
 * view, and that forwards every over-scroll callback with a non-negative vertical position to an
 * optional listener.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 一个在滚动到底的View.
 */
public class TechScrollView extends ScrollView {

    /**
     * 监听listener.
     */
    public interface OnScrollToBottomListener {

        /**
         * 当滚动条到最底的是否 .
         */
        void onScrolled(int l, int t, boolean clampedX, boolean clampedY);
    }

    public TechScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TechScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TechScrollView(Context context) {
        super(context);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 cancels the scroll the base class would make when focus moves to a partly
        // hidden child.
        return 0;
    }

    private OnScrollToBottomListener scrollListener;

    @Override
    protected void onOverScrolled(int l, int t, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(l, t, clampedX, clampedY);
        // t is the vertical scroll position passed to onOverScrolled; clampedY reports that it hit
        // a scroll limit. The listener therefore gets more than bottom events.
        if (t >= 0 && scrollListener != null) {
            scrollListener.onScrolled(l, t, clampedX, clampedY);
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        // Scroll to bottom
        scrollListener = listener;
    }
}
