/*
 * Screen for inviting someone to the company by name, mobile number and invitation code. Edits in
 * all three fields go to one shared InvitedTextWatcher, and the code field also has
 * InvitedFocusListener; checkCode stores and verifies the code, updateSendButton gates the send
 * button, and sendInvite submits the stored code. The contact button sends message 83 to the host,
 * which answers with message 83 carrying a phone number.
 */
package com.wellenia.tech.fragments.menu;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.api.ApiInteractor;

public class SetInvited extends MvpFrg implements View.OnClickListener {

    Button sendButton;
    ImageView contactButton;
    EditText mobileInput;
    EditText codeInput;
    TextView nameInput;

    /**
     * Set by each checkCode call to the trimmed code text; sendInvite and updateSendButton read
     * this value, not the live field.
     */
    String code = "";

    @Override
    protected View createView(LayoutInflater inflater) {
        View parentView = inflater.inflate(R.layout.fragment_menu_invited_send, null);

        sendButton = (Button) parentView.findViewById(R.id.invited_send);
        contactButton = (ImageView) parentView.findViewById(R.id.invited_get_contact);
        mobileInput = (EditText) parentView.findViewById(R.id.invited_mobile);
        codeInput = (EditText) parentView.findViewById(R.id.invited_code);
        nameInput = (EditText) parentView.findViewById(R.id.invited_name);

        sendButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        codeInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        mobileInput.addTextChangedListener(textWatcher);
        codeInput.setOnFocusChangeListener(new InvitedFocusListener(this));
        return parentView;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("frg", "phone=" + v.getId());
        switch (v.getId()) {
            case R.id.invited_send:
                sendInvite();
                break;
            case R.id.invited_get_contact:
                sendToHost(83);
                break;
        }
    }

    private void sendInvite() {
        // Sends the stored code rather than the current codeInput text, so the value sent is the
        // one from the most recent checkCode call.
        ApiInteractor.getInstance().sendCompanyInvitation(code, nameInput.getText().toString().trim(),
                mobileInput.getText().toString().trim(), new InvitedCodeCallback(this));
    }

    final void checkCode() {
        // Returns early while the views are not yet created, so calling this before createView
        // does nothing.
        if (sendButton == null)
            return;
        code = codeInput.getText().toString().trim();
        // A blank code skips the server check but still empties the stored code, so
        // updateSendButton keeps the button disabled.
        if (!TextUtils.isEmpty(code)) {
            ApiInteractor.getInstance().verifyCode(code, new UserCodeCallback(this));
        }
    }

    @Override
    public void onMessage(int message, Object... objects) {
        super.onMessage(message, objects);
        switch (message) {
            case 83:
                if (objects != null && objects.length > 0) {
                    // The phone number arrives as objects[0]; the cursor is then moved to the end
                    // of the inserted text.
                    mobileInput.setText(objects[0] + "");
                    mobileInput.setSelection(mobileInput.length());
                    Logger.debug("frg", "phone=" + objects[0]);
                }
                break;
        }
    }

    // The send button is only enabled once every field and the code are filled in.
    final void updateSendButton() {
        if (!TextUtils.isEmpty(mobileInput.getText().toString().trim()) && !TextUtils.isEmpty(codeInput.getText().toString().trim())
                && !TextUtils.isEmpty(nameInput.getText().toString().trim()) && !TextUtils.isEmpty(code)) {
            // Clickability and background change together, so a gray button also ignores taps.
            sendButton.setClickable(true);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_fillet_blue));
        } else {
            sendButton.setClickable(false);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_fillet_gray));
        }
    }

    /**
     * Field initializers run during construction, so this shared watcher already exists when
     * createView attaches it to the three inputs.
     */
    private TextWatcher textWatcher = new InvitedTextWatcher(this);
}
