/*
 * Passes a tapped ChoicePopup row's position and its item's extra value to the popup's callback,
 * then closes the popup.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.wellenia.tech.interactor.adapters.comm.SettingItem;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final ChoicePopup choicePopup;

    PopupItemClickListener(ChoicePopup arg)
    {
        choicePopup = arg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (null != choicePopup.callback) {
            // The row position indexes the adapter's item list directly, so the list must match
            // what the ListView shows.
            SettingItem item = choicePopup.adapter.getItems().get(position);
            choicePopup.callback.onModelChanged(position, item.getExtra());
        }
        // Runs whether or not a callback is set.
        choicePopup.dismiss();
    }
}
