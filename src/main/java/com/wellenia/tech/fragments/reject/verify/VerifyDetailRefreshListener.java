/*
 * Treats the event's type argument as the chosen reject reason, stores it as text on the reject
 * item and redraws the detail screen; the index and parameters are ignored.
 */
package com.wellenia.tech.fragments.reject.verify;

import com.wellenia.tech.interactor.UiCallbacks;

class VerifyDetailRefreshListener implements UiCallbacks.ModelCallback {
    final VerifyDetail detail;

    VerifyDetailRefreshListener(VerifyDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onModelChanged(int index, int type, Object... params) {
        this.detail.rejectItem.setRejectReasonIndex("" + type);
        this.detail.refresh();
    }
}
