/*
 * Handles a pick in the header choice dialog: the picked entry of the preview's loaded choices
 * becomes the form's header, and the customer list is redrawn.
 */
package com.wellenia.tech.fragments.reject.verify;

import com.wellenia.tech.interactor.UiCallbacks;

class ChoiceSelectListener implements UiCallbacks.ModelCallback {
    final VerifyPreview preview;

    ChoiceSelectListener(VerifyPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onModelChanged(int index, int resId, Object... params) {
        this.preview.rejectInfo.setHeaderInfo(this.preview.choices.get(index));
        this.preview.fillCustomerList();
    }
}
