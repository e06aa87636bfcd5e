/*
 * Touching the receive detail's view hides the soft keyboard of the activity's focused view.
 * Returning false leaves the touch unconsumed, so normal handling still runs.
 */
package com.wellenia.tech.fragments.receive;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class ReceiveDetailTouchListener implements View.OnTouchListener {
    final ReceiveDetail detail;

    ReceiveDetailTouchListener(ReceiveDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TechManager.getInstance().hideKeyboard(detail.getActivity().getCurrentFocus());
        return false;
    }
}
