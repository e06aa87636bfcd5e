/*
 * Shows a list of strings as single-label rows. By default each label is the search_head string
 * resource formatted with the item as its argument; disableSearchHead switches to the raw item and
 * nothing turns it back on. Rows use the base adapter's single view type.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;

public class SuggestionAdapter extends TechBaseAdapter<String> {
    /**
     * Background resource for a row's R.id.root view; 0 keeps the layout's. It is applied only
     * when a row is inflated, so it must be set before rows are created.
     */
    private int highlightBackground = 0;

    public SuggestionAdapter(Context context) {
        super(context);
    }

    private boolean searchHeadEnabled = true;

    public void disableSearchHead() {
        searchHeadEnabled = false;
    }

    public void setHighlightBackground(int resId) {
        highlightBackground = resId;
    }

    @Override
    public View getRowView(int type, int position, View convertView) {
        SuggestionHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_suggestion, null);
            holder = new SuggestionHolder((TextView) convertView.findViewById(R.id.name));

            if (highlightBackground != 0) {
                View v = convertView.findViewById(R.id.root);
                v.setBackgroundResource(highlightBackground);
            }
            convertView.setTag(holder);
        } else {
            holder = (SuggestionHolder) convertView.getTag();
        }
        if (searchHeadEnabled) {
            // The format is read from resources on each bind.
            String format = AppConfig.getString(R.string.search_head);
            holder.label.setText(String.format(format, items.get(position)));
        } else {
            holder.label.setText(items.get(position));
        }

        return convertView;
    }

    protected class SuggestionHolder {
        protected TextView label;

        public SuggestionHolder(TextView label) {
            this.label = label;
        }
    }
}
