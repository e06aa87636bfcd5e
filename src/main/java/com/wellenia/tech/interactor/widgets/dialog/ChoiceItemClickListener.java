/*
 * Sends a tapped ChoiceDialog option's position and its item's extra value to the callback, then
 * closes the dialog.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.view.View;
import android.widget.AdapterView;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ChoiceDialog choiceDialog;

    ChoiceItemClickListener(ChoiceDialog arg)
    {
        choiceDialog = arg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (null != choiceDialog.callback) {
            choiceDialog.callback.onModelChanged(position, choiceDialog.getItems()
                    .get(position).getExtra());
        }
        // Dismissal happens even when no callback is set.
        choiceDialog.dismiss();
    }
}
