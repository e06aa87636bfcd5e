/*
 * Forwards every change to the Edit fragment's field to its host: onTextChanged fires after each
 * insert or delete and sends the whole text, not the change. The other two callbacks do nothing.
 */
package com.wellenia.tech.fragments.comm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each edit of the one-line field back to the host as message 904 with the current text.
 */
class EditTextWatcher implements TextWatcher {
    final Edit edit;

    EditTextWatcher(Edit edit) {
        this.edit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        edit.sendToHost(904, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
