/*
 * Closes the ChoiceDialog on the back key when back handling is enabled, without invoking the
 * callback.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ChoiceKeyListener implements DialogInterface.OnKeyListener {
    final ChoiceDialog choiceDialog;

    ChoiceKeyListener(ChoiceDialog arg)
    {
        choiceDialog = arg;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        boolean handled = false;
        if (choiceDialog.backKeyEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            choiceDialog.dismiss();
            // True consumes the back key; any other key returns false for default handling.
            handled = true;
        }
        return handled;
    }
}
