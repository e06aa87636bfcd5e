/*
 * Receives the pick-up address list for a Logistics instance. On success it stores the list in
 * pickupAddresses and then opens the selection dialog; on failure the previous list stays in
 * place.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.AddressInfo;

import java.util.List;

/**
 * obtain pick-up addresses
 */
class LogisticsListCallback implements Callable.ResultCallback<List<AddressInfo>> {

    final Logistics logistics;

    LogisticsListCallback(Logistics logistics) {
        this.logistics = logistics;
    }

    @Override
    public void onSuccess(List<AddressInfo> res) {
        logistics.pickupAddresses = res;
        // Sent with -1 on both outcomes, and on success before the dialog opens.
        logistics.sendToHost(-1);
        logistics.showPickupAddressDialog();
    }

    @Override
    public void onFailure(Throwable t, int errno) {
        logistics.sendToHost(-1);
    }
}
