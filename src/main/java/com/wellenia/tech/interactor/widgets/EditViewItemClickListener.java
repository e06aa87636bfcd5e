/*
 * Copies a tapped suggestion into the TechEditView input and submits it straight away.
 */
package com.wellenia.tech.interactor.widgets;

import android.view.View;
import android.widget.AdapterView;

class EditViewItemClickListener implements AdapterView.OnItemClickListener {

	final TechEditView editView;

	EditViewItemClickListener(TechEditView arg) {
		editView = arg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final String text = editView.suggestionAdapter.getItem(position).toString().trim();
		editView.inputView.setText(text);
		// Puts the caret after the last character of the trimmed text, e.g. at index 5 for
		// "hello".
		editView.inputView.setSelection(text.length());
		editView.onSubmit(text);
	}
}
