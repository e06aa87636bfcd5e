/*
 * Switches the chat input's controls as its text changes. Non-empty text hides the select check
 * and shows the send button, and empty text does the reverse. Only onTextChanged acts; the other
 * two callbacks do nothing.
 */
package com.wellenia.tech.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ChatInputTextWatcher implements TextWatcher {

    ChatActivity chatActivity;

    ChatInputTextWatcher(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            chatActivity.selectCheck.setVisibility(View.GONE);
            chatActivity.sendButton.setVisibility(View.VISIBLE);
        } else {
            chatActivity.selectCheck.setVisibility(View.VISIBLE);
            // The send button goes INVISIBLE rather than GONE, so it keeps its layout space while
            // hidden.
            chatActivity.sendButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
