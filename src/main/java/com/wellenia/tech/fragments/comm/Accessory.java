/*
 * Lists attached files as blue rows, followed by a final row for picking another file, and lets
 * the user delete a file or add a new one. The file list arrives through onMessage or grows
 * through onInfoUpdated, and both rebuild the rows through refreshItems. A row's extra tells file
 * rows (0) from the picker row (-1). initList must run first, because it creates the adapter, the
 * row list and the picker presenter that the other methods use.
 */
package com.wellenia.tech.fragments.comm;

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
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.models.info.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class Accessory extends MvpListFrg<AdapterListView> implements AdapterView.OnItemClickListener, AccessoryCallback {
    /**
     * Null until onMessage passes a list or onInfoUpdated creates one.
     */
    List<FileInfo> accessories;
    private MulAdapter adapter;
    private List<SettingItem> items;

    @Override
    protected void initList() {
        setListTopMargin(15);
        this.adapter = new MulAdapter(getContext());
        // Rows are edited in place through the adapter's own list, so changes appear once
        // notifyDataSetChanged is called.
        this.items = this.adapter.getItems();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.presenter = new ImagePickerPresenter(this);
    }

    @Override
    public void onMessage(int i, Object... objArr) {
        super.onMessage(i, objArr);
        // A message without arguments keeps the current file list and only rebuilds the rows.
        if (objArr.length > 0) {
            this.accessories = (List) objArr[0];
        }
        refreshItems();
    }

    final void refreshItems() {
        this.items.clear();
        // With no files, only the picker row is added.
        int size = this.accessories == null ? 0 : this.accessories.size();
        if (this.accessories != null && size > 0) {
            for (int i = 0; i < size; i++) {
                this.items.add(new SettingItem.SettingItemBuilder().withArrow(this.accessories.get(i).getObjFile(), false).setTextColor(AppConfig.getColor(R.color.font_blue_light)).setExtra(0).build());
            }
        }
        // Trailing entry that lets the user pick another accessory
        this.items.add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.goods_select_accessory), false).setTextColor(AppConfig.getColor(R.color.font_blue_light)).setExtra(-1).build());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The click position is reduced by one before indexing rows, so position 1 maps to row 0.
        int i2 = i - 1;
        switch (this.items.get(i2).getExtra()) {
            case -1:
                if (this.presenter != null) {
                    this.presenter.choosePhoto();
                    return;
                }
                return;
            case 0:
                // File rows come first and in the same order as accessories, so the row index
                // passed to the delete listener equals the file's index in that list.
                new ButtonDialog(getActivity()).show(AppConfig.getString(R.string.dialog_title_delete), AppConfig.getString(R.string.dialog_act_confirm), new RemoveAccessoryListener(this, i2));
                return;
            default:
                return;
        }
    }

    @Override
    public void onInfoUpdated(FileInfo fileInfo) {
        // accessories starts out null until onMessage supplies a list, so create one if needed.
        if (this.accessories == null) {
            this.accessories = new ArrayList<>();
        }
        this.accessories.add(fileInfo);
        refreshItems();
    }
}
