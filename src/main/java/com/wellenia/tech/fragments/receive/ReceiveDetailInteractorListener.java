/*
 * Forwards model-change events to the receive detail's current line. Field id 7 stores the first
 * argument as its extra info, id 8 as its extra note, and any other id is ignored.
 */
package com.wellenia.tech.fragments.receive;

import com.wellenia.tech.interactor.UiCallbacks;

class ReceiveDetailInteractorListener implements UiCallbacks.ModelCallback {
    final ReceiveDetail detail;

    ReceiveDetailInteractorListener(final ReceiveDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onModelChanged(int type, int fid, Object... objs) {
        switch (fid) {
            case 7:
                // If no arguments are passed, the event is dropped and the field keeps its value.
                if (objs.length > 0) {
                    detail.receiveItem.setExtraInfo("" + objs[0]);
                }
                break;

            case 8:
                if (objs.length > 0) {
                    detail.receiveItem.setExtraNote("" + objs[0]);
                }
                break;

            default:
                break;
        }
    }
}
