/*
 * Receives the result of an invite-code request for a SetInvited screen. On success it forwards
 * the returned code to the host; on failure it shows an error toast.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

import java.util.Map;

class InvitedCodeCallback implements Callable.ResultCallback<Map<String, String>> {
    final SetInvited invited;

    InvitedCodeCallback(SetInvited invited) {
        this.invited = invited;
    }

    @Override
    public void onSuccess(Map<String, String> result) {
        // If the result map has no "code" key, Map.get returns null and null is forwarded with
        // message 11.
        invited.sendToHost(11, result.get("code"));
    }

    @Override
    public void onFailure(Throwable t, int errorNo) {
        AppConfig.showToast(AppConfig.getString(R.string.error_invited_error));
    }
}
