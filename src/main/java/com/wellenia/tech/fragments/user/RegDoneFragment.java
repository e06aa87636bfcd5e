/*
 * Registration success screen. The host sends message 105 with the new user id, which is shown
 * through the register_done_id format. The two buttons answer with 106 for done_reg or 200 for
 * done_use.
 */
package com.wellenia.tech.fragments.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;

public class RegDoneFragment extends MvpFrg implements View.OnClickListener {
	private TextView idText;
	private Button regButton;
	private Button useButton;

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_register_done, null);
		idText = (TextView) view.findViewById(R.id.done_id);
		regButton = (Button) view.findViewById(R.id.done_reg);
		useButton = (Button) view.findViewById(R.id.done_use);

		regButton.setOnClickListener(this);
		useButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onMessage(int msg, Object... data) {
		super.onMessage(msg, data);
		if (105 == msg) {
			// A 105 without data leaves idText as inflated. data[0] becomes text by concatenation,
			// so a null shows as "null".
			if(data.length > 0){
				String uid = String.format(getString(R.string.register_done_id), ""+data[0]);
				idText.setText(uid);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.done_reg:
			sendToHost(106);
			break;
		case R.id.done_use:
			sendToHost(200);
			break;
		}
	}

}
