/*
 * Keeps MainActivity.menuShown in step with the drawer. Each time the drawer opens, it dispatches
 * event 9001 with that same code boxed as the only argument. Slide and state changes are ignored.
 */
package com.wellenia.tech.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerListener implements DrawerLayout.DrawerListener {
	
	final MainActivity activity;
	
	MainDrawerListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) { }
	
	@Override
	public void onDrawerOpened(View drawerView) {
		activity.menuShown = true;
		activity.dispatchEvent(9001, new Object[]{Integer.valueOf(9001)});
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		activity.menuShown = false;
	}
	
	@Override
	public void onDrawerStateChanged(int newState) { }
	
}
