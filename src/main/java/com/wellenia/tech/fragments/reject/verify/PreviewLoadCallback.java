/*
 * Receives the header choices loaded for a preview, appends them to the preview's shared choices
 * list and, when that list is then non-empty, applies a choice in the mode fixed at construction.
 */
package com.wellenia.tech.fragments.reject.verify;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.ErpInfo;

import java.util.List;

class PreviewLoadCallback implements Callable.ResultCallback<List<ErpInfo>> {
    final VerifyPreview preview;
    final boolean showChoices;

    PreviewLoadCallback(VerifyPreview preview, boolean showChoices) {
        this.preview = preview;
        this.showChoices = showChoices;
    }

    @Override
    public void onSuccess(List<ErpInfo> data) {
        this.preview.choices.addAll(data);
        if (this.preview.choices.size() > 0) {
            // true sets the first choice as header, false opens the picker dialog.
            this.preview.applyChoice(this.showChoices);
        }
    }

    @Override
    public void onFailure(Throwable error, int errorCode) {
    }
}
