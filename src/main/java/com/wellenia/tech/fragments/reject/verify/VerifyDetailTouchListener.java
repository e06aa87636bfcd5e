/*
 * Hides the soft keyboard for the activity's focused view whenever the detail screen is touched;
 * returning false lets the touch go on to the view's normal handling.
 */
package com.wellenia.tech.fragments.reject.verify;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class VerifyDetailTouchListener implements View.OnTouchListener {
    final VerifyDetail detail;

    VerifyDetailTouchListener(VerifyDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TechManager.getInstance().hideKeyboard(this.detail.getActivity().getCurrentFocus());
        return false;
    }
}
