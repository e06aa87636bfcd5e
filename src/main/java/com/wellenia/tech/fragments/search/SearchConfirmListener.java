/*
 * Reacts to a confirmation dialog. When the user confirms, it shows the mission's notice dialog
 * and asks SyncManager to accept the notice for this mission. It passes a SearchRequestCallback
 * that dismisses that dialog again when the request ends.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.MissionInfo;

class SearchConfirmListener implements UiCallbacks.PermissionResultCallback {
	final SearchMission mission;
	final MissionInfo info;
	SearchConfirmListener(SearchMission mission, MissionInfo info){
		this.mission = mission;
		this.info = info;
	}
	
	@Override
	public void onDialogResult(int actionId, boolean result, Object... data) {
		// A negative result does nothing, and actionId and data are never read.
		if (result) {
			mission.noticeDialog.show(AppConfig
					.getString(R.string.dialog_notice_operation));
			SyncManager.getInstance().acceptPocNotice(
					DateTimeUtils.toLongOrZero(info.getSourceId()),
					info.getMissionId(), new SearchRequestCallback(this));
		}
	}

}
