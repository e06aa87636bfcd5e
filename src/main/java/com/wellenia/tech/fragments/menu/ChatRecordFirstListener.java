/*
 * Reacts to a confirmation dialog for SetChatRecord: a positive answer clears the chat list
 * through the owner, and a negative answer makes no call.
 */
package com.wellenia.tech.fragments.menu;

import com.wellenia.tech.interactor.UiCallbacks;

class ChatRecordFirstListener implements UiCallbacks.PermissionResultCallback {

    final SetChatRecord owner;

    ChatRecordFirstListener(SetChatRecord owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(int position, boolean isSuccess, Object... objects) {
        if (isSuccess) {
            owner.clearChatList();
        }
    }

}
