/*
 * Click handler for a contacts row's company label. It forwards the captured row position, with a
 * fixed second argument of 0, to the adapter's listener, and only when one is set.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.view.View;

class ContactsClickListener implements View.OnClickListener {
    final ContactsAdapter   adapter;
    final int               position;

    ContactsClickListener (ContactsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onModelChanged(position, 0);
        }
    }
}
