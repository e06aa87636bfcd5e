/*
 * Title bar that switches between a title mode and a search mode with an input field, a clear
 * button and a suggestion list. Typing reports each change through onTextChange. Picking a String
 * suggestion fills the field and submits it: the list is hidden, the listener gets onSearchSubmit,
 * the suggestions are cleared and the keyboard is hidden. Title and search buttons report fixed
 * codes through onButtonClick: 0 for back, 1 for title right, 2 for title last, 3 for search
 * right. Editor actions go to a SearchViewEditorActionListener given this view. A suggestion
 * adapter must be set before suggestions are clicked or a search is submitted.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.managers.TechManager;

public class TechSearchView extends LinearLayout implements View.OnClickListener {


    private LinearLayout titleContainer;
    private LinearLayout searchContainer;
    private TextView titleText;
    private TextView titleLast;
    private ImageView titleRightButton;
    private ImageView clearButton;
    private ImageView rightButton;
    private ImageView leftButton;
    /**
     * Package-visible, unlike the other views.
     */
    EditText searchInput;
    TechBaseAdapter suggestionAdapter;
    private SearchViewListener listener;
    private ListView tipsList;

    public TechSearchView(Context context) {
        this(context, null);
    }

    public TechSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tech_searchview, this);
        initViews();
    }

    private void initViews() {
        titleContainer = (LinearLayout) findViewById(R.id.title_content);
        searchContainer = (LinearLayout) findViewById(R.id.title_search);
        titleText = (TextView) findViewById(R.id.title_text);
        titleLast = (TextView) findViewById(R.id.title_last);
        titleRightButton = (ImageView) findViewById(R.id.title_right);
        searchInput = (EditText) findViewById(R.id.search_et_input);
        clearButton = (ImageView) findViewById(R.id.search_iv_delete);
        rightButton = (ImageView) findViewById(R.id.search_iv_right);
        leftButton = (ImageView) findViewById(R.id.title_left);
        tipsList = (ListView) findViewById(R.id.search_lv_tips);
        tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the adapter count, and only String items are
                // submitted.
                if (position >= 0 && position < suggestionAdapter.getCount()) {
                    Object t = suggestionAdapter.getItem(position);
                    if (t instanceof String) {
                        searchInput.setText((String) t);
                        // Moves the cursor to the end of the filled-in text.
                        searchInput.setSelection(searchInput.length());
                        submitSearch((String) t);
                    }
                }
            }
        });
        clearButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        titleLast.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        rightButton.setOnClickListener(this);
        // Receives this view, so it can use the package-visible members.
        searchInput.setOnEditorActionListener(new SearchViewEditorActionListener(this));
    }

    public void setEditColor() {
    }

    /**
     * True for both INVISIBLE and GONE.
     */
    public boolean isTitleHidden() {
        return titleContainer.getVisibility() != VISIBLE;
    }

    /**
     * Entering search mode calls refreshSuggestions, which hides the list again when the adapter
     * is empty. Without an adapter the list stays visible.
     */
    public void setSearching(boolean searching) {
        if (searching) {
            titleContainer.setVisibility(GONE);
            searchContainer.setVisibility(VISIBLE);
            tipsList.setVisibility(VISIBLE);
            refreshSuggestions();
        } else {
            titleContainer.setVisibility(VISIBLE);
            searchContainer.setVisibility(GONE);
            tipsList.setVisibility(GONE);
        }
    }

    /**
     * A null or empty hint falls back to the app's search string.
     */
    public void setSearchHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            searchInput.setHint(AppConfig.getString(R.string.search));
        } else {
            searchInput.setHint(hint);
        }
    }

    public void setSearchText(String text) {
        searchInput.setText(text);
        searchInput.setSelection(searchInput.length());
    }

    /**
     * Shows or hides the back button (title_left), whose click reports button 0.
     */
    public void setBackEnabled(boolean enabled) {
        leftButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public ImageView getTitleRight() {
        return titleRightButton;
    }

    public TextView getTitleLast() {
        return titleLast;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * An empty or null URL hides the button; otherwise the icon is loaded and the button shown.
     */
    public void setSearchRight(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            rightButton.setVisibility(GONE);
        } else {
            AppConfig.getImageLoader().display(rightButton, iconUrl);
            rightButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The listener runs before the suggestions are cleared, so it still sees them. The adapter's
     * item list is cleared in place, then the adapter is told. suggestionAdapter must not be null
     * here.
     */
    void submitSearch(String text) {
        tipsList.setVisibility(GONE);
        if (listener != null) {
            listener.onSearchSubmit(text);
        }
        suggestionAdapter.getItems().clear();
        suggestionAdapter.notifyDataSetChanged();
        TechManager.getInstance().hideKeyboard(searchInput);
    }

    /**
     * Without an adapter nothing changes; otherwise the list shows only while there is at least
     * one item.
     */
    public void refreshSuggestions() {
        if (suggestionAdapter != null) {
            suggestionAdapter.notifyDataSetChanged();
            if (suggestionAdapter.getCount() > 0) {
                tipsList.setVisibility(VISIBLE);
            } else {
                tipsList.setVisibility(GONE);
            }
        }
    }

    /**
     * A null adapter is ignored and the current one stays.
     */
    public void setSuggestionAdapter(TechBaseAdapter adapter) {
        if (adapter != null) {
            this.suggestionAdapter = adapter;
            tipsList.setAdapter(this.suggestionAdapter);
        }
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (listener != null) {
                    listener.onButtonClick(0);
                }
                break;
            case R.id.title_right:
                if (listener != null) {
                    listener.onButtonClick(1);
                }
                break;
            case R.id.title_last:
                if (listener != null) {
                    listener.onButtonClick(2);
                }
                break;
            case R.id.search_iv_delete:
                // Setting empty text also fires onTextChanged, which reports an empty string to
                // the listener.
                searchInput.setText("");
                clearButton.setVisibility(GONE);
                break;
            case R.id.search_iv_right:
                if (listener != null)
                    listener.onButtonClick(3);
                break;
        }
    }

    /**
     * Keeps the clear button visible only while there is text, and reports every change to the
     * listener.
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(GONE);
            }
            if (listener != null) {
                listener.onTextChange(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public interface SearchViewListener {
        void onTextChange(String str);

        void onButtonClick(int pos);

        void onSearchSubmit(String str);
    }
}
