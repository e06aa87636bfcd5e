/*
 * Drives password recovery in two server steps. Tapping the request button validates and stores
 * the mobile, then checks through FindMobileCheckCallback that it is registered. Only after that
 * check does checkMobile ask for an SMS code, and FindSendCodeCallback starts countdownTask when
 * that succeeds. Tapping next compares the two passwords and posts mobile, password and code to
 * setAccountPassword, with FindSubmitCallback handling the reply. sendToHost(0) goes out before
 * each request, and the callbacks answer with sendToHost(-1), either directly or through
 * resetRequestButton.
 */
package com.wellenia.tech.fragments.user;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.ResourceUriUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;

public class FindFragment extends MvpFrg implements View.OnClickListener {
	EditText phoneInput;
	EditText codeInput;
	EditText newPwdInput;
	EditText confirmPwdInput;
	TextView requestCodeButton;
	Button nextButton;

	/**
	 * Length of the countdown; countdown is reset to it before each code request and by
	 * resetRequestButton.
	 */
	int countdownSeconds = 60;
	int countdown = countdownSeconds;
	/**
	 * Mobile captured by validateMobile. submitNewPassword reuses it, so a code requested for one
	 * number is submitted with that number even if the field was edited afterwards.
	 */
	private String mobile = "";
	/**
	 * Posted by FindSendCodeCallback one second after a code has been sent.
	 */
	Runnable countdownTask = new CountdownTask(this);

	private TextWatcher inputWatcher = new FindInputWatcher(this);

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_find_req, null);
		phoneInput = (EditText) view.findViewById(R.id.find_mobile);
		codeInput = (EditText) view.findViewById(R.id.find_code);
		requestCodeButton = (TextView) view.findViewById(R.id.find_request);
		newPwdInput = (EditText) view.findViewById(R.id.find_first);
		confirmPwdInput = (EditText) view.findViewById(R.id.find_second);
		nextButton = (Button) view.findViewById(R.id.find_next);

		phoneInput.addTextChangedListener(inputWatcher);
		codeInput.addTextChangedListener(inputWatcher);
		newPwdInput.addTextChangedListener(inputWatcher);
		confirmPwdInput.addTextChangedListener(inputWatcher);

		nextButton.setOnClickListener(this);
		// Next starts unclickable while the request button starts clickable.
		nextButton.setClickable(false);
		requestCodeButton.setOnClickListener(this);
		requestCodeButton.setClickable(true);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_request:
			if (validateMobile()) {
				// Blocking the button before the request stops a second tap from starting a
				// parallel request; with countdownSeconds at 60 the label first shows 59.
				requestCodeButton.setClickable(false);
				countdown = countdownSeconds;
				requestCodeButton.setText("" + (countdown - 1));
				sendToHost(0);
				requestVerifyCode();
			}
			break;
		case R.id.find_next:
			submitNewPassword();
			break;
		}
	}

	private void submitNewPassword() {
		String pwd = newPwdInput.getText().toString().trim();
		String pwd2 = confirmPwdInput.getText().toString().trim();
		// Both entries are trimmed first, so trailing spaces alone never cause the mismatch toast.
		if (!pwd.equals(pwd2)) {
			AppConfig.showToast(AppConfig.getString(R.string.error_valid_pwd_notmatch));
		} else {
			String code = codeInput.getText().toString().trim();
			// Falls back to the field only when no code was requested in this view, since
			// validateMobile is what fills mobile.
			if (TextUtils.isEmpty(mobile))
				mobile = phoneInput.getText().toString().trim();
			sendToHost(0);
			AppConfig.getHttpClient()
					.post(ApiConfig.getInstance().setAccountPassword(mobile, pwd, code),
							new FindSubmitCallback(this));
		}
	}

	// Sends the verification code to the registered mobile.
	final void checkMobile() {
		AppConfig.getHttpClient()
				.post(ApiConfig.getInstance().sendSmsVerifyCode(mobile),
						new FindSendCodeCallback(this));
	}

	// Checks first whether the mobile is registered.
	private void requestVerifyCode() {
		AppConfig.getHttpClient()
				.post(ApiConfig.getInstance().checkMobile(mobile),
						new FindMobileCheckCallback(this));
	}

	final void resetRequestButton() {
		// Callbacks can arrive after the fragment has left its activity; getString needs an
		// attached fragment, so the whole reset is skipped then, including the closing
		// sendToHost(-1).
		if (getActivity() == null || requestCodeButton == null)
			return;
		countdown = countdownSeconds;
		requestCodeButton.setClickable(true);
		requestCodeButton.setText(getString(R.string.register_get_verify));
		sendToHost(-1);
	}

	private boolean validateMobile() {
		boolean result = false;
		// The trimmed number is stored even when it then fails validation.
		mobile = phoneInput.getText().toString().trim();
		if (!ResourceUriUtils.isValidPhone(mobile)) {
			AppConfig.showToast(getString(R.string.error_valid_mobile));
		} else
			result = true;
		return result;
	}
}
