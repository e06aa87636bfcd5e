package com.wellenia.tech.interactor.contract;

import com.wellenia.tech.models.info.FileInfo;

/**
 * A view that also accepts a FileInfo to display through onInfoUpdated.
 */
public interface AccessoryCallback extends BaseView {
	
	void onInfoUpdated(FileInfo info);
	
}
