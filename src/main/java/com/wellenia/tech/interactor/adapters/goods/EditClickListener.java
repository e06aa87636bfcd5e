/*
 * Reports a tap on a goods preview row's edit control to the owning adapter's model callback,
 * passing the row position and action code 1.
 */
package com.wellenia.tech.interactor.adapters.goods;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final int position;
    final GoodsPreviewAdapter adapter;

    EditClickListener(GoodsPreviewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onModelChanged(position, 1); // 编辑
        }

    }

}
