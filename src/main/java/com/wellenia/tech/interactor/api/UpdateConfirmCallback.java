/*
 * Starts the update download only when the dialog is confirmed, passing the parent's
 * showEmptyToast flag and the version URL; buttonId is not used.
 */
package com.wellenia.tech.interactor.api;

import com.wellenia.tech.interactor.UiCallbacks;

class UpdateConfirmCallback implements UiCallbacks.PermissionResultCallback {
    final VersionResultCallback parent;
    final String versionUrl;

    UpdateConfirmCallback(VersionResultCallback parent, String versionUrl) {
        this.parent = parent;
        this.versionUrl = versionUrl;
    }

    @Override
    public void onDialogResult(int buttonId, boolean ok, Object... params) {
        if (ok) {
            this.parent.outer.downloadUpdate(this.parent.showEmptyToast, this.versionUrl);
        }
    }
}
