/*
 * Attached to the company registration fields, it asks RegComInfoFragment to re-check its create
 * button after each finished edit. It reads no text itself, so the fragment decides from its own
 * fields.
 */
package com.wellenia.tech.fragments.user;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-runs the create button check whenever a watched field or the model text changes.
 */
class CompanyInputWatcher implements TextWatcher {

    final RegComInfoFragment fragment;

    CompanyInputWatcher(RegComInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateCreateButton();
    }
}
