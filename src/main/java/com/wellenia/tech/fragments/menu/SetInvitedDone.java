/*
 * Confirmation screen shown after an invitation is sent. The host delivers the invitation code
 * with message 11; onMessage stores it and calls fillViews, which puts the code, the current
 * user's company id and that company's name from CompanyStore into three localized templates. The
 * done button simply goes back.
 */
package com.wellenia.tech.fragments.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.account.UserManager;

public class SetInvitedDone extends MvpFrg implements View.OnClickListener {

    Button doneButton;
    TextView verifyText;
    TextView companyIdText;
    TextView companyNameText;
    TextView contentText;

    /**
     * Empty until message 11 arrives; until then fillViews is not called, so the text views keep
     * their layout defaults.
     */
    String inviteCode = "";

    @Override
    protected View createView(LayoutInflater inflater) {
        View parentView = inflater.inflate(R.layout.fragment_menu_invited_done, null);

        doneButton = (Button) parentView.findViewById(R.id.invited_done);
        verifyText = (TextView) parentView.findViewById(R.id.invited_verify);
        companyIdText = (TextView) parentView.findViewById(R.id.invited_company_id);
        companyNameText = (TextView) parentView.findViewById(R.id.invited_company_name);
        contentText = (TextView) parentView.findViewById(R.id.invited_content);

        doneButton.setOnClickListener(this);
        return parentView;
    }

    private void fillViews() {
        // The company id comes from the logged-in user and is also the key used to look up the
        // company name below.
        String companyId = new UserManager().getCurrentUser().getCompanyId();
        String invitedCode = AppConfig.getString(R.string.invited_code);
        String invitedName = AppConfig.getString(R.string.invited_company_name);
        String invitedId = AppConfig.getString(R.string.invited_company_id);

        // Each resource string is a format template that receives exactly one value through
        // String.format.
        verifyText.setText(String.format(invitedCode, inviteCode));
        companyIdText.setText(String.format(invitedId, companyId));
        companyNameText.setText(String.format(invitedName, new CompanyStore().getCompany(companyId).getName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invited_done:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onMessage(int message, Object... objects) {
        super.onMessage(message, objects);
        switch (message) {
            case 11:
                // Only the first extra object is used, turned into text by string concatenation.
                if (objects.length > 0) {
                    inviteCode = objects[0] + "";
                    fillViews();
                }
                break;
        }
    }
}
