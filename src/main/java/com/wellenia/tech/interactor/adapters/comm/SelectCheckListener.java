/*
 * Reports a checkbox row's change to the adapter's checkListener as the row position bound at
 * creation and the new checked state; nothing happens while checkListener is null.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.widget.CompoundButton;

class SelectCheckListener implements CompoundButton.OnCheckedChangeListener {
    final int position;
    final MulAdapter adapter;

    SelectCheckListener(MulAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter.checkListener != null) {
            adapter.checkListener.onDialogResult(position, isChecked);
        }
    }
}
