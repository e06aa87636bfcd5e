/*
 * Applies the vendor picked by position to the reject settings, then asks StoreSearch to re-check
 * its next button; the id and params arguments are not used.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.UiCallbacks;

class VendorSelectListener implements UiCallbacks.ModelCallback {
    final StoreSearch search;

    VendorSelectListener(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onModelChanged(int position, int id, Object... params) {
        // The position indexes the vendors list that was last shown, so that list must not change
        // while it is on screen.
        search.rejectSettings.setVendor(search.vendors.get(position));
        search.updateNextButton();
    }
}
