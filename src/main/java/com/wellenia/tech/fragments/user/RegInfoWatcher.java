/*
 * Enables RegInfoFragment's next button once the nickname field holds text that is not blank after
 * trimming, and shows the gray, non-clickable state otherwise. It re-reads the field after each
 * edit instead of using the edited text.
 */
package com.wellenia.tech.fragments.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wellenia.tech.R;

class RegInfoWatcher implements TextWatcher {

    final RegInfoFragment fragment;

    RegInfoWatcher(RegInfoFragment fragment) {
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
        // Both operands read nicknameInput, so only the nickname decides the result.
        if (!TextUtils.isEmpty(fragment.nicknameInput.getText().toString().trim())
                && !TextUtils.isEmpty(fragment.nicknameInput.getText().toString().trim())) {
            fragment.nextButton.setClickable(true);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_blue));
        } else {
            fragment.nextButton.setClickable(false);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_gray));
        }
    }
}
