/*
 * List screen of message notification switches. initList fills a MulAdapter with the items from
 * ImagePickerPresenter.getMessageSettingItems and registers this fragment as the check listener.
 * When a switch changes, onDialogResult looks up the item at that position and writes the new
 * state to the matching TechManager setting.
 */
package com.wellenia.tech.fragments.menu;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FileInfo;

import java.util.List;

public class SetMsg extends MvpListFrg<AdapterListView> implements UiCallbacks.PermissionResultCallback,
        AccessoryCallback {

    private MulAdapter adapter = null;
    private List<SettingItem> items;

    @Override
    protected void initList() {
        setListTopMargin(15);
        presenter = new ImagePickerPresenter(this);
        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        items.addAll(presenter.getMessageSettingItems());
        adapter.setCheckListener(this);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.pressed_trans2gray);
    }

    @Override
    public void onInfoUpdated(FileInfo info) {

    }

    @Override
    public void onDialogResult(int position, boolean isSuccess, Object... objects) {
        // The item's extra picks the setter: 1 setReceiveMsg, 2 setReceiveRss, 3 setReceiveVoice,
        // 4 setReceiveVibrate, each receiving isSuccess as the switch state. Any other extra is
        // ignored, and position indexes items directly, with no offset.
        switch (items.get(position).getExtra()) {
            case 1:
                TechManager.getInstance().setReceiveMsg(isSuccess);
                break;
            case 2:
                TechManager.getInstance().setReceiveRss(isSuccess);
                break;
            case 3:
                TechManager.getInstance().setReceiveVoice(isSuccess);
                break;
            case 4:
                TechManager.getInstance().setReceiveVibrate(isSuccess);
                break;
        }
    }
}
