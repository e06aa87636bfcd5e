/*
 * Runs only after each edit is complete and asks SetInvited to re-check its send button; it reads
 * no text itself, and the other two TextWatcher callbacks do nothing.
 */
package com.wellenia.tech.fragments.menu;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-evaluates the invitation's send button after each change to one of its three fields.
 */
class InvitedTextWatcher implements TextWatcher {

    final SetInvited invited;

    InvitedTextWatcher(SetInvited invited) {
        this.invited = invited;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        invited.updateSendButton();
    }
}
