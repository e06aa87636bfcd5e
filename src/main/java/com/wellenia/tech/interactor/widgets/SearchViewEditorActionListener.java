/*
 * Handles the keyboard action on a TechSearchView's input, passing its trimmed text to
 * submitSearch when the search action fires.
 */
package com.wellenia.tech.interactor.widgets;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchViewEditorActionListener implements TextView.OnEditorActionListener {

  final TechSearchView searchView;

  SearchViewEditorActionListener(TechSearchView arg) {
    searchView = arg;
  }

  @SuppressLint("InlinedApi")
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      // Empty text returns false, so the action is not consumed; text of spaces alone still passes
      // and submits an empty string.
      if (TextUtils.isEmpty(searchView.searchInput.getText())) {
        return false;
      }
      searchView.submitSearch(searchView.searchInput.getText().toString().trim());
    }
    // Any other action id is consumed and does nothing.
    return true;
  }
}
