/*
 * Enables RegPwdFragment's next button when both password fields contain non-blank text, and
 * disables it otherwise. It re-reads both fields after every edit.
 */
package com.wellenia.tech.fragments.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wellenia.tech.R;

class RegPwdWatcher implements TextWatcher {

    final RegPwdFragment fragment;
    RegPwdWatcher(RegPwdFragment fragment){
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
        // Only presence is checked here: the two entries are not compared, and a field of spaces
        // counts as empty.
        if (!TextUtils.isEmpty(fragment.firstInput.getText().toString().trim())
                && !TextUtils.isEmpty(fragment.secondInput.getText().toString().trim())) {
            fragment.nextButton.setClickable(true);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_blue));
        } else {
            fragment.nextButton.setClickable(false);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_gray));
        }
    }
}
