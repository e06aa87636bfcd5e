package com.wellenia.tech.interactor.contract;

import java.util.Map;

/**
 * Receives event and error reports, plus resume and pause callbacks from the screen it serves.
 */
public interface RequestListener {
	void reportEvent(String string, boolean b, Map<String, Object> parameters);
	void reportError(String string, Throwable e, int style);

	void onResume();
	void onPause();
}
