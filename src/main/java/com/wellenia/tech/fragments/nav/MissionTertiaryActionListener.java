/*
 * Confirmation dialog handler for one mission item. On accept, it shows the operation notice and
 * calls SyncManager.vendorReceivePoAnswer with the item's source id in both id arguments plus its
 * mission id. MissionTertiaryActionCallback ends the notice. A declined dialog sends nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class MissionTertiaryActionListener implements UiCallbacks.PermissionResultCallback {

    final MissionFrg fragment;
    final MissionInfo item;

    MissionTertiaryActionListener(MissionFrg fragment, MissionInfo item){
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onDialogResult(int resid, boolean accept, Object... params) {
        if (accept) {
            fragment.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            SyncManager.getInstance().vendorReceivePoAnswer(item.getSourceId(), item.getSourceId(),
                    item.getMissionId(), new MissionTertiaryActionCallback(this));
        }
    }
}
