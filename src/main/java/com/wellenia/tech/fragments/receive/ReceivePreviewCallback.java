/*
 * Appends the loaded ERP records to the receive preview's options, then asks the preview to pick
 * one using the pickFirst flag given at construction.
 */
package com.wellenia.tech.fragments.receive;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.ErpInfo;

import java.util.List;

class ReceivePreviewCallback implements Callable.ResultCallback<List<ErpInfo>> {
    final ReceivePreview preview;
    final boolean pickFirst;

    ReceivePreviewCallback(final ReceivePreview preview, final boolean pickFirst) {
        this.preview = preview;
        this.pickFirst = pickFirst;
    }

    @Override
    public void onSuccess(List<ErpInfo> models) {
        preview.options.addAll(models);
        // The check is on the whole option list, so options added earlier still trigger a pick
        // even when this result is empty.
        if (preview.options.size() > 0) {
            preview.pickPreview(pickFirst);
        }
    }

    @Override
    public void onFailure(Throwable error, int flag) {

    }
}
