/*
 * Writes the send address picked in the dialog into the order, then rebuilds the Logistics rows.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.UiCallbacks;

class SendAddressSelectListener implements UiCallbacks.ModelCallback {
    final Logistics logistics;

    SendAddressSelectListener(Logistics delivery) {
        logistics = delivery;
    }

    @Override
    public void onModelChanged(int itemId, int changedId, Object... args) {
        // itemId indexes sendAddresses in the order the dialog rows were added.
        logistics.order.setAmountInfo(logistics.sendAddresses.get(itemId));
        Logistics.requestRebuild(logistics);
    }
}
