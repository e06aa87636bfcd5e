/*
 * Handles a choice in the pick-up address dialog by copying the chosen entry of pickupAddresses
 * into the order and requesting a rebuild. The position indexes the list that
 * LogisticsListCallback stored.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.UiCallbacks;

/**
 * 选择自提地址
 */
class LogisticsOtherItemListener implements UiCallbacks.ModelCallback {
    final Logistics logistics;

    LogisticsOtherItemListener(Logistics logistics) {
        this.logistics = logistics;
    }


    @Override
    public void onModelChanged(int position, int oldPosition, Object... args) {
        logistics.order.setAmountInfo(logistics.pickupAddresses.get(position));
        Logistics.requestRebuild(logistics);
    }
}
