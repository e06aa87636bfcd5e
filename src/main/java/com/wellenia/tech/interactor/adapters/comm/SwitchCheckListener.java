/*
 * Passes a switch row's change to the adapter's checkListener as the position bound at creation
 * and the new state. Checkbox rows use the same callback, so both arrive in the same form.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.widget.CompoundButton;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final int position;
    final MulAdapter adapter;

    SwitchCheckListener(MulAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter.checkListener != null) {
            adapter.checkListener.onDialogResult(position, isChecked);
        }
    }
}
