/*
 * Forwards every change to the Remark fragment's text to its host: onTextChanged fires after each
 * insert or delete and sends the whole text, not just the changed part. The other two callbacks do
 * nothing.
 */
package com.wellenia.tech.fragments.comm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each edit of the remark back to the host as message 902 with the current text.
 */
class RemarkTextWatcher implements TextWatcher {
    final Remark remark;

    RemarkTextWatcher(Remark remark) {
        this.remark = remark;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        remark.sendToHost(902, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
