/*
 * Forwards focus changes of a view to the chat activity as menu state 2, passing whether the view
 * now has focus.
 */
package com.wellenia.tech.activities;

import android.view.View;

class ChatFocusListener implements View.OnFocusChangeListener {

    ChatActivity chatActivity;

    ChatFocusListener(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        chatActivity.setMenuState(2, hasFocus);
    }

}
