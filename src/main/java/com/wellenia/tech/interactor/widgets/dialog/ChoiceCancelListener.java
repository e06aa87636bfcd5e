/*
 * On a cancel event, dismisses the ChoiceDialog only when its cancelable flag is true, and ignores
 * the event otherwise.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;

class ChoiceCancelListener implements DialogInterface.OnCancelListener {
    final ChoiceDialog choiceDialog;

    ChoiceCancelListener(ChoiceDialog arg)
    {
        choiceDialog = arg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (choiceDialog.cancelable) {
            choiceDialog.dismiss();
        }
    }
}
