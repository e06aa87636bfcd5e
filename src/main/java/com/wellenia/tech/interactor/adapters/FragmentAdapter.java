/*
 * Feeds a ViewPager with fragments held in a plain list: getCount and getItem read that list, and
 * callers fill or change it through getItems.
 */
package com.wellenia.tech.interactor.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final List<T>    items = new ArrayList<T>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public  List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException when position is outside the list.
        return items.get(position);
    }
}
