/*
 * Edits one text value under a label held in keyView. A message carrying arguments prefills the
 * field and, optionally, the label. A message with no arguments and what 20 sends the trimmed text
 * back to the host as message 20.
 */
package com.wellenia.tech.fragments.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.managers.TechManager;

public class ContactsAlias extends MvpFrg implements View.OnClickListener {

    private TextView keyView;
    private EditText valueView;

    @Override
    public View createView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.fragment_contacts_edit, null, false);

        keyView = (TextView) layout.findViewById(R.id.key);
        valueView = (EditText) layout.findViewById(R.id.value);
        keyView.setText(AppConfig.getString(R.string.contact_edit_alias));

        return layout;
    }

    @Override
    public void onMessage(int what, Object... args) {
        super.onMessage(what, args);
        JsonUtils.toJson(args);
        // Arguments take priority: a what-20 message that has any arguments prefills instead of
        // submitting, so onMessage(20, "Bob") sets the text to Bob.
        if (args.length > 0) {
            // load default value
            valueView.setText(DateTimeUtils.emptyIfNull("" + args[0]));
            // Puts the cursor after the prefilled text.
            valueView.setSelection(valueView.length());// place the cursor to the end
            // A second argument replaces the default alias label.
            if (args.length >= 2) {
                keyView.setText(DateTimeUtils.emptyIfNull("" + args[1]));
            }

            // Shows the keyboard after a delay, for the view that currently holds focus.
            TechManager.getInstance()
                    .showKeyboardDelayed(getActivity().getCurrentFocus());
        } else if (20 == what) {
            sendToHost(20, new Object[]{valueView.getText().toString().trim()});
        }
    }

    @Override
    public void onClick(View v) {
    }
}
