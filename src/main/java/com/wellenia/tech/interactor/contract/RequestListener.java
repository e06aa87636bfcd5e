package com.wellenia.tech.interactor.contract;

import java.util.Map;

/**
 * Receives event and error reports, plus the loading start and end of the requests it serves.
 */
public interface RequestListener {
	void onRequestResult(String string, boolean b, Map<String, Object> parameters);
	void onRequestError(String string, Throwable e, int style);

	void showLoading();
	void hideLoading();
}
