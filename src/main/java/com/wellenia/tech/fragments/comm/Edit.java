package com.wellenia.tech.fragments.comm;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.managers.TechManager;

public class Edit extends MvpFrg {
    EditText editText;

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(R.layout.fragment_edit_oneline, null);
        this.editText = (EditText) inflate.findViewById(R.id.et_eidt);
        this.editText.addTextChangedListener(new EditTextWatcher(this));
        return inflate;
    }

    @Override
    public void onMessage(int i, Object... objArr) {
        super.onMessage(i, objArr);
        int length = objArr.length;
        if (length > 0) {
            // Any argument is shown through its string form, so a null argument shows the text
            // "null".
            this.editText.setText(objArr[0] + "");
            // Moves the cursor to the end of the text.
            this.editText.setSelection(this.editText.getText().length());
            TechManager.getInstance().showKeyboardDelayed(this.editText);
            // A second argument switches the field to numeric input
            if (length > 1) {
                // A later message with a single argument does not switch the field back to text
                // input.
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }
}
