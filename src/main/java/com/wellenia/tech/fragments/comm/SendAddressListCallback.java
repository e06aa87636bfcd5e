/*
 * Receives the send address list requested by Logistics.pickSendAddress, caches it on the fragment
 * and opens the choice dialog.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.AddressInfo;

import java.util.List;

class SendAddressListCallback implements Callable.ResultCallback<List<AddressInfo>> {
    final Logistics logistics;

    SendAddressListCallback(Logistics delivery) {
        logistics = delivery;
    }

    @Override
    public void onSuccess(List<AddressInfo> data) {
        logistics.sendAddresses = data;
        // sendToHost(-1) runs on both outcomes, pairing with the sendToHost(0) sent before the
        // request.
        logistics.sendToHost(-1);
        logistics.showSendAddressDialog();
    }

    @Override
    public void onFailure(Throwable err, int errCode) {
        // On failure sendAddresses stays null, so the next tap requests again.
        logistics.sendToHost(-1);
    }
}
