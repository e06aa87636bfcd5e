/*
 * Applies the tax picked by position to the reject settings, then asks StoreSearch to re-check its
 * next button; the id and params arguments are not used.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.UiCallbacks;

class TaxSelectListener implements UiCallbacks.ModelCallback {
    final StoreSearch search;

    TaxSelectListener(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onModelChanged(int position, int id, Object... params) {
        // The position indexes the taxes list exactly as it was last shown.
        search.rejectSettings.setTax(search.taxes.get(position));
        search.updateNextButton();
    }
}
