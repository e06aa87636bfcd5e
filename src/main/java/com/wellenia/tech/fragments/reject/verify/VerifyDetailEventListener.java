/*
 * Routes detail-screen model events into the reject item: type 7 stores the first parameter as
 * extra info and type 8 stores it as extra note, both as text; other types, and calls with no
 * parameters, change nothing.
 */
package com.wellenia.tech.fragments.reject.verify;

import com.wellenia.tech.interactor.UiCallbacks;

class VerifyDetailEventListener implements UiCallbacks.ModelCallback {
    final VerifyDetail detail;

    VerifyDetailEventListener(VerifyDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onModelChanged(int index, int type, Object... params) {
        switch (type) {
            case 7:
                if (params.length > 0) {
                    // Concatenating with an empty string turns a null parameter into the text
                    // "null" instead of failing.
                    this.detail.rejectItem.setExtraInfo("" + params[0]);
                }
                break;
            case 8:
                if (params.length > 0) {
                    this.detail.rejectItem.setExtraNote("" + params[0]);
                }
                break;
            default:
        }
    }
}
