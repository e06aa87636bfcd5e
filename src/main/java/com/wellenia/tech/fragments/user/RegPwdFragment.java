/*
 * Asks for a password twice and passes it on only when both entries match after trimming.
 */
package com.wellenia.tech.fragments.user;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.XorBase64Codec;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;

/**
 * Password step of registration; the chosen password goes to the host, encoded, as data of
 * message 104.
 */
public class RegPwdFragment extends MvpFrg implements View.OnClickListener {
	EditText firstInput;
	EditText secondInput;
	Button nextButton;

	private TextWatcher pwdWatcher = new RegPwdWatcher(this);

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_register_newpwd, null);
		firstInput = (EditText) view.findViewById(R.id.newpwd_first);
		secondInput = (EditText) view.findViewById(R.id.newpwd_second);
		nextButton = (Button) view.findViewById(R.id.newpwd_next);
		nextButton.setOnClickListener(this);
		// Next starts unclickable, and pwdWatcher watches both fields.
		nextButton.setClickable(false);
		firstInput.addTextChangedListener(pwdWatcher);
		secondInput.addTextChangedListener(pwdWatcher);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.newpwd_next:
			String newpwd1 = firstInput.getText().toString().trim();
			String newpwd2 = secondInput.getText().toString().trim();
			// Example: "abc " and "abc" match after trimming, so the trimmed value is what gets
			// encoded; a mismatch only shows a toast and sends nothing.
			if (newpwd1.equals(newpwd2)) {
				// Only the encoded value leaves this fragment, and the plain text stays in the
				// fields.
				sendToHost(104, XorBase64Codec.encrypt(newpwd1, (byte) 0x77));
			}else{
				AppConfig.showToast(getString(R.string.error_valid_pwd_notmatch));
			}
			break;
		}
	}
}
