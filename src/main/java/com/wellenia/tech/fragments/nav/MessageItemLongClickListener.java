package com.wellenia.tech.fragments.nav;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;

/**
 * Offers deletion on long-press of a conversation row. The position is shifted down by one as in
 * the tap listener. Only shifted indexes above 1 show a cancelable choice dialog with a single
 * delete entry. Its callback then opens the delete dialog for that index.
 */
class MessageItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    final MessageFrg messageFrg;

    MessageItemLongClickListener(MessageFrg frg)
    {
        messageFrg = frg;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        boolean flag = true;
        i--;
        // Indexes 0 and 1 are the notice and contact entries, which cannot be deleted.
        if (i > 1)
        {
            ChoiceDialog dialog = new ChoiceDialog(messageFrg.getActivity());
            dialog.setCancelable(true);
            dialog.getItems().add((new SettingItem.SettingItemBuilder()).withArrow(AppConfig.getString(R.string.dialog_chat_delete), false).build());
            dialog.show(new MessageDeleteCallback(this, i));
        } else
        {
            flag = false;
        }
        // True marks the long press as consumed; false leaves it unhandled for the two fixed
        // entries.
        return flag;
    }
}
