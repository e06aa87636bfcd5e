/*
 * Closes the NoticeDialog on the back key when backKeyEnabled is true, consuming that key and
 * leaving every other key to default handling.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NoticeKeyListener implements DialogInterface.OnKeyListener {
    final NoticeDialog noticeDialog;

    NoticeKeyListener(NoticeDialog arg)
    {
        noticeDialog = arg;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        boolean handled = false;
        if (noticeDialog.backKeyEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            noticeDialog.dismiss();
            handled = true;
        }
        return handled;
    }
}
