/*
 * Mirrors a compound button's checked state into the chat activity's selectShown flag and menu
 * state 1. It acts only when the value changes, so a repeated callback with the same state is
 * ignored.
 */
package com.wellenia.tech.activities;

import android.widget.CompoundButton;

class ChatSwitchOneListener implements CompoundButton.OnCheckedChangeListener {

    ChatActivity chatActivity;

    ChatSwitchOneListener(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (chatActivity.selectShown != isChecked) {
            chatActivity.selectShown = isChecked;
            chatActivity.setMenuState(1, isChecked);
        }
    }

}
