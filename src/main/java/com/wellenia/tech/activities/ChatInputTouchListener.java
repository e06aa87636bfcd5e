/*
 * On any touch of the chat input, sets chat menu state 100 to false.
 */
package com.wellenia.tech.activities;

import android.view.MotionEvent;
import android.view.View;

class ChatInputTouchListener implements View.OnTouchListener {

    ChatActivity chatActivity;

    ChatInputTouchListener(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        chatActivity.setMenuState(100, false);
        // Returning false leaves the event unconsumed, so the input view still handles the touch.
        return false;
    }

}
