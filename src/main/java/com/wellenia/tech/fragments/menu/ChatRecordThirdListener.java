/*
 * Confirmation handler for SetChatRecord that calls clearCache on the owner only when the dialog
 * reports success; declining makes no call at all.
 */
package com.wellenia.tech.fragments.menu;

import com.wellenia.tech.interactor.UiCallbacks;

class ChatRecordThirdListener implements UiCallbacks.PermissionResultCallback {

    final SetChatRecord owner;

    ChatRecordThirdListener(SetChatRecord owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(int position, boolean isSuccess, Object... objects) {
        if (isSuccess) {
            owner.clearCache();
        }
    }

}
