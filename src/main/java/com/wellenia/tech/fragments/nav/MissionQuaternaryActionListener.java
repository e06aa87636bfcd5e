/*
 * Confirmation dialog handler for one mission item. On accept, it shows the operation notice and
 * calls SyncManager.acceptPocNotice with the item's source id, converted to a long, and its
 * mission id. MissionQuaternaryActionCallback closes the notice when the request ends. A declined
 * dialog sends nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class MissionQuaternaryActionListener implements UiCallbacks.PermissionResultCallback {

    final MissionFrg fragment;
    final MissionInfo item;

    MissionQuaternaryActionListener(MissionFrg fragment, MissionInfo item){
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onDialogResult(int resid, boolean accept, Object... params) {
        if (accept) {
            fragment.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            SyncManager.getInstance().acceptPocNotice(DateTimeUtils.toLongOrZero(item.getSourceId()),
                    item.getMissionId(), new MissionQuaternaryActionCallback(this));
        }
    }
}
