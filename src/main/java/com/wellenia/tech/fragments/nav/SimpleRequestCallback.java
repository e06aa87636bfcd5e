/*
 * Result callback for a request from MissionCancelConfirmListener. Success reloads that listener's
 * mission fragment from local data and closes its notice. Failure closes the notice and shows the
 * generic failure toast.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class SimpleRequestCallback implements Callable.ResultCallback<String> {

    final MissionCancelConfirmListener owner;

    SimpleRequestCallback(MissionCancelConfirmListener owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(String msg) {
        owner.missionFrg.reloadFromLocal();
        owner.missionFrg.noticeDialog.dismiss();
    }

    @Override
    public void onFailure(Throwable t, int code) {
        owner.missionFrg.noticeDialog.dismiss();
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }
}
