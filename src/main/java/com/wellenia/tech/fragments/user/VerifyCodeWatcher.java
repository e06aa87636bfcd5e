/*
 * Reads the fragment's code field instead of the Editable passed in, so the answer depends only on
 * that field, whichever view this watcher is attached to.
 */
package com.wellenia.tech.fragments.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wellenia.tech.R;

/**
 * Enables the next button once the code field holds non-blank text; its length is checked on
 * the tap.
 */
class VerifyCodeWatcher implements TextWatcher {

    final RegVerifyFragment fragment;

    VerifyCodeWatcher(RegVerifyFragment fragment) {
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
        // Trimming first means a field holding only spaces counts as empty and keeps the button
        // off.
        if (!TextUtils.isEmpty(fragment.codeInput.getText().toString().trim())) {
            // Clickability and the blue or gray background always change together, so the button's
            // look matches whether a tap does anything.
            fragment.nextButton.setClickable(true);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_blue));
        } else {
            fragment.nextButton.setClickable(false);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_gray));
        }
    }
}
