/*
 * Checks the invite code when its input loses focus. When the input gains focus again, its text
 * returns to black, undoing the red that UserCodeCallback sets after a failed check.
 */
package com.wellenia.tech.fragments.menu;

import android.view.View;

import com.wellenia.tech.R;

class InvitedFocusListener implements View.OnFocusChangeListener {
    final SetInvited invited;

    InvitedFocusListener(SetInvited invited) {
        this.invited = invited;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            invited.checkCode();
        } else {
            invited.codeInput.setTextColor(invited.getResources().getColor(R.color.font_black));
        }
    }
}
