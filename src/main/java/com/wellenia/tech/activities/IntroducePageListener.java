/*
 * Page-change listener for the intro pager, where only onPageSelected does any work. On each
 * selection it moves the dot indicator to the new position. For pages 0 to 4 it then sets the
 * title, body text and background colour from resources. Finally it hands the position to the
 * activity's own onPageSelected. Scroll offsets and scroll-state changes are ignored.
 */
package com.wellenia.tech.activities;

import android.support.v4.view.ViewPager;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

class IntroducePageListener implements ViewPager.OnPageChangeListener {
	
	final ScreenIntroduceActivity activity;
	
	IntroducePageListener(ScreenIntroduceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	
	@Override
	public void onPageSelected(int position) {
		activity.dot.setSelected(position);
		// Positions outside 0 to 4 leave the title, texts and colour as they were.
		switch (position) {
		case 0:
			activity.titleView.setText(AppConfig.getString(R.string.introduce_title_one));
			activity.contentView.setText(AppConfig.getString(R.string.introduce_one));
			activity.layout.setBackgroundColor(AppConfig.getColor(R.color.introduce_one));
			activity.contentExtView.setText(AppConfig.getString(R.string.introduce_one_ext));
			break;
		case 1:
			// Page 1 clears the extra line that page 0 sets, while pages 2 to 4 leave that line as
			// it is.
			activity.contentExtView.setText("");
			activity.titleView.setText(AppConfig.getString(R.string.introduce_title_two));
			activity.contentView.setText(AppConfig.getString(R.string.introduce_two));
			activity.layout.setBackgroundColor(AppConfig.getColor(R.color.introduce_two));
			break;
		case 2:
			activity.titleView.setText(AppConfig.getString(R.string.introduce_title_three));
			activity.contentView.setText(AppConfig.getString(R.string.introduce_three));
			activity.layout.setBackgroundColor(AppConfig.getColor(R.color.introduce_three));
			break;
		case 3:
			activity.titleView.setText(AppConfig.getString(R.string.introduce_title_four));
			activity.contentView.setText(AppConfig.getString(R.string.introduce_four));
			activity.layout.setBackgroundColor(AppConfig.getColor(R.color.introduce_four));
			break;
		case 4:
			activity.titleView.setText(AppConfig.getString(R.string.introduce_title_five));
			activity.contentView.setText(AppConfig.getString(R.string.introduce_five));
			activity.layout.setBackgroundColor(AppConfig.getColor(R.color.introduce_five));
			break;
		default:
			break;
		}
		// This call comes after the labels are set, so the activity already sees the new page's
		// texts and colour in place.
		activity.onPageSelected(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) { }
	
}
