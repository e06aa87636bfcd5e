/*
 * On every touch, hides the soft keyboard for whichever view of the detail's activity has focus,
 * and returns false so the touched view still handles the event.
 */
package com.wellenia.tech.fragments.reject.sell;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class SellDetailTouchListener implements View.OnTouchListener {

	final SellDetail detail;

	SellDetailTouchListener(SellDetail detail) {
		this.detail = detail;
	}

	@Override public boolean onTouch(View v, MotionEvent event) {
		TechManager.getInstance().hideKeyboard(detail.getActivity().getCurrentFocus());
		return false;
	}
}
