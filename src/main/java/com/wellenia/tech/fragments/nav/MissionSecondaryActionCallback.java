/*
 * Result callback for the request sent by MissionSecondaryActionListener. Success reloads the
 * mission fragment from local data and then closes the operation notice. Failure closes the notice
 * and shows the generic failure toast.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class MissionSecondaryActionCallback implements Callable.ResultCallback<String> {
    final MissionSecondaryActionListener parent;

    MissionSecondaryActionCallback(MissionSecondaryActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String msg) {
        parent.fragment.reloadFromLocal();
        parent.fragment.noticeDialog.dismiss();
    }

    @Override
    public void onFailure(Throwable t, int code) {
        parent.fragment.noticeDialog.dismiss();
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }
}
