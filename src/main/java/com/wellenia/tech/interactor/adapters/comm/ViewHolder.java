/*
 * Generic row holder: obtain inflates the layout for a new row and tags the root with the holder,
 * or takes the holder from a recycled row's tag and updates its position. findView caches lookups
 * by id in a SparseArray, and setText chains on it.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    private View root;

    private int position;

    private SparseArray<View> views;

    private ViewHolder(LayoutInflater inflater, int layout, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        this.root = inflater.inflate(layout, null);
        root.setTag(this);
    }

    public static ViewHolder obtain(LayoutInflater inflater, View convertView,
                                    int layout, int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(inflater, layout, position);
        } else {
            // The recycled view must have come from getRoot of an earlier holder, or this cast
            // fails.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getRoot() {
        return this.root;
    }

    public <T extends View> T findView(int id) {
        View view = this.views.get(id);
        // A missed id stores null, so it is looked up again next time.
        if (view == null) {
            view = this.root.findViewById(id);
            this.views.put(id, view);
        }

        return (T) view;
    }

    public <T extends TextView> ViewHolder setText(int id,
                                                    CharSequence text) {
        T view = (T) findView(id);
        view.setText(text);
        return this;
    }
}
