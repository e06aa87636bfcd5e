/*
 * Records the picked reject reason on the detail's product and redraws the whole detail.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.UiCallbacks;

class StoreDetailSaveCallback implements UiCallbacks.ModelCallback {
    final StoreDetail detail;
    StoreDetailSaveCallback(StoreDetail detail) {
        this.detail = detail;
    }
    @Override
    public void onModelChanged(int code, int position, Object... data) {
        // The picked position itself becomes the reason index, as a decimal string; the code
        // argument is unused.
        detail.product.setRejectReasonIndex(""+position);
        Logger.debug("xx", JsonUtils.toJson(detail.product));
        detail.refreshAll();
    }
}
