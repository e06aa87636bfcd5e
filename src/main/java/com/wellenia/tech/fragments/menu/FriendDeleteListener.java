/*
 * Confirmation handler on InfoPersonal: once the user agrees, it sends 0 to the host and asks the
 * API to delete the contact by its key, handing the reply to FriendDeleteCallback.
 */
package com.wellenia.tech.fragments.menu;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.ApiInteractor;

class FriendDeleteListener implements UiCallbacks.PermissionResultCallback {

    final InfoPersonal owner;

    FriendDeleteListener(InfoPersonal owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(int position, boolean isSuccess, Object... objects) {
        if (isSuccess) {
            owner.sendToHost(0);
            ApiInteractor.getInstance().deleteFriend(owner.contact.getKey(), new FriendDeleteCallback(this));
        }
    }

}
