/*
 * First registration step, where the user accepts the terms and enters a mobile. Next checks the
 * agreement and the number, starts the wait with sendToHost(0) and posts checkMobile with
 * PhoneRegCallback. Sending the SMS code is a separate request through sendVerifyCode, whose reply
 * goes to PhoneCheckCallback. The agreement link opens the terms page through a browser intent.
 */
package com.wellenia.tech.fragments.user;

import android.content.Intent;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.ResourceUriUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.utils.MediaUtils;

public class RegPhoneFragment extends MvpFrg implements View.OnClickListener {

	private CheckBox agreeCheck;
	private TextView agreementLink;
	EditText mobileInput;
	Button nextButton;

	private TextWatcher mobileWatcher = new PhoneInputWatcher(this);

	// Lets the callbacks of this package reach the private request below.
	static void sendVerifyCode(RegPhoneFragment fragment, String mobile) {
		fragment.sendVerifyCode(mobile);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_register_phone, null);
		agreeCheck = (CheckBox) view.findViewById(R.id.phone_check);
		agreementLink = (TextView) view.findViewById(R.id.phone_agreement);
		mobileInput = (EditText) view.findViewById(R.id.phone_mobile);
		nextButton = (Button) view.findViewById(R.id.phone_next);

		agreementLink.setClickable(true);
		agreementLink.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Next starts unclickable.
		nextButton.setClickable(false);

		mobileInput.addTextChangedListener(mobileWatcher);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.phone_agreement:
			showAgreement();
			break;
		case R.id.phone_next:
			// Invalid input gets a toast from validateInput and starts no wait.
			if (validateInput()) {
				sendToHost(0);
				requestMobileCheck();
			}
			break;
		}
	}

	/**
	 * Sends the verification code; it follows requestMobileCheck.
	 */
	private void sendVerifyCode(String mobile) {
		AppConfig.getHttpClient()
				.post(ApiConfig.getInstance().sendSmsVerifyCode(mobile),
						new PhoneCheckCallback(this, mobile));
	}

	private void requestMobileCheck() {
		// Re-reads the field rather than taking validateInput's value; both trim the same text at
		// tap time.
		String mobile = mobileInput.getText().toString().trim();
		AppConfig.getHttpClient()
				.post(ApiConfig.getInstance().checkMobile(mobile),
						new PhoneRegCallback(this, mobile));
	}

	private boolean validateInput() {
		boolean result = false;
		String mobile = mobileInput.getText().toString().trim();
		// The agreement is checked before the number, so with the box unticked only the agreement
		// toast appears, whatever was typed.
		if (agreeCheck.isChecked()) {
			if (!ResourceUriUtils.isValidPhone(mobile)) {
				AppConfig.showToast(getString(R.string.error_valid_mobile));
			} else
				result = true;
		} else {
			AppConfig.showToast(getString(R.string.error_valid_agreement));
		}
		return result;
	}

	private void showAgreement() {
		// The intent gets the agreement address from ApiConfig and the introduce title, and launch
		// starts it from this fragment.
		Intent intent = MediaUtils.createBrowserIntent(ApiConfig.getInstance()
				.getAgreement(), AppConfig.getString(R.string.register_introduce_title));
		launch(intent);
	}
}
