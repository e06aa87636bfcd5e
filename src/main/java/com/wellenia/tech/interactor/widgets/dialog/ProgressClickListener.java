/*
 * Turns clicks on the ProgressDialog's cancel and OK buttons into a callback result of (0, false)
 * or (0, true) respectively.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.view.View;

import com.wellenia.tech.R;

class ProgressClickListener implements View.OnClickListener {
    final ProgressDialog progressDialog;

    ProgressClickListener(ProgressDialog arg)
    {
        progressDialog = arg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.progress_cancel:
                if (progressDialog.callback != null) {
                    progressDialog.callback.onDialogResult(0, false);
                }
                break;
            case R.id.progress_ok:
                if (progressDialog.callback != null) {
                    progressDialog.callback.onDialogResult(0, true);
                }
                break;
            default:
                break;
        }
        // Every click closes the dialog, even when no callback is set. The close comes after the
        // callback, so the callback still sees the dialog showing.
        progressDialog.dismiss();
    }
}
