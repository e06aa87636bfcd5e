/*
 * Makes the batch picked in a dialog the preview's header info, then refreshes the detail.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.UiCallbacks;

class StorePreviewSelectCallback implements UiCallbacks.ModelCallback {
    final StorePreview preview;
    StorePreviewSelectCallback(StorePreview preview) {
        this.preview = preview;
    }
    @Override
    public void onModelChanged(int code, int position, Object... data) {
        // The code argument, not position, is the batch index.
        preview.rejectInfo.setHeaderInfo(preview.batches.get(code));
        preview.refreshDetail();
    }
}
