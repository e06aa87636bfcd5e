/*
 * Search input box that inflates tech_editview and wires a text field, a clear button, an action
 * button and a suggestion list to one SearchListener. Each text change toggles the clear button
 * and reports the text through onTextChanged2, after which a listener can update the suggestion
 * adapter and call refreshSuggestions to show or hide the list. onSubmit hides the list, reports
 * onSearchSubmit, then hides the keyboard. setSuggestionAdapter has to run before
 * refreshSuggestions, because the adapter field stays null until then.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.managers.TechManager;

/**
 * 热词搜索
 **/
public class TechEditView extends LinearLayout implements View.OnClickListener {

	EditText inputView;
	private ImageView deleteButton, actionButton;
	private ListView tipsList;

	TechBaseAdapter suggestionAdapter;
	private SearchListener listener;

	private ViewGroup rootView;

	public TechEditView(Context context) {
		this(context, null);
	}

	public TechEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this view as root attaches the layout's children to it, so bindViews can
		// find them by id straight after.
		LayoutInflater.from(context).inflate(R.layout.tech_editview, this);

		bindViews();
	}

	private void bindViews() {
		rootView = (ViewGroup) findViewById(R.id.editview_root);
		inputView = (EditText) findViewById(R.id.editview_input);
		deleteButton = (ImageView) findViewById(R.id.editview_delete);
		actionButton = (ImageView) findViewById(R.id.editview_action);
		tipsList = (ListView) findViewById(R.id.editview_tips);

		tipsList.setOnItemClickListener(new EditViewItemClickListener(this));

		deleteButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		inputView.addTextChangedListener(new TextChangeWatcher());
		inputView.setOnClickListener(this);
		inputView.setOnEditorActionListener(new EditViewEditorActionListener(this));
	}

	public void setHint(String hint) {
		if (TextUtils.isEmpty(hint)) {
			inputView.setHint("");
		} else {
			inputView.setHint(hint);
		}
	}

	public void setText(String input) {
		// Null and empty input both clear the field; only non-empty text moves the cursor.
		if (TextUtils.isEmpty(input)) {
			inputView.setText("");
		} else {
			inputView.setText(input);
			// Puts the cursor after the last character of the new text.
			inputView.setSelection(inputView.getText().length());
		}
	}

	public String getText() {
		// Surrounding whitespace is trimmed, so "  ab " comes back as "ab".
		return inputView.getText().toString().trim();
	}

	public void showAction() {
		actionButton.setVisibility(View.VISIBLE);
	}

	public void setActionIcon(String url) {
		// An empty url hides the action button; otherwise the image loader fills it and the button
		// is shown.
		if (TextUtils.isEmpty(url)) {
			actionButton.setVisibility(View.GONE);
		} else {
			AppConfig.getImageLoader().display(actionButton, url);
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	public void setInputTypeNum() {
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setInputTypeTxt() {
		inputView.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Makes the keyboard's action key a search key, which EditViewEditorActionListener answers.
	 */
	public void initSearchView() {
		inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	public void setRootBackground(int resId) {
		rootView.setBackgroundResource(resId);
	}

	final void onSubmit(String input) {
		tipsList.setVisibility(View.GONE);
		if (listener != null) {
			listener.onSearchSubmit(input);
		}
		TechManager.getInstance().hideKeyboard(inputView);
	}

	public void refreshSuggestions() {
		suggestionAdapter.notifyDataSetChanged();
		// The list is shown only while the adapter has rows after the refresh, and is hidden for
		// an empty result.
		if (suggestionAdapter.getCount() > 0) {
			tipsList.setVisibility(View.VISIBLE);
		} else {
			tipsList.setVisibility(View.GONE);
		}
	}

	public void setSuggestionAdapter(TechBaseAdapter adapter) {
		// Only the first adapter is taken; once the list has one, later calls change nothing. The
		// empty onTextChanged2 call then reports an empty query so the listener can fill the first
		// suggestions.
		if (tipsList.getAdapter() == null) {
			this.suggestionAdapter = adapter;
			tipsList.setAdapter(suggestionAdapter);
			if (listener != null) {
				listener.onTextChanged2("");
			}
		}
	}

	public void setSearchViewListener(SearchListener listener) {
		this.listener = listener;
	}

	public interface SearchListener {
		void onTextChanged2(String input);

		void onSearchSubmit(String input);

		void onAction(int tag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.editview_action: {
				if (listener != null) {
					// The action button always reports tag 0.
					listener.onAction(0);
				}
				break;
			}
			case R.id.editview_delete: {
				// Clearing the text also fires onTextChanged, which reports "" to the listener.
				inputView.setText("");
				deleteButton.setVisibility(View.GONE);
				break;
			}
		}
	}

	private class TextChangeWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit, including setText calls from this class, so the clear button
			// tracks whether any text is present.
			if (!TextUtils.isEmpty(s)) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			if (listener != null) {
				listener.onTextChanged2(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
