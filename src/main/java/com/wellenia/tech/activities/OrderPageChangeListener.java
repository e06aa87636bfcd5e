/*
 * Order pager listener that acts only when a page is selected. It flags whether the first page is
 * shown and schedules that page's fragment with a 200 ms delay, passing the order type and
 * position as arguments. It then recolours the tab labels.
 */
package com.wellenia.tech.activities;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;

class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final OrderActivity activity;
	
	OrderPageChangeListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	
	@Override
	public void onPageSelected(int position) {
		if(position == 0) {
			activity.setFirstPageSelected(true);
		} else {
			activity.setFirstPageSelected(false);
		}
		activity.loadFragmentDelayed((MvpFrg)activity.pagerAdapter.getItem(position),
				200, new Object[]{activity.orderType, position});
		// The selected tab's text turns white and every other tab takes the lighter shade. So when
		// the position lies within the tab list, exactly one tab stands out.
		for(int index = 0, len = activity.tabViews.size(); index < len; index++) {
        	TextView tab = (TextView) activity.tabViews.get(index).findViewById(R.id.tab_text);
        	if(position == index) {
    			tab.setTextColor(AppConfig.getColor(R.color.white));
        	} else {
        		tab.setTextColor(AppConfig.getColor(R.color.white_light_dark));
        	}
        }
	}
	
	@Override
	public void onPageScrollStateChanged(int state) { }
	
}
