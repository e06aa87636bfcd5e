/*
 * Handles the answer to a mission confirmation dialog by calling vendorRefuseReceivePoAnswer on
 * confirm. It shows the progress notice first and passes MissionRetryCallback to close it. A
 * declined dialog sends nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class MissionRetryConfirmListener
    implements UiCallbacks.PermissionResultCallback
{
    final MissionFrg missionFrg;
    final MissionInfo mission;

    MissionRetryConfirmListener(MissionFrg frg, MissionInfo info)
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
            // Unlike the other mission listeners, the target and source ids are passed as stored,
            // without parsing to numbers.
            SyncManager.getInstance().vendorRefuseReceivePoAnswer(mission.getTargetId(), mission.getSourceId(), mission.getMissionId(), new MissionRetryCallback(this));
        }
    }
}
