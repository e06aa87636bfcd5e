/*
 * Final screen of password recovery, with one button whose click closes this view through
 * closeView.
 */
package com.wellenia.tech.fragments.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;

public class FindDoneFragment extends MvpFrg implements View.OnClickListener {

	private Button doneButton;

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_find_done, null);
		doneButton = (Button) view.findViewById(R.id.find_done);
		doneButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only the find_done id is handled, so clicks from any other view fall through the switch.
		switch (view.getId()) {
		case R.id.find_done:
			closeView();
			break;
		}
	}

}
