/*
 * Handles the result of an image upload for ImagePickerPresenter. With cropping on, a second
 * request saves the uploaded URL as the current user's icon and reuses the user's stored nickname,
 * gender and birthday. SaveFileCallback then finishes the work. With cropping off, the FileInfo
 * goes straight to the view.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.io.File;

class FileInfoCallback implements Callable.ResultCallback<FileInfo> {
    final File file;
    final ImagePickerPresenter outer;
    final NoticeDialog dialog;

    FileInfoCallback(ImagePickerPresenter presenter, File file, NoticeDialog progressDialog) {
        this.outer = presenter;
        this.file = file;
        this.dialog = progressDialog;
    }

    @Override
    public void onSuccess(FileInfo t) {
        if (this.outer.cropEnabled) {
            UserInfo userInfo = new PersonStore().getPersonDetail(new UserManager().getCurrentUser().getHxAccount());
            // The dialog stays open here; SaveFileCallback dismisses it when the profile update
            // succeeds or fails.
            ApiInteractor.getInstance().updateUserInfo(userInfo.getNickname(), userInfo.getGender(), userInfo.getBirthday(), t.getUrl(), new SaveFileCallback(this, t));
            return;
        }
        this.dialog.dismiss();
        // The view may be gone by the time the response arrives, so it is checked before use.
        if (this.outer.view != null) {
            this.outer.view.onInfoUpdated(t);
        }
    }

    @Override
    public void onFailure(Throwable e, int notifyId) {
        this.dialog.dismiss();
        // Connection errors get the network message; any other failure gets the generic error
        // toast.
        if (HttpException.ErrorConnect == notifyId) {
            AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
        } else {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail));
        }
    }
}
