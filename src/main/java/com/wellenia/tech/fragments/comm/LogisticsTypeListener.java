/*
 * Handles a pick in the logistics type dialog: it stores the new type as text on the shared
 * LogisticsInfo and rebuilds the Logistics rows.
 */
package com.wellenia.tech.fragments.comm;

import android.support.v4.util.ArrayMap;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.AddressInfo;
import com.wellenia.tech.models.info.LogisticsInfo;

class LogisticsTypeListener implements UiCallbacks.ModelCallback {
    final Logistics logistics;
    final LogisticsInfo deliveryType;

    LogisticsTypeListener(Logistics delivery, LogisticsInfo sys) {
        logistics = delivery;
        deliveryType = sys;
    }

    @Override
    public void onModelChanged(int itemId, int changedId, Object... args) {
        // 切换时重置地址
        if (!deliveryType.getLogisticsType().equals("" + changedId)) {
            // Only an actual type change replaces the address with an empty AddressInfo. Picking
            // the current type again keeps the address.
            logistics.order.setAmountInfo(new AddressInfo(new ArrayMap<>()));
            deliveryType.setLogisticsType("" + changedId);
        }
        // The rebuild runs whether or not the type changed.
        Logistics.requestRebuild(logistics);
    }
}
