/*
 * Dismisses the ProgressDialog when a cancel event arrives, but only if its cancelable flag is
 * true; otherwise nothing happens.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ProgressDialog progressDialog;

    ProgressCancelListener(ProgressDialog arg)
    {
        progressDialog = arg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (progressDialog.cancelable) {
            progressDialog.dismiss();
        }
    }
}
