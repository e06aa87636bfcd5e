/*
 * Click handler for a mission row's refuse button: it reports the row position to the adapter's
 * action listener with action code 2.
 */
package com.wellenia.tech.interactor.adapters.nav;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final MissionAdapter adapter;
    final int position;
    CancelClickListener(MissionAdapter ref, int index) {
        adapter = ref;
        position = index;
    }

    @Override
    public void onClick(View v) {
        adapter.actionListener.onModelChanged(position, 2);
    }
}
