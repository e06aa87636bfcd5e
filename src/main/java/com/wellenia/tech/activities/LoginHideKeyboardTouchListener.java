/*
 * Hides the soft keyboard for whichever view currently has focus on any touch, and returns false
 * so the touch still reaches the view's normal handling.
 */
package com.wellenia.tech.activities;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class LoginHideKeyboardTouchListener implements View.OnTouchListener {
	
	final LoginActivity activity;
	
	LoginHideKeyboardTouchListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TechManager.getInstance().hideKeyboard(activity.getCurrentFocus());
		return false;
	}
	
}
