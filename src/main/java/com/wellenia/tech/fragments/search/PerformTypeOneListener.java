/*
 * Handles the user's answer to the confirm dialog that SearchMission shows for a perform action on
 * a mission with code 1. On yes it shows the shared notice dialog and sends submitPurchaseOrder.
 * PerformTypeOneCallback closes that dialog when the request ends.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class PerformTypeOneListener implements UiCallbacks.PermissionResultCallback {
    final SearchMission mission;
    final MissionInfo info;

    PerformTypeOneListener(SearchMission mission, MissionInfo info) {
        this.mission = mission;
        this.info = info;
    }

    @Override
    public void onDialogResult(int dialogType, boolean isYes, Object... data) {
        if (isYes) {
            mission.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            // Unlike the other requests, this one also carries the mission's lock version ahead of
            // the target id, which is converted to a long.
            SyncManager.getInstance().submitPurchaseOrder(info.getLockVersion(), DateTimeUtils.toLongOrZero(info.getTargetId()),
                    info.getMissionId(), new PerformTypeOneCallback(this));
        }
    }
}
