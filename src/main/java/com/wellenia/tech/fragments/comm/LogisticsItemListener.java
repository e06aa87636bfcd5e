/*
 * When a row is picked, copies the vendor address at that position into the shared Logistics order
 * and then asks Logistics to rebuild, so the position must index vendorAddresses.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.UiCallbacks;

class LogisticsItemListener implements UiCallbacks.ModelCallback {
    final Logistics logistics;

    LogisticsItemListener(Logistics logistics) {
        this.logistics = logistics;
    }

    @Override
    public void onModelChanged(int position, int oldPosition, Object... args) {
        logistics.order.setAmountInfo(logistics.vendorAddresses.get(position));
        Logistics.requestRebuild(logistics);
    }
}
