/*
 * Hides the soft keyboard for whichever view currently has focus in the detail screen's activity.
 * Returning false lets the touch carry on to normal handling.
 */
package com.wellenia.tech.fragments.delivery;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class DetailTouchListener implements View.OnTouchListener {
	final DeliveryDetail detail;

	DetailTouchListener(DeliveryDetail detail) {
		this.detail = detail;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TechManager.getInstance().hideKeyboard(detail.getActivity().getCurrentFocus());
		return false;
	}
}
