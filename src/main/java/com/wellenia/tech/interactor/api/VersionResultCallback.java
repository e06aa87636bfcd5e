/*
 * Reacts to the result of a version check. A non-empty URL means an update exists: it shows a
 * dialog whose confirm callback gets that URL, or starts the download straight away when the
 * presenter has no view. An empty answer shows the "already latest" toast only when showEmptyToast
 * was set, so silent checks stay quiet. Of all failures, only a connection error is shown to the
 * user.
 */
package com.wellenia.tech.interactor.api;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;

class VersionResultCallback implements Callable.ResultCallback<String> {
    final boolean showEmptyToast;
    final ImagePickerPresenter outer;

    VersionResultCallback(ImagePickerPresenter presenter, boolean showEmptyToast) {
        this.outer = presenter;
        this.showEmptyToast = showEmptyToast;
    }

    @Override
    public void onSuccess(String versionUrl) {
        if (!TextUtils.isEmpty(versionUrl)) {
            // Without a view there is no context to build a dialog from, so downloadUpdate runs at
            // once with false as its first argument.
            if (this.outer.view == null) {
                this.outer.downloadUpdate(false, versionUrl);
                return;
            }
            ButtonDialog dialog = new ButtonDialog(this.outer.view.getContext());
            // The back key is disabled, so the back key alone cannot close this dialog.
            dialog.setBackKeyEnabled(false);
            dialog.show(AppConfig.getString(R.string.dialog_title_version),
                    AppConfig.getString(R.string.dialog_act_version), new UpdateConfirmCallback(this, versionUrl));
        } else if (this.showEmptyToast) {
            AppConfig.showToast(AppConfig.getString(R.string.dialog_version_last));
        }
    }

    @Override
    public void onFailure(Throwable e, int notifyId) {
        if (HttpException.ErrorConnect == notifyId) {
            AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
        }
    }
}
