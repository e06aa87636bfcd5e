/*
 * Handles the result of checking a user code for SetInvited. Success only refreshes the send
 * button. Failure clears the stored code, refreshes the button, turns the input text red and shows
 * a toast.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class UserCodeCallback implements Callable.ResultCallback<String> {
    final SetInvited invited;

    UserCodeCallback(SetInvited invited) {
        this.invited = invited;
    }

    @Override
    public void onSuccess(String result) {
        invited.updateSendButton();
    }

    @Override
    public void onFailure(Throwable t, int errorNo) {
        invited.code = "";
        invited.updateSendButton();
        invited.codeInput.setTextColor(invited.getResources().getColor(R.color.red));
        AppConfig.showToast(AppConfig.getString(R.string.error_valid_usercode));
    }
}
