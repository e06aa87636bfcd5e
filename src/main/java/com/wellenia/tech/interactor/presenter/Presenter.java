/*
 * Lifecycle, activity-result and event-dispatch methods that a screen forwards to its presenter.
 */
package com.wellenia.tech.interactor.presenter;

import android.content.Intent;

public interface Presenter {

	void onStart();

	void onResume();

	void onPause();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void dispatchEvent(int type, Object... values);

	void dispatchAction(int type, Object... values);

	void onDestroy();

}
