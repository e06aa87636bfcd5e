/*
 * Shows an order's handling options as check-box rows, with their initial states taken from the
 * order's DealMethodFlags. onMessage replaces the order and flags, then rebuilds the rows. Check
 * changes go to DealMethodOptionListener, which receives this fragment. Each row's extra
 * identifies its option: 1 for reject, 2 for add goods, 3 for cut payment.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.models.info.DealMethodFlags;
import com.wellenia.tech.models.info.OrderFormInfo;

import java.util.List;

public class DealMethod extends MvpListFrg {
    private MulAdapter adapter;
    private OrderFormInfo deal;
    List<SettingItem> items;
    /**
     * Starts as empty flags so the field is set before the first message; onMessage replaces it
     * with the order's own flags object.
     */
    DealMethodFlags summary = new DealMethodFlags();

    @Override
    protected void initList() {
        setListTopMargin(15);
        this.adapter = new MulAdapter(getContext());
        this.items = this.adapter.getItems();
        this.listView.setAdapter(this.adapter);
        this.adapter.setCheckListener(new DealMethodOptionListener(this));
    }

    @Override
    public void onMessage(int i, Object... objArr) {
        super.onMessage(i, objArr);
        // Messages without arguments leave the order and rows unchanged.
        if (objArr.length > 0) {
            this.deal = (OrderFormInfo) objArr[0];
            this.summary = this.deal.getExtraInfo();
            this.items.clear();
            fillItems();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after deal and summary are set, since it reads both.
     */
    private void fillItems() {
        this.items.add(new SettingItem.SettingItemBuilder().withCheckBox(AppConfig.getString(R.string.dealmethod_reject_goods), this.summary.isRejectGoods()).setExtra(1).build());
        // Mode 3 offers no "add goods" option
        if (3 != this.deal.getMode()) {
            this.items.add(new SettingItem.SettingItemBuilder().withCheckBox(AppConfig.getString(R.string.dealmethod_add_goods), this.summary.isAddGoods()).setExtra(2).build());
        }
        this.items.add(new SettingItem.SettingItemBuilder().withCheckBox(AppConfig.getString(R.string.dealmethod_cut_payment), this.summary.isCutPayment()).setExtra(3).build());
    }
}
