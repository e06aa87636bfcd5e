/*
 * Mirrors a compound button's checked state into the chat activity's faceShown flag and menu state
 * 0. It acts only when the value changes, so a repeated callback with the same state is ignored.
 */
package com.wellenia.tech.activities;

import android.widget.CompoundButton;

class ChatSwitchZeroListener implements CompoundButton.OnCheckedChangeListener {

    ChatActivity chatActivity;

    ChatSwitchZeroListener(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (chatActivity.faceShown != isChecked) {
            chatActivity.faceShown = isChecked;
            chatActivity.setMenuState(0, isChecked);
        }
    }

}
