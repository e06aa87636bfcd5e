/*
 * Page-change listener for the photo pager whose three callbacks are all empty, so it never reads
 * or changes the activity.
 */
package com.wellenia.tech.activities;

import android.support.v4.view.ViewPager;

class PhotoPageListener implements ViewPager.OnPageChangeListener {
	
	final PhotoViewActivity activity;
	
	PhotoPageListener(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	
	@Override
	public void onPageSelected(int position) { }
	
	@Override
	public void onPageScrollStateChanged(int state) { }
	
}
