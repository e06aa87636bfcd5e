/*
 * Handles the user's answer to the confirm dialog that SearchMission shows for a confirm action on
 * a mission with code 5. On yes it shows the shared notice dialog and sends
 * vendorRefuseReceivePoAnswer with ids taken from the MissionInfo. ConfirmTypeFiveCallback closes
 * that dialog when the request ends.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class ConfirmTypeFiveListener implements UiCallbacks.PermissionResultCallback {
    final SearchMission mission;
    final MissionInfo info;

    ConfirmTypeFiveListener(SearchMission mission, MissionInfo info) {
        this.mission = mission;
        this.info = info;
    }

    @Override
    public void onDialogResult(int dialogType, boolean isYes, Object... data) {
        // A no answer does nothing, so no request is sent and no notice dialog appears.
        if (isYes) {
            mission.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            SyncManager.getInstance().vendorRefuseReceivePoAnswer(info.getTargetId(), info.getSourceId(),
                    info.getMissionId(), new ConfirmTypeFiveCallback(this));
        }
    }
}
