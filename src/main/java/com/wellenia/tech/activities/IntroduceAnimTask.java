/*
 * Waits, then reveals one guide element on the intro screen. The background step sleeps for a time
 * derived from the page step and the speed level. The result step loads the text into the view and
 * shows it with a scale animation. position/10 is read as the page and position%10 as the step
 * within it.
 */
package com.wellenia.tech.activities;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;

class IntroduceAnimTask extends WorkTask {
	
	final ScreenIntroduceActivity activity;
	final int position;
	final View view;
	final String text;
	
	IntroduceAnimTask(ScreenIntroduceActivity activity, int position, View view, String text) {
		super();
		this.activity = activity;
		this.position = position;
		this.view = view;
		this.text = text;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		int time = activity.pageStep;
		int jet = (int) AppConfig.getSpeedLevel();
		// Example: pageStep 100 at speed level 2 gives 100*(5-2) = 300 ms, and level 0 gives five
		// times the step. Level 4 or more always waits a flat 150 ms.
		if(jet < 4) {
			time = time*(5-jet);
		} else {
			time = 150;
		}
		// The first step of each page (position 10, 20, ...) always waits 500 ms, overriding the
		// time computed above.
		if(position%10 == 0) {
			time = 500;
		}
		SystemClock.sleep(time);
		return "";
	}
	
	@Override
	protected void onResult(Object... params) {
		int currentPage = activity.currentPageCode();
		// only animate while the page this step belongs to is still shown
		if(position/10 == currentPage/10) {
			// Steps 0 and 1 of a page chain the hint for the next position, except position 31.
			if(position != 31
					&& position % 10 < 2) {
				activity.bindGuideHint(position+1);
			}
			AppConfig.getImageLoader().display(view, text);
			view.setVisibility(View.VISIBLE);
			view.setAnimation(AnimationUtils.loadAnimation(activity.activity, R.anim.scale_origin_small_vibrate));
		}
	}
	
}
