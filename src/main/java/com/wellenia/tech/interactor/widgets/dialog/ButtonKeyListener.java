/*
 * Handles key events on the ButtonDialog. When back handling is enabled, the back key reports a
 * negative result (0, false) and closes the dialog.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ButtonKeyListener implements DialogInterface.OnKeyListener {
    final ButtonDialog buttonDialog;

    ButtonKeyListener(ButtonDialog arg)
    {
        buttonDialog = arg;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        boolean handled = false;
        if (buttonDialog.backKeyEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            if (buttonDialog.callback != null) {
                buttonDialog.callback.onDialogResult(0, false);
            }
            buttonDialog.dismiss();
            // True consumes the key. Other keys, or back when disabled, return false and get
            // default handling.
            handled = true;
        }
        return handled;
    }
}
