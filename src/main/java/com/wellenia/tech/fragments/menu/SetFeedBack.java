/*
 * Collects free-text feedback and passes it, trimmed, to the presenter's submitFeedback when the
 * done button is tapped. Blank input only shows a toast.
 */
package com.wellenia.tech.fragments.menu;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.models.info.FileInfo;

public class SetFeedBack extends MvpFrg<AdapterListView> implements View.OnClickListener, AccessoryCallback {
    EditText feedbackInput;
    Button doneButton;

    @Override
    protected View createView(LayoutInflater inflater) {
        presenter = new ImagePickerPresenter(this);
        View rootView = inflater.inflate(R.layout.fragment_menu_set_feedback, null, false);
        feedbackInput = (EditText) rootView.findViewById(R.id.feedback_txt);
        doneButton = (Button) rootView.findViewById(R.id.feedback_done);
        doneButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed before the check, so input of only spaces counts as empty, and the
        // same trimmed text is what gets submitted.
        if (TextUtils.isEmpty(feedbackInput.getText().toString().trim())) {
            AppConfig.showToast(AppConfig.getString(R.string.setting_set_feedback_empty));
        }else
            presenter.submitFeedback(feedbackInput.getText().toString().trim());
    }

    @Override
    public void onInfoUpdated(FileInfo info) {

    }
}
