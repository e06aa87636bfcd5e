/*
 * ViewPager whose own touch handling can be turned off: while swipeEnabled is false or
 * disabledItem is 0 or more, onTouchEvent consumes every event without paging.
 * IllegalArgumentException from either touch method is caught and printed, and that event reports
 * false.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//滚动控制的Pager
public class TechViewPager extends ViewPager {
    private boolean swipeEnabled = true;
    /**
     * -1 allows swiping; any value of 0 or more turns it off, whatever page it names.
     */
    private int disabledItem = -1;

    public TechViewPager(Context context) {
        super(context);
    }

    public TechViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableItem(int disabledItem) {
        this.disabledItem = disabledItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent in) {
        boolean ret = false;
        try {
            // The disabled branch returns true without calling super, so the pager takes the
            // events but never pages.
            ret = (swipeEnabled && disabledItem < 0 ? super.onTouchEvent(in) : true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            // Interception is not affected by the swipe settings and always delegates to
            // ViewPager.
            ret = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
