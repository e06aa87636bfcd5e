/*
 * Sets the picked trade condition on the order, using the dialog item id as an index into trades,
 * then rebuilds the Logistics rows.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.UiCallbacks;

class TradeSelectListener implements UiCallbacks.ModelCallback {
    final Logistics logistics;

    TradeSelectListener(Logistics delivery) {
        logistics = delivery;
    }

    @Override
    public void onModelChanged(int itemId, int changedId, Object... args) {
        logistics.order.setCondition(logistics.trades.get(itemId));
        Logistics.requestRebuild(logistics);
    }
}
