/*
 * Main settings list. initList loads ImagePickerPresenter.getSettingItems into a MulAdapter, and
 * onItemClick dispatches on the clicked item's extra: extras 1 to 4 forward host messages 71 to
 * 74, extra 5 opens a logout or exit choice handled by ExitLogoutListener, and extra 6 opens a
 * language choice handled by LanguageChoiceListener. The NoticeDialog made on the logout path is
 * kept in a field so releasePresenter can dismiss it.
 */
package com.wellenia.tech.fragments.menu;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.models.info.FileInfo;

import java.util.List;

public class Setting extends MvpListFrg<AdapterListView> implements AdapterView.OnItemClickListener, AccessoryCallback {

    private MulAdapter adapter = null;
    private List<SettingItem> items;
    /**
     * Created only when the logout or exit choice is opened and null until then; releasePresenter
     * checks for null before dismissing.
     */
    NoticeDialog noticeDialog;


    @Override
    protected void initList() {
        setListTopMargin(15);
        presenter = new ImagePickerPresenter(this);
        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        items.addAll(presenter.getSettingItems());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onInfoUpdated(FileInfo info) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one against items, so row position 1 maps to items.get(0).
        switch (items.get(position - 1).getExtra()) {
            case 1:
                // Extras 1 to 4 each send host message 70 plus the extra; for example, extra 3
                // sends 73.
                sendToHost(71);
                break;
            case 2:
                sendToHost(72);
                break;
            case 3:
                sendToHost(73);
                break;
            case 4:
                sendToHost(74);
                break;
            case 5:
                // A new NoticeDialog replaces any earlier one each time this option is chosen, so
                // only the latest one is dismissed on release.
                noticeDialog = new NoticeDialog(getActivity());
                final ChoiceDialog selectDialog = new ChoiceDialog(getActivity());
                selectDialog.setCancelable(true);
                List<SettingItem> itemList = selectDialog.getItems();
                // Options are added in display order, logout first and exit second, and neither
                // carries an extra.
                itemList.add(new SettingItem.SettingItemBuilder()
                        .withArrow(AppConfig.getString(R.string.dialog_set_logout), false)
                        .build());
                itemList.add(new SettingItem.SettingItemBuilder()
                        .withArrow(AppConfig.getString(R.string.dialog_set_exit), false)
                        .build());
                selectDialog.show(new ExitLogoutListener(this));
                break;
            case 6:
                ChoiceDialog languageDialog = new ChoiceDialog(getActivity());
                languageDialog.setCancelable(true);
                List<SettingItem> languageList = languageDialog.getItems();
                // Each language option carries an extra from 0 (system) to 4 (English), matching
                // its place in the list.
                languageList.add(new SettingItem.SettingItemBuilder()
                        .withArrow(AppConfig.getString(R.string.lang_system), false)
                        .setExtra(0)
                        .build());
                languageList.add(new SettingItem.SettingItemBuilder()
                        .withArrow(AppConfig.getString(R.string.lang_china), false)
                        .setExtra(1)
                        .build());
                languageList.add(new SettingItem.SettingItemBuilder()
                        .withArrow(AppConfig.getString(R.string.lang_taiwan), false)
                        .setExtra(2)
                        .build());
                languageList.add(new SettingItem.SettingItemBuilder()
                        .withArrow(AppConfig.getString(R.string.lang_hongkong), false)
                        .setExtra(3)
                        .build());
                languageList.add(new SettingItem.SettingItemBuilder()
                        .withArrow(AppConfig.getString(R.string.lang_english), false)
                        .setExtra(4)
                        .build());
                languageDialog.show(new LanguageChoiceListener(this));
                break;
        }
    }

    @Override
    protected void releasePresenter() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        // The notice dialog is dismissed before the superclass releases the presenter.
        super.releasePresenter();
    }
}
