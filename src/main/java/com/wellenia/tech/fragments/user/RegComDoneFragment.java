/*
 * Completion screen of company registration with two buttons that both report message 200 to the
 * host. done_use sends the message alone, and done_invited adds 200 as data.
 */
package com.wellenia.tech.fragments.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;

public class RegComDoneFragment extends MvpFrg implements View.OnClickListener {
	private Button useButton;
	private Button invitedButton;

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_company_register_done,
				null);
		useButton = (Button) view.findViewById(R.id.done_use);
		invitedButton = (Button) view.findViewById(R.id.done_invited);
		useButton.setOnClickListener(this);
		invitedButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.done_use:
			sendToHost(200);
			break;
		case R.id.done_invited:
			sendToHost(200, 200);
			break;
		}
	}

}
