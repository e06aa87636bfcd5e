/*
 * Connects the search view to the store return screen. Typed text becomes the only suggestion, and
 * submitting dispatches a search. The view's buttons turn on search mode, go back, or save the
 * selected key as the remark and then go back.
 */
package com.wellenia.tech.activities;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.widgets.TechSearchView;

class GoodsStoreRejectSearchListener implements TechSearchView.SearchViewListener {
    final GoodsStoreRejectActivity activity;

    GoodsStoreRejectSearchListener(GoodsStoreRejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChange(String query) {
        activity.suggestions.clear();
        // Non-empty text replaces the suggestions with just that text. Clearing the field
        // dispatches a search with the empty query instead.
        if (!TextUtils.isEmpty(query)) {
            activity.suggestions.add(query);
        } else {
            activity.dispatchSearch(query);
        }
        activity.searchView.refreshSuggestions();
    }

    @Override
    public void onSearchSubmit(String query) {
        activity.dispatchSearch(query);
    }

    @Override
    public void onButtonClick(int command) {
        // Command 1 turns on search mode, with a store hint on page 107, a position hint on page
        // 108, or a product hint on page 104. Command 0 goes back, and command 2 saves the
        // selected key as the remark first.
        if (1 == command) {
            activity.searchView.setSearching(true);
            if (107 == activity.currentPage) {
                activity.searchView.setSearchHint(AppConfig.getString(R.string.search_store));
            } else if (108 == activity.currentPage) {
                activity.searchView.setSearchHint(AppConfig.getString(R.string.search_position));
            } else if (104 == activity.currentPage) {
                activity.searchView.setSearchHint(AppConfig.getString(R.string.search_product));
            }
        } else if (0 == command) {
            activity.goBack();
        } else if (2 == command) {
            activity.orderForm.setRemark(activity.selectedKey);
            activity.goBack();
        }
    }
}
