/*
 * On a cancel event, dismisses the ButtonDialog only when its cancelable flag is set; otherwise
 * the event is ignored.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;

class ButtonCancelListener implements DialogInterface.OnCancelListener {
    final ButtonDialog buttonDialog;

    ButtonCancelListener(ButtonDialog arg)
    {
        buttonDialog = arg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (buttonDialog.cancelable) {
            buttonDialog.dismiss();
        }
    }
}
