package com.wellenia.tech.interactor.contract;

import android.content.Context;
import android.content.Intent;

/**
 * Screen contract used by presenters: context, grid style, activity launches, finish and lifecycle
 * callbacks.
 */
public interface BaseView {

	public Context getContext();

	public void setGridStyle(int numColumns, int selector);

	public void startActivity(Intent intent);

	public void startActivityForResult(Intent intent, int requestCode);
	
	public void startActivityWithCode(Intent intent, int requestCode);

	public void finish();

	public void onResume();
	public void onPause();
}
