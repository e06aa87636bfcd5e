/*
 * Shows an editable remark, fills it from the first message argument and passes edits to
 * RemarkTextWatcher.
 */
package com.wellenia.tech.fragments.comm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;

public class Remark extends MvpFrg {
    EditText input;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_receive_remark, null);

        input = (EditText) view.findViewById(R.id.receive_remark_input);
        input.addTextChangedListener(new RemarkTextWatcher(this));
        return view;
    }

    @Override
    public void onMessage(int type, Object... args) {
        super.onMessage(type, args);
        if (args.length > 0) {
            String remark = (String) args[0];
            // args[0] is cast to String, so the host must send text here.
            input.setText(remark);

            // For non-empty text the cursor moves to the end, so "hello" puts it at 5; empty text
            // needs no selection.
            if (remark.length() > 0) {
                input.setSelection(remark.length());
            }
        }
    }
}
