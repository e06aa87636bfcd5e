/*
 * Touch handler that asks TechManager to hide the keyboard for whatever view holds focus in the
 * Logistics fragment's activity.
 */
package com.wellenia.tech.fragments.comm;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class KeyboardHideTouchListener implements View.OnTouchListener {
    final Logistics logistics;

    KeyboardHideTouchListener(Logistics delivery) {
        logistics = delivery;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View focus = logistics.getActivity().getCurrentFocus();
        TechManager.getInstance().hideKeyboard(focus);
        // Returning false leaves the touch unconsumed, so the scroll view still handles it.
        return false;
    }
}
