/*
 * Handles the user's answer to the confirm dialog that SearchMission shows for a perform action on
 * a code 5 mission whose status is 2. On yes it shows the shared notice dialog and sends
 * quickSubmitAnswerPo. The request's result goes to a SearchErrorCallback that is built around
 * this listener.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class PerformTypeFiveBListener implements UiCallbacks.PermissionResultCallback {
    final SearchMission mission;
    final MissionInfo info;

    PerformTypeFiveBListener(SearchMission mission, MissionInfo info) {
        this.mission = mission;
        this.info = info;
    }

    @Override
    public void onDialogResult(int dialogType, boolean isYes, Object... data) {
        if (isYes) {
            mission.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            // The source id string is converted to a long by DateTimeUtils.toLongOrZero before the
            // request.
            SyncManager.getInstance().quickSubmitAnswerPo(DateTimeUtils.toLongOrZero(info.getSourceId()),
                    info.getMissionId(), new SearchErrorCallback(this));
        }
    }
}
