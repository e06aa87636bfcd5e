/*
 * Handles the user's answer to the confirm dialog that SearchMission shows for a perform action on
 * a code 5 mission whose status is 1. On yes it shows the shared notice dialog and sends
 * vendorReceivePoAnswer. PerformTypeFiveACallback closes that dialog when the request ends.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class PerformTypeFiveAListener implements UiCallbacks.PermissionResultCallback {
    final SearchMission mission;
    final MissionInfo info;

    PerformTypeFiveAListener(SearchMission mission, MissionInfo info) {
        this.mission = mission;
        this.info = info;
    }

    @Override
    public void onDialogResult(int dialogType, boolean isYes, Object... data) {
        // A no answer does nothing, so no request is sent.
        if (isYes) {
            mission.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            SyncManager.getInstance().vendorReceivePoAnswer(info.getSourceId(), info.getSourceId(), info.getMissionId(), new PerformTypeFiveACallback(this));
        }
    }
}
