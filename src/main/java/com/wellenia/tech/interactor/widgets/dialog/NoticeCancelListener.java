/*
 * Dismisses the NoticeDialog on a cancel event only if its cancelable flag is set; otherwise the
 * event has no effect.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;

class NoticeCancelListener implements DialogInterface.OnCancelListener {
    final NoticeDialog noticeDialog;

    NoticeCancelListener(NoticeDialog arg)
    {
        noticeDialog = arg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (noticeDialog.cancelable) {
            noticeDialog.dismiss();
        }
    }
}
