/*
 * Maps clicks on the ButtonDialog's two buttons to a callback result: cancel sends false and OK
 * sends true, each with 0 as the first argument.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.view.View;

import com.wellenia.tech.R;

class ButtonClickListener implements View.OnClickListener {
    final ButtonDialog buttonDialog;

    ButtonClickListener(ButtonDialog arg)
    {
        buttonDialog = arg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                if (buttonDialog.callback != null) {
                    buttonDialog.callback.onDialogResult(0, false);
                }
                break;
            case R.id.button_ok:
                if (buttonDialog.callback != null) {
                    buttonDialog.callback.onDialogResult(0, true);
                }
                break;
            default:
                break;
        }
        // Every click dismisses the dialog, including ids that match neither button. Dismissal
        // comes after the callback, so the callback runs while the dialog is still showing.
        buttonDialog.dismiss();
    }
}
