/*
 * Confirmation dialog handler for one mission item. When the user accepts, it shows the operation
 * notice on the mission fragment and asks SyncManager to submit a purchase order with the item's
 * lock version, target id and mission id. MissionPrimaryActionCallback closes the notice
 * afterwards. A declined dialog sends nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class MissionPrimaryActionListener implements UiCallbacks.PermissionResultCallback {

    final MissionFrg fragment;
    final MissionInfo item;

    MissionPrimaryActionListener(MissionFrg fragment, MissionInfo item){
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onDialogResult(int resid, boolean accept, Object... params) {
        if (accept) {
            fragment.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
            SyncManager.getInstance().submitPurchaseOrder(item.getLockVersion(), DateTimeUtils.toLongOrZero(item.getTargetId()),
                    item.getMissionId(), new MissionPrimaryActionCallback(this));
        }
    }
}
