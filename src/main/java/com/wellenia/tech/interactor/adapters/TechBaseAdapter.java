/*
 * Base list adapter that keeps rows in a public list and hands view creation to subclasses.
 * getView asks getItemViewType, which defers to getRowType, then passes that type, the position
 * and the recycled view to the abstract getRowView. Subclasses with several row kinds override
 * getRowType and raise viewTypeCount so recycled views match their type.
 */
package com.wellenia.tech.interactor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TechBaseAdapter<T> extends BaseAdapter {

    public List<T> items = new ArrayList<T>();
    protected LayoutInflater inflater;
    /**
     * Must exceed the largest type getRowType returns; the default 1 fits the default type 0.
     */
    protected int viewTypeCount = 1;

    public TechBaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return getRowType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(getItemViewType(position), position, convertView);
    }

    protected int getRowType(int position) {
        return 0;
    }

    public abstract View getRowView(int type, int position, View convertView);
}
