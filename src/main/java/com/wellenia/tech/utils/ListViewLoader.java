/*
 * Run is posted to the list's queue by start, so it runs after layout, when getWidth returns the
 * real width. The first pass measures the key views of fresh rows without limits to find the
 * widest. The second pass applies that width as a minimum and sums the row heights within the
 * list's width. A hierarchy listener then gives the same minimum to rows added later, and finally
 * the list height is set to the rows plus dividers.
 */
package com.wellenia.tech.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Lays out a list that sits inside a scrolling page: the key views of its rows (keyIds) get the
 * width of the widest key, so the value views (valueIds) line up, and the list gets the height of
 * all its rows, so the page scrolls rather than the list. Runs once the list has its width.
 */
class ListViewLoader implements Runnable {

    private final ListView listView;
    private final int[] keyIds;

    ListViewLoader(ListView listView, int[] keyIds, int[] valueIds) {
        this.listView = listView;
        // A null keyIds becomes an empty array, so the key width stays 0 and only the height is
        // set.
        this.keyIds = keyIds == null ? new int[0] : keyIds;
    }

    void start() {
        listView.post(this);
    }

    @Override
    public void run() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // AT_MOST the list width lets each row wrap as it would inside the list, so the summed
        // height matches what is drawn.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int keyWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            keyWidth = Math.max(keyWidth, widest(adapter.getView(i, null, listView), keyIds, unspecified));
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Visible children are used directly so they get the width; rows beyond them are
            // created fresh just to be measured.
            View row = i < listView.getChildCount() ? listView.getChildAt(i) : adapter.getView(i, null, listView);
            for (int id : keyIds) {
                View key = row.findViewById(id);
                if (key != null) {
                    key.setMinimumWidth(keyWidth);
                }
            }
            row.measure(widthSpec, unspecified);
            height += row.getMeasuredHeight();
        }
        final int minWidth = keyWidth;
        // Rows the list adds later would lack the minimum width, so each added child gets it too.
        // This replaces any hierarchy listener set on the list before.
        listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                for (int id : keyIds) {
                    View key = child.findViewById(id);
                    if (key != null) {
                        key.setMinimumWidth(minWidth);
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            // Dividers lie only between rows: 4 rows of 50 px with a 2 px divider give 200 + 2 × 3
            // = 206. An empty adapter gives 0.
            params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    private static int widest(View row, int[] ids, int spec) {
        int width = 0;
        for (int id : ids) {
            View view = row.findViewById(id);
            if (view != null) {
                view.measure(spec, spec);
                width = Math.max(width, view.getMeasuredWidth());
            }
        }
        return width;
    }
}
