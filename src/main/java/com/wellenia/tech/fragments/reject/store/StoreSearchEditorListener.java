/*
 * Sends the trimmed search text to the host under code 11 when the keyboard's search action fires
 * in StoreSearch's input.
 */
package com.wellenia.tech.fragments.reject.store;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class StoreSearchEditorListener implements TextView.OnEditorActionListener {
    final StoreSearch search;
    StoreSearchEditorListener(StoreSearch search) {
        this.search = search;
    }
    @Override
    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Empty input returns false, leaving the action unhandled; every other action returns
            // true and is swallowed without effect.
            if (TextUtils.isEmpty(search.searchInput.getText())) {
                return false;
            }
            search.sendToHost(11, search.searchInput.getText().toString()
                    .trim());
        }
        return true;
    }
}
