/*
 * Hides the soft keyboard for the activity's focused view whenever the attached view is touched.
 */
package com.wellenia.tech.fragments.reject.store;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class StoreDetailTouchListener implements View.OnTouchListener {
    final StoreDetail detail;
    StoreDetailTouchListener(StoreDetail detail) {
        this.detail = detail;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TechManager.getInstance().hideKeyboard(detail.getActivity().getCurrentFocus());
        // Returning false leaves the touch unconsumed, so normal handling continues.
        return false;
    }
}
