/*
 * Nickname step of member registration. The host passes the gathered parameters as the map in
 * message 104. Tapping next adds the trimmed nickname to that same map and posts it to
 * registerMember, with RegInfoCallback handling the reply.
 */
package com.wellenia.tech.fragments.user;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.managers.TechManager;

import java.util.Map;

public class RegInfoFragment extends MvpFrg implements View.OnClickListener {

	private ImageView picView;
	EditText nicknameInput;
	Button nextButton;

	/**
	 * Stays null until a 104 message carrying data arrives.
	 */
	Map<String, Object> registerParams = null;

	private TextWatcher nicknameWatcher = new RegInfoWatcher(this);

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_register_info, null);
		picView = (ImageView) view.findViewById(R.id.info_pic);
		nicknameInput = (EditText) view.findViewById(R.id.info_nickname);
		nextButton = (Button) view.findViewById(R.id.info_next);
		nicknameInput.addTextChangedListener(nicknameWatcher);
		nextButton.setOnClickListener(this);
		nextButton.setClickable(false);
		// The avatar view is filled through the app image loader with rounded square display
		// options.
		AppConfig.getImageLoader().display(picView, "id:2130903122",
				TechManager.newRoundedSquareOptions().build());
		return view;
	}

	@Override
	public void onMessage(int msg, Object... data) {
		super.onMessage(msg, data);
		if (104 == msg) {
			if (data.length > 0)
				registerParams = (Map<String, Object>) data[0];
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.info_next:
			String nickName = nicknameInput.getText().toString().trim();
			if (TextUtils.isEmpty(nickName) && registerParams != null) {
				AppConfig.showToast(getString(R.string.error_valid_nickname));
			} else {
				// The map is the host's own object, so the nickname is written into it rather than
				// into a copy.
				registerParams.put("nickname", nickName);
				register();
			}
			break;
		}
	}

	private void register() {
		// sendToHost(0) precedes the post, as in the other registration requests.
		sendToHost(0);
		AppConfig.getHttpClient()
				.post(ApiConfig.getInstance().registerMember(registerParams),
						new RegInfoCallback(this));
	}
}
