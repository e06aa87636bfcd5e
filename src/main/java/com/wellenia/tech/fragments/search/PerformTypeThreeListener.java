/*
 * Handles the user's answer to the confirm dialog that SearchMission shows for a perform action on
 * a mission with code 3. On yes it shows the shared notice dialog and sends submitPoChange.
 * PerformTypeThreeCallback closes that dialog when the request ends.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class PerformTypeThreeListener implements UiCallbacks.PermissionResultCallback {
    final SearchMission mission;
    final MissionInfo info;

    PerformTypeThreeListener(SearchMission mission, MissionInfo info) {
        this.mission = mission;
        this.info = info;
    }

    @Override
    public void onDialogResult(int dialogType, boolean isYes, Object... data) {
        if (isYes) {
            mission.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            // The target id string is converted to a long by DateTimeUtils.toLongOrZero before the
            // request.
            SyncManager.getInstance().submitPoChange(DateTimeUtils.toLongOrZero(info.getTargetId()),
                    info.getMissionId(), new PerformTypeThreeCallback(this));
        }
    }
}
