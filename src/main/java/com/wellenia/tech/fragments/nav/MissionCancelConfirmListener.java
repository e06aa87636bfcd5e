/*
 * Handles the answer to the cancel-mission confirmation dialog. On confirm it shows the fragment's
 * progress notice and sends cancelPoChange for the mission with a SimpleRequestCallback built on
 * this listener. A declined dialog does nothing, and the code and extra parameters are not read.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class MissionCancelConfirmListener
    implements UiCallbacks.PermissionResultCallback
{
    final MissionFrg missionFrg;
    final MissionInfo mission;

    MissionCancelConfirmListener(MissionFrg frg, MissionInfo info)
    {
        missionFrg = frg;
        mission = info;
    }

    @Override
    public void onDialogResult(int i, boolean flag, Object... params)
    {
        if (flag)
        {
            missionFrg.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            // The source id is parsed to a long and becomes 0 when it is not numeric; the mission
            // id is passed unchanged.
            SyncManager.getInstance().cancelPoChange(DateTimeUtils.toLongOrZero(mission.getSourceId()), mission.getMissionId(), new SimpleRequestCallback(this));
        }
    }
}
