/*
 * Carries out the action chosen for ImagePickerPresenter. Event 0 takes a photo, and event 1 opens
 * the image picker with request code 2002. Any other event id is ignored. A RuntimeException while
 * launching the picker is logged and shown as a permission toast instead of being passed on.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.utils.MediaUtils;

class PermissionResultHandler implements UiCallbacks.ModelCallback {
    final ImagePickerPresenter presenter;

    PermissionResultHandler(ImagePickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onModelChanged(int eventId, int what, Object... options) {
        switch (eventId) {
            case 0:
                this.presenter.takePhoto();
                return;
            case 1:
                try {
                    // The result comes back under request code 2002, which the presenter's result
                    // handling must match.
                    this.presenter.view.launchForResultDirect(MediaUtils.pickImageIntent(), 2002);
                    return;
                } catch (RuntimeException ex) {
                    Logger.error(ex);
                    AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_camera));
                    return;
                }
            default:
                return;
        }
    }
}
