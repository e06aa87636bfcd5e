/*
 * Handles the user's answer to the confirm dialog that SearchMission shows for a confirm action on
 * a mission with code 7. On yes it shows the shared notice dialog and sends refusePocNotice for
 * the mission. ConfirmTypeSevenCallback closes that dialog when the request ends.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class ConfirmTypeSevenListener implements UiCallbacks.PermissionResultCallback {
    final SearchMission mission;
    final MissionInfo info;

    ConfirmTypeSevenListener(SearchMission mission, MissionInfo info) {
        this.mission = mission;
        this.info = info;
    }

    @Override
    public void onDialogResult(int dialogType, boolean isYes, Object... data) {
        if (isYes) {
            mission.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            // The source id is stored as a string and is converted to a long by
            // DateTimeUtils.toLongOrZero before the request.
            SyncManager.getInstance().refusePocNotice(DateTimeUtils.toLongOrZero(info.getSourceId()),
                    info.getMissionId(), new ConfirmTypeSevenCallback(this));
        }
    }
}
