/*
 * Handles the answer to the complete-mission confirmation dialog. On confirm it shows the progress
 * notice and sends submitPoChange with MissionCompleteCallback, which closes the notice
 * afterwards. A declined dialog sends nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;

class MissionCompleteConfirmListener implements UiCallbacks.PermissionResultCallback
{
    final MissionFrg missionFrg;
    final MissionInfo mission;

    MissionCompleteConfirmListener(MissionFrg frg, MissionInfo info)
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
            // The source id becomes 0 if it does not parse as a long.
            SyncManager.getInstance().submitPoChange(DateTimeUtils.toLongOrZero(mission.getSourceId()), mission.getMissionId(), new MissionCompleteCallback(this));
        }
    }
}
