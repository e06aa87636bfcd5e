/*
 * Each instance is bound to one row position and its SettingItem and sends the whole current text
 * after every edit, not only the changed range. The listener tells rows apart by the
 * item.getExtra() code it receives.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports the text of an edit row as it changes, through actionListener with the row position and
 * the item's extra code (e.g. 7 batch, 8 remark) and the new text.
 */
class SettlementInfo implements TextWatcher {
    final MulAdapter adapter;
    final int position;
    final SettingItem item;

    SettlementInfo(MulAdapter adapter, int position, SettingItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no actionListener on the adapter the edit is dropped, and nothing is kept to send
        // later.
        if (adapter.actionListener != null) {
            adapter.actionListener.onModelChanged(position, item.getExtra(), s.toString());
        }
    }
}
