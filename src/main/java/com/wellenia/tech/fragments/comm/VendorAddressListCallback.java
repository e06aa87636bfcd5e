/*
 * Caches the vendor address list requested by Logistics.pickVendorAddress and opens its dialog,
 * which shows a toast instead when the list is empty.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.AddressInfo;

import java.util.List;

class VendorAddressListCallback implements Callable.ResultCallback<List<AddressInfo>> {
    final Logistics logistics;

    VendorAddressListCallback(Logistics delivery) {
        logistics = delivery;
    }

    @Override
    public void onSuccess(List<AddressInfo> data) {
        logistics.vendorAddresses = data;
        // Sent before the dialog opens, pairing with the sendToHost(0) issued when the load began.
        logistics.sendToHost(-1);
        logistics.showVendorAddressDialog();
    }

    @Override
    public void onFailure(Throwable err, int errCode) {
        // Failure only sends -1 to the host; vendorAddresses stays null, so the next tap requests
        // again.
        logistics.sendToHost(-1);
    }
}
