/*
 * Offers three clean-up actions from a settings list. Each item, chosen by its extra value from 1
 * to 3, shows the same confirmation dialog with its own message and its own listener object
 * holding this fragment. clearChatList, clearAllChats and clearCache each show a notice dialog and
 * then submit their own task, for conversations, the chat cache or the general cache.
 */
package com.wellenia.tech.fragments.menu;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.models.info.FileInfo;

import java.util.List;

public class SetChatRecord extends MvpListFrg<AdapterListView> implements AdapterView.OnItemClickListener, AccessoryCallback {

    NoticeDialog noticeDialog;
    private ButtonDialog clearDialog;

    private MulAdapter adapter = null;
    private List<SettingItem> items;

    @Override
    protected void initList() {
        setListTopMargin(15);
        presenter = new ImagePickerPresenter(this);
        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        items.addAll(presenter.getChatRecordItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.drawable.pressed_trans2gray);
        // Both dialogs are built once here and reused for every item. clearDialog gets an empty
        // first button text and a light blue clear button.
        clearDialog = new ButtonDialog(getActivity());
        clearDialog.setCancelable(true);
        clearDialog.setButtonTexts("", AppConfig.getString(R.string.clear));
        clearDialog.setButtonColors(AppConfig.getColor(R.color.font_gray), AppConfig.getColor(R.color.font_blue_light));
        noticeDialog = new NoticeDialog(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Positions run one ahead of items, so position 1 is the first item. Extras other than 1
        // to 3 fall through and do nothing.
        SettingItem item = items.get(pos - 1);
        switch (item.getExtra()) {
            case 1:
                clearDialog.show(AppConfig.getString(R.string.dialog_clear_allchatlist), new ChatRecordFirstListener(this));
                break;
            case 2:
                clearDialog.show(AppConfig.getString(R.string.dialog_clear_allchat), new ChatRecordSecondListener(this));
                break;
            case 3:
                clearDialog.show(AppConfig.getString(R.string.dialog_clear_allcache), new ChatRecordThirdListener(this));
                break;
            default:
                break;
        }


    }

    /**
     * The three clear methods share one pattern: show the delete notice, then submit a task that
     * holds this fragment; only the task class differs.
     */
    final void clearChatList() {
        noticeDialog.show(AppConfig.getString(R.string.dialog_notice_delete));
        new ClearConversationsTask(this).submit();
    }

    final void clearAllChats() {
        noticeDialog.show(AppConfig.getString(R.string.dialog_notice_delete));
        new ClearChatCacheTask(this).submit();
    }

    final void clearCache() {
        noticeDialog.show(AppConfig.getString(R.string.dialog_notice_delete));
        new ClearCacheTask(this).submit();
    }

    @Override
    public void onInfoUpdated(FileInfo info) {

    }
}
