/*
 * Handles a tab change on the store search screen. When the chosen source mode differs from the
 * current one, it clears the reject info and records the new mode. It then either searches with
 * the typed keyword (mode 1) or reloads everything.
 */
package com.wellenia.tech.fragments.reject.store;

import android.text.TextUtils;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.utils.ImageLoader;

class SearchTabListener implements UiCallbacks.ModelCallback {
    final StoreSearch search;

    SearchTabListener(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onModelChanged(int position, int id, Object... params) {
        // Picking the mode that is already active does nothing, so existing selections are kept.
        if (search.rejectInfo.getSourceMode() != id) {
            search.rejectInfo.clearAll();
            search.rejectInfo.setSourceMode(id);
            search.wayText.setText(search.originalChoices.get(position).getTitle());
            if (1 == id) {
                search.nextButton.setClickable(false);
                ImageLoader.loadImage(search.nextButton, "drawable:2130837585");
                String keyword = search.searchInput.getText().toString().trim();
                // A blank or whitespace-only keyword sends no search, leaving the result area as
                // it was.
                if (!TextUtils.isEmpty(keyword)) {
                    search.sendToHost(11, keyword);
                }
            } else {
                search.loadAll();
            }
        }
    }
}
