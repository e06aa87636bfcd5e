/*
 * Pager adapter whose pages are ready-made TechGridView instances. createPage returns the stored
 * grid at the given position as it is.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.view.View;

import com.wellenia.tech.interactor.adapters.TechPagerAdapter;
import com.wellenia.tech.interactor.widgets.TechGridView;

public class ContactsGridAdapter extends TechPagerAdapter<TechGridView> {

    @Override
    public View createPage(int position) {
        return items.get(position);
    }

}
