/*
 * Writes the condition picked in the dialog into the search's settings and rebuilds its rows; code
 * is the index into tradeConditions.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.UiCallbacks;

class StoreSearchTradeChoiceListener implements UiCallbacks.ModelCallback {
    final StoreSearch search;
    StoreSearchTradeChoiceListener(StoreSearch search) {
        this.search = search;
    }
    @Override
    public void onModelChanged(int code, int position, Object... data) {
        search.rejectSettings.setCondition(search.tradeConditions.get(code));
        search.refreshSettings();
    }
}
