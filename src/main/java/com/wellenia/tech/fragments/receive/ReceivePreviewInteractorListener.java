/*
 * Treats the first callback argument as an index into the preview's options. That option becomes
 * the order header, and the preview's details are then redrawn.
 */
package com.wellenia.tech.fragments.receive;

import com.wellenia.tech.interactor.UiCallbacks;

class ReceivePreviewInteractorListener implements UiCallbacks.ModelCallback {
    final ReceivePreview preview;

    ReceivePreviewInteractorListener(final ReceivePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onModelChanged(int position, int fid, Object... objs) {
        preview.order.setHeaderInfo(preview.options.get(position));
        preview.refreshDetails();
    }
}
