/*
 * Keeps the fragment's banner position in sync with the pager. Each page selection stores the raw
 * page index in adPosition, which AutoScrollTask reads next. It then marks the dot for that page
 * modulo the number of banner items.
 */
package com.wellenia.tech.fragments.nav;

import android.support.v4.view.ViewPager;

class WorkBenchPageListener implements ViewPager.OnPageChangeListener
{
    final WorkBenchFrg workBenchFrg;

    WorkBenchPageListener(WorkBenchFrg frg)
    {
        workBenchFrg = frg;
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        workBenchFrg.adPosition = i;
        // With 3 banner items, page 4997 selects dot 4997 % 3 = 2.
        workBenchFrg.adsDot.setSelected(workBenchFrg.adPosition % workBenchFrg.bannerAdapter.getItems().size());
    }
}
