/*
 * Handles a choice in the logistics company dialog: the entry at that position of companies, as
 * stored by LogisticsSecondListCallback, becomes the order's logistics, and then Logistics
 * rebuilds.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.UiCallbacks;

/**
 * 选择物流公司
 */
class LogisticsSecondItemListener implements UiCallbacks.ModelCallback {
    final Logistics logistics;

    LogisticsSecondItemListener(Logistics logistics) {
        this.logistics = logistics;
    }

    @Override
    public void onModelChanged(int position, int oldPosition, Object... args) {
        logistics.order.setLogistics(logistics.companies.get(position));
        Logistics.requestRebuild(logistics);
    }
}
