/*
 * Finishes the cropped-icon path that FileInfoCallback starts. On success, it passes the local
 * file and t1 to copyFileToCache, closes the dialog and gives the uploaded FileInfo to the view.
 * t1 is the string the profile update reports, which UploadIconCallback sets to the icon URL.
 * Failure closes the dialog and shows the generic error.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.FileUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.models.info.FileInfo;

class SaveFileCallback implements Callable.ResultCallback<String> {
    final FileInfo info;
    final FileInfoCallback parent;

    SaveFileCallback(FileInfoCallback fileInfoCallback, FileInfo fileInfo) {
        this.parent = fileInfoCallback;
        this.info = fileInfo;
    }

    @Override
    public void onSuccess(String t1) {
        FileUtils.copyFileToCache(this.parent.file, t1);
        this.parent.dialog.dismiss();
        if (this.parent.outer.view != null) {
            this.parent.outer.view.onInfoUpdated(this.info);
        }
    }

    @Override
    public void onFailure(Throwable e, int notifyId) {
        this.parent.dialog.dismiss();
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }
}
