/*
 * Pager adapter over MvpFrg fragments whose page titles come from a mutable list that callers fill
 * through getTitles(); titles match pages by index.
 */
package com.wellenia.tech.interactor.adapters.nav;

import android.support.v4.app.FragmentManager;

import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitlePagerAdapter extends FragmentAdapter<MvpFrg>{

    private List<String> titles = new ArrayList<String>();

    public TitlePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<String> getTitles() {
        return titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of the title list yields an empty title instead of an exception.
        return titles.size() > position ? titles.get(position) : "";
    }
}
