/*
 * Handles the outcome of the request sent by ConfirmTypeTwoListener by closing the progress notice
 * dialog on the owning SearchMission.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class ConfirmTypeTwoCallback implements Callable.ResultCallback<String> {
    final ConfirmTypeTwoListener listener;

    ConfirmTypeTwoCallback(ConfirmTypeTwoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String resp) {
        listener.mission.noticeDialog.dismiss();
    }

    @Override
    public void onFailure(Throwable t, int error) {
        listener.mission.noticeDialog.dismiss();
        // A failure closes the dialog and then shows one generic error toast, whatever the
        // throwable or error code.
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }
}
