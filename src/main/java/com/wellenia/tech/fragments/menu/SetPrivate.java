/*
 * List screen of privacy switches, built the same way as the message settings. initList loads
 * ImagePickerPresenter.getPrivacyItems into a MulAdapter with this fragment as check listener, and
 * each toggle arrives in onDialogResult, which stores it through TechManager.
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

public class SetPrivate extends MvpListFrg<AdapterListView> implements UiCallbacks.PermissionResultCallback, AccessoryCallback {

    private MulAdapter adapter = null;
    private List<SettingItem> items;

    @Override
    public void initList() {
        setListTopMargin(15);
        presenter = new ImagePickerPresenter(this);
        adapter = new MulAdapter(getActivity());
        items = adapter.getItems();
        items.addAll(presenter.getPrivacyItems());
        adapter.setCheckListener(this);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.pressed_trans2gray);
    }


    @Override
    public void onInfoUpdated(FileInfo info) {

    }

    @Override
    public void onDialogResult(int position, boolean isSuccess, Object... objects) {
        // Extra 1 maps to setDisplayPersonInfo, 2 to setFindMe, 3 to setDisplayFriend and 4 to
        // setDisplayCompany, each receiving isSuccess as the switch state. Other extras change
        // nothing, and position indexes items directly.
        switch (items.get(position).getExtra()) {
            case 1:
                TechManager.getInstance().setDisplayPersonInfo(isSuccess);
                break;
            case 2:
                TechManager.getInstance().setFindMe(isSuccess);
                break;
            case 3:
                TechManager.getInstance().setDisplayFriend(isSuccess);
                break;
            case 4:
                TechManager.getInstance().setDisplayCompany(isSuccess);
                break;
        }
    }

}
