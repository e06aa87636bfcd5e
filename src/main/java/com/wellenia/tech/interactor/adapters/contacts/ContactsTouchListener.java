/*
 * Gives a contacts row's company label press feedback. On touch down it paints a light gray
 * background. On up, cancel or outside it puts back the adapter's shared defaultBackground, using
 * setBackgroundDrawable below Jelly Bean, where setBackground is not available.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

class ContactsTouchListener implements View.OnTouchListener {
    final ContactsAdapter   adapter;
    final TextView          view;

    ContactsTouchListener (ContactsAdapter adapter, TextView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(AppConfig.getColor(R.color.gray_light_d8));
        }
        else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                view.setBackgroundDrawable(adapter.defaultBackground);
            else
                view.setBackground(adapter.defaultBackground);
        }

        // Returning false leaves the event unconsumed, so the click listener on the same view
        // still fires.
        return false;
    }
}
