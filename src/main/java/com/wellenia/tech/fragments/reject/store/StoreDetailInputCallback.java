/*
 * Routes values from a model callback into the product held by a StoreDetail; the position
 * argument picks the target field and the first data value is stored as a string.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.UiCallbacks;

class StoreDetailInputCallback implements UiCallbacks.ModelCallback {
    final StoreDetail detail;
    StoreDetailInputCallback(StoreDetail detail) {
        this.detail = detail;
    }
    @Override
    public void onModelChanged(int code, int position, Object... data) {
        // Positions other than 7 and 8 change nothing, and so do calls with no data.
        switch (position) {
            case 7:
                if (data.length > 0) {
                    detail.product.setExtraInfo("" + data[0]);
                }
                break;
            case 8:
                if (data.length > 0) {
                    detail.product.setExtraNote("" + data[0]);
                }
                break;
        }
    }
}
