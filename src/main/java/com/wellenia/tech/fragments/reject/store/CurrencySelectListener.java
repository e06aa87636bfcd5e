/*
 * Applies the currency picked by position to the reject settings, then asks StoreSearch to
 * re-check its next button; the id and params arguments are not used.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.UiCallbacks;

class CurrencySelectListener implements UiCallbacks.ModelCallback {
    final StoreSearch search;

    CurrencySelectListener(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onModelChanged(int position, int id, Object... params) {
        // The position must index the currencies list that was last shown.
        search.rejectSettings.setCurrency(search.currencies.get(position));
        search.updateNextButton();
    }
}
