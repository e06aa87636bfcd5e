/*
 * Writes the pay way picked in the dialog into the search's settings and rebuilds its rows; code
 * is the index into paywayes.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.UiCallbacks;

class StoreSearchPaywayChoiceListener implements UiCallbacks.ModelCallback {
    final StoreSearch search;
    StoreSearchPaywayChoiceListener(StoreSearch search) {
        this.search = search;
    }
    @Override
    public void onModelChanged(int code, int position, Object... data) {
        search.rejectSettings.setPayWay(search.paywayes.get(code));
        search.refreshSettings();
    }
}
