/*
 * Fills the TechSearchView input with a tapped suggestion and submits it as a search.
 */
package com.wellenia.tech.interactor.widgets;

import android.view.View;
import android.widget.AdapterView;

class SearchViewItemClickListener implements AdapterView.OnItemClickListener {

  final TechSearchView searchView;

  SearchViewItemClickListener(TechSearchView arg) {
    searchView = arg;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // isInEditMode is true inside a layout editor preview, where taps are skipped.
    if (!searchView.isInEditMode()) {
      final String text = searchView.suggestionAdapter.getItem(position).toString().trim();
      searchView.searchInput.setText(text);
      // The caret goes to the end of the trimmed text.
      searchView.searchInput.setSelection(text.length());
      searchView.submitSearch(text);
    }
  }
}
