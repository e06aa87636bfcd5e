/*
 * Connects the search view to the verify return screen. Typed text becomes the only suggestion,
 * and submitting runs a search. The view's buttons turn on search mode, go back, or save the
 * search keyword as the remark and then go back.
 */
package com.wellenia.tech.activities;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.widgets.TechSearchView;

class GoodsVerifyRejectSearchListener implements TechSearchView.SearchViewListener {
    final GoodsVerifyRejectActivity activity;

    GoodsVerifyRejectSearchListener(GoodsVerifyRejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChange(String query) {
        activity.suggestions.clear();
        // Non-empty text replaces the suggestions with just that text. Clearing the field runs a
        // search with the empty query instead.
        if (!TextUtils.isEmpty(query)) {
            activity.suggestions.add(query);
        } else {
            activity.search(query);
        }
        activity.searchView.refreshSuggestions();
    }

    @Override
    public void onSearchSubmit(String query) {
        activity.search(query);
    }

    @Override
    public void onButtonClick(int command) {
        // Command 1 turns on search mode, with a store hint on page 107 or a position hint on page
        // 108. Command 0 goes back, and command 2 saves the keyword as the remark first.
        if (1 == command) {
            activity.searchView.setSearching(true);
            if (107 == activity.currentPage) {
                activity.searchView.setSearchHint(AppConfig.getString(R.string.search_store));
            } else if (108 == activity.currentPage) {
                activity.searchView.setSearchHint(AppConfig.getString(R.string.search_position));
            }
        } else if (0 == command) {
            activity.goBack();
        } else if (2 == command) {
            activity.rejectInfo.setRemark(activity.searchKeyword);
            activity.goBack();
        }
    }
}
