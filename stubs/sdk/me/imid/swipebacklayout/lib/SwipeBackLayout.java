/* Stand-in for SwipeBackLayout (not served): small working replacement; with the gesture on, a drag from the left edge to the right finishes the activity. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private final Activity activity;
    private final int edgeSize, touchSlop;
    private int edgeFlags = EDGE_LEFT;
    private boolean enabled = true, tracking, dragging;
    private float downX, downY;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) { this.edgeFlags = edgeFlags; }

    public void setEnableGesture(boolean enable) { enabled = enable; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || tracking || super.onTouchEvent(ev);
    }

    /** Follows one touch from the left edge; true once it has become a horizontal drag. */
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Only the left edge is tracked here; the library's SwipeBackLayout also follows
                // the right and bottom edges.
                tracking = enabled && (edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) dragging = true;
                if (dragging) content(Math.max(0, dx));
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the drag distance decides here, with no animation; the library also counts
                // fling speed and animates the slide.
                boolean done = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f;
                boolean was = dragging;
                tracking = dragging = false;
                if (done) activity.finish(); else content(0);
                return was;
        }
        return false;
    }

    private void content(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(x);
        }
    }
}
