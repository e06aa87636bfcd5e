/*
 * Focus listener for MulAdapter's edit rows: when a view with id R.id.edit gains focus, it hands
 * the view to the adapter's focusView, which also requests focus from touch.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.view.View;

import com.wellenia.tech.R;

class EditFocusListener implements View.OnFocusChangeListener {
    final MulAdapter adapter;

    EditFocusListener(MulAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (R.id.edit == v.getId() && hasFocus) {
            adapter.focusView(v);
        }
    }
}
