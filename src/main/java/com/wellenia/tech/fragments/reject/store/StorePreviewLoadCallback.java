/*
 * Handles a batch list load for StorePreview by appending the rows and asking the preview to show
 * them.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.ErpInfo;

import java.util.List;

class StorePreviewLoadCallback implements Callable.ResultCallback<List<ErpInfo>> {
    final StorePreview preview;
    final boolean reset;
    StorePreviewLoadCallback(StorePreview preview, boolean reset) {
        this.preview = preview;
        this.reset = reset;
    }
    @Override
    public void onSuccess(List<ErpInfo> rows) {
        preview.batches.addAll(rows);
        // Rows are added to the earlier ones rather than replacing them; loadBatches runs only
        // when batches is non-empty, with the reset flag fixed at construction.
        if (preview.batches.size() > 0) {
            preview.loadBatches(reset);
        }
    }

    @Override
    public void onFailure(Throwable ex, int code) {

    }
}
