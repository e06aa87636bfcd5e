/*
 * Enables FindFragment's next button only when the phone, verification code, new password and
 * confirmation fields all hold text, and disables it otherwise. It reacts after every edit of any
 * field it is attached to and re-reads all four fields each time rather than looking at the edited
 * text.
 */
package com.wellenia.tech.fragments.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wellenia.tech.R;

class FindInputWatcher implements TextWatcher {

    final FindFragment fragment;

    FindInputWatcher(FindFragment fragment) {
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
        // Each value is trimmed, so a field holding only spaces counts as empty.
        if (!TextUtils.isEmpty(fragment.phoneInput.getText().toString().trim())
                && !TextUtils.isEmpty(fragment.codeInput.getText().toString().trim())
                && !TextUtils.isEmpty(fragment.newPwdInput.getText().toString().trim())
                && !TextUtils.isEmpty(fragment.confirmPwdInput.getText().toString().trim())) {
            // Clickability and background change together, so the blue look always goes with a
            // clickable button and gray with a non-clickable one.
            fragment.nextButton.setClickable(true);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_blue));
        } else {
            fragment.nextButton.setClickable(false);
            fragment.nextButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.button_circle_gray));
        }
    }
}
