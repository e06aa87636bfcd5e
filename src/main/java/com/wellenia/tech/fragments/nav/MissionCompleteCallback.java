/*
 * Result callback for the complete-mission request. Success reloads missions from local storage
 * and then dismisses the progress notice. Failure dismisses the notice and shows a generic failure
 * toast, without reloading.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class MissionCompleteCallback implements Callable.ResultCallback<String>
{
    final MissionCompleteConfirmListener listener;

    MissionCompleteCallback(MissionCompleteConfirmListener confirmListener)
    {
        listener = confirmListener;
    }

    @Override
    public void onSuccess(String s)
    {
        listener.missionFrg.reloadFromLocal();
        listener.missionFrg.noticeDialog.dismiss();
    }

    @Override
    public void onFailure(Throwable throwable, int i)
    {
        listener.missionFrg.noticeDialog.dismiss();
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }
}
