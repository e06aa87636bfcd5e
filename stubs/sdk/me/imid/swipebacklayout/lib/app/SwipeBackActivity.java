/* Stand-in for SwipeBackLayout's activity (not served): a FragmentActivity whose content is wrapped in a SwipeBackLayout. */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) swipeBackLayout = new SwipeBackLayout(this);
        return swipeBackLayout;
    }

    /** After onCreate has set the content view, moves the content into the swipe layout. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackLayout layout = getSwipeBackLayout();
        // Wraps android.R.id.content's children; the library's helper wraps the decor view's child
        // and clears the window background.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (layout.getParent() != null || content == null) return;
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            layout.addView(child);
        }
        content.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
