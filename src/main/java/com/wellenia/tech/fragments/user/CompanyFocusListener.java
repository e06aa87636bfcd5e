/*
 * Runs the company-code check when the code input loses focus, and restores the normal text color
 * when the input gains focus again.
 */
package com.wellenia.tech.fragments.user;

import android.view.View;

import com.wellenia.tech.R;

class CompanyFocusListener implements View.OnFocusChangeListener {

    final RegComInfoFragment fragment;

    CompanyFocusListener(RegComInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            fragment.checkCompanyCode();
        } else {
            fragment.codeInput.setTextColor(fragment.getResources().getColor(R.color.font_black));
        }
    }
}
