/*
 * Handles the user's answer to the confirm dialog that SearchMission shows for a confirm action on
 * a mission with code 2. On yes it shows the shared notice dialog and sends cancelPoChange for the
 * mission. ConfirmTypeTwoCallback closes that dialog when the request ends.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class ConfirmTypeTwoListener implements UiCallbacks.PermissionResultCallback {
    final SearchMission mission;
    final MissionInfo info;

    ConfirmTypeTwoListener(SearchMission mission, MissionInfo info) {
        this.mission = mission;
        this.info = info;
    }

    @Override
    public void onDialogResult(int dialogType, boolean isYes, Object... data) {
        if (isYes) {
            mission.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            // Here the target id, not the source id, is converted to a long through
            // DateTimeUtils.toLongOrZero.
            SyncManager.getInstance().cancelPoChange(DateTimeUtils.toLongOrZero(info.getTargetId()), info.getMissionId(),
                    new ConfirmTypeTwoCallback(this));
        }
    }
}
