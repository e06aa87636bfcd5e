/*
 * Caches the trade conditions loaded for Logistics.pickTradeCondition and opens the trade dialog.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.ConditionInfo;

import java.util.List;

class TradeListCallback implements Callable.ResultCallback<List<ConditionInfo>> {
    final Logistics logistics;

    TradeListCallback(Logistics delivery) {
        logistics = delivery;
    }

    @Override
    public void onSuccess(List<ConditionInfo> data) {
        logistics.trades = data;
        // Sent before showTradeDialog, matching the sendToHost(0) issued when the load began.
        logistics.sendToHost(-1);
        logistics.showTradeDialog();
    }

    @Override
    public void onFailure(Throwable err, int errCode) {
        // On failure only the host signal is sent; trades stays null, so the next tap requests
        // again.
        logistics.sendToHost(-1);
    }
}
