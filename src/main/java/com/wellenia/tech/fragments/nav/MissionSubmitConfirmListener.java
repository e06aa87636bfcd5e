/*
 * Handles the answer to a mission confirmation dialog by calling refusePocNotice on confirm. It
 * shows the progress notice first and passes MissionSubmitCallback to close it. A declined dialog
 * sends nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class MissionSubmitConfirmListener
    implements UiCallbacks.PermissionResultCallback
{
    final MissionFrg missionFrg;
    final MissionInfo mission;

    MissionSubmitConfirmListener(MissionFrg frg, MissionInfo info)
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
            // Here the target id, not the source id, is parsed to a long, and it becomes 0 when
            // not numeric.
            SyncManager.getInstance().refusePocNotice(DateTimeUtils.toLongOrZero(mission.getTargetId()), mission.getMissionId(), new MissionSubmitCallback(this));
        }
    }
}
