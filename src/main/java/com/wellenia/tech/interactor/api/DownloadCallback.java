/*
 * Tracks an update download: it drives the progress dialog, installs the APK once the file is
 * saved, and on failure closes the dialog and, if asked to, shows a toast that separates
 * connection errors from other failures.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.widgets.dialog.ProgressDialog;
import com.wellenia.tech.managers.TechManager;

import java.io.File;

class DownloadCallback implements Callable.ProgressCallback<String> {
    final ProgressDialog dialog;
    final ImagePickerPresenter outer;
    final boolean showErrorToast;

    DownloadCallback(ImagePickerPresenter presenter, ProgressDialog progressDialog, boolean showErrorToast) {
        this.outer = presenter;
        this.dialog = progressDialog;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onProgress(long count, long current) {
        if (this.dialog != null) {
            // Percent done, from integer math: 512 bytes of 2048 gives 51200/2048 = 25.
            this.dialog.setProgress((int) ((100 * current) / count));
            // total size in megabytes (1048576 bytes each)
            this.dialog.setSizeText(((100 * count) / 1048576 / 100) + "M");
        }
    }

    @Override
    public void onSuccess(String t) {
        Logger.log("CommImpl", "path=" + t);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        File downloadFile = new File(t);
        // The install is only started if a file exists at the reported path; otherwise nothing
        // more happens after the dialog closes.
        if (downloadFile.exists()) {
            TechManager.installApk(downloadFile.getPath());
        }
    }

    @Override
    public void onFailure(Throwable e, int notifyId) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.showErrorToast) {
            // ErrorConnect in notifyId picks the network-unavailable message; any other code shows
            // the generic download failure.
            if (HttpException.ErrorConnect == notifyId) {
                AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
            } else {
                AppConfig.showToast(AppConfig.getString(R.string.error_fail_download));
            }
        }
    }
}
