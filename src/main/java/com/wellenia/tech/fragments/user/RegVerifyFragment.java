/*
 * Verification step of registration. Message 102 from the host supplies the mobile, which is shown
 * through the register_mobile_input format. Next sends the typed code to the host as message 103
 * once it has at least four characters.
 */
package com.wellenia.tech.fragments.user;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.lorrovik.uis.AppConfig;

public class RegVerifyFragment extends MvpFrg implements View.OnClickListener {
	private TextView mobileText;
	EditText codeInput;
	Button nextButton;

	private TextWatcher codeWatcher = new VerifyCodeWatcher(this);

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_register_verify, null);
		mobileText = (TextView) view.findViewById(R.id.verify_mobile);
		codeInput = (EditText) view.findViewById(R.id.verify_code);
		nextButton = (Button) view.findViewById(R.id.verify_next);
		nextButton.setOnClickListener(this);
		// Next starts unclickable, and codeWatcher is attached to the code field.
		nextButton.setClickable(false);
		codeInput.addTextChangedListener(codeWatcher);
		return view;
	}

	@Override
	public void onMessage(int msg, Object... data) {
		super.onMessage(msg, data);
		if (102 == msg) {
			// A 102 without data leaves the label as inflated.
			if (data.length > 0) {
				String mobile = String.format(
						getString(R.string.register_mobile_input), ""
								+ data[0]);
				mobileText.setText(mobile);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.verify_next:
			String code = codeInput.getText().toString().trim();
			// Example: "123" is rejected with the length toast while "1234" goes on; the length is
			// measured after trimming.
			if (code.length() < 4) {
				AppConfig.showToast(getString(R.string.error_valid_verify_length));
			} else
				sendToHost(103, code);
			break;
		}
	}
}
