/*
 * Base pager adapter whose pages are plain views: instantiateItem asks the subclass's createPage
 * for a view, adds it to the container and returns that same view as the page key.
 * isViewFromObject therefore matches by identity, and destroyItem casts the key back to a View to
 * remove it.
 */
package com.wellenia.tech.interactor.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TechPagerAdapter<T> extends PagerAdapter {

    protected List<T> items = new ArrayList<T>();
    protected int pageOffset = 10000;

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    public abstract View createPage(int pos);
}
