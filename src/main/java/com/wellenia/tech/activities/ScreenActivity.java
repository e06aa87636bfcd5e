/*
 * Acts as the launch page: shows the logo, asks for runtime permissions, then posts
 * ScreenLogoutRunnable after a short delay. goToMain and goToLoginOrIntro are the package-visible
 * ways on to the next page. If more than one activity is already counted on resume, it skips all
 * this, opens main when a user is logged in, and finishes. JPush resume and pause calls follow the
 * activity's own lifecycle.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.api.LoginInteractor;
import com.wellenia.tech.interactor.api.LoginView;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.utils.MediaUtils;

/**
 * 启动页面
 */
public class ScreenActivity extends MvpAct<LoginView> {

	private ImageView logoView;

	/**
	 * Delay in milliseconds before ScreenLogoutRunnable runs.
	 */
	static long SPLASH_DELAY_MS = 200L;
	/**
	 * Guards against scheduling twice, since both onResume and the permission result can call
	 * scheduleNavigation.
	 */
	private boolean navigating = false;

	@Override
	protected void initViews() {
		Logger.log("xx", "onCreate");

		TechManager.addPendingActivity(this);

		setContentView(R.layout.activity_screen);
		logoView = (ImageView) findViewById(R.id.screen_logo);

		// The logo skips the image cache.
		AppConfig.getImageLoader().display(logoView, "id:2130837645", TechManager.newOptions().setIgnoreCache().build());

		presenter = new LoginInteractor(null);
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();

		Logger.log("xx", "onResume");

		// With other activities counted, the splash is not shown; the page finishes whether or not
		// a user is logged in.
		if (TechManager.getActivityCount() > 1) {
			UserManager um = new UserManager();
			if (um.countLoggedIn() > 0L) {
				launch(new Intent(AppConfig.getPackageName() + ".main"));
			}
			finish();
		} else {
			// When the request call returns true, navigation is scheduled here; otherwise
			// scheduling waits for onRequestPermissionsResult.
			if (!permissionRequested && MediaUtils.requestAllPermissions(this)) {
				scheduleNavigation();
			}
		}
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.log("xx", "onPermission");

		// If any permission is denied, a tip is shown and navigation is not scheduled.
		if (!MediaUtils.isAllGranted(grantResults)) {
			showPermissionTip(80);
		} else {
			scheduleNavigation();
		}
	}

	private void scheduleNavigation() {
		if (!navigating) {
			navigating = true;
			WorkTask.getHandler().postDelayed(new ScreenLogoutRunnable(this), SPLASH_DELAY_MS);
		}
	}

	//登录成功跳转
	final void goToMain() {
		ChatManager.getInstance().bindPushAlias();
		launch(new Intent(AppConfig.getPackageName() + ".main"));
	}

	//未登录跳转登录，或者启动引导页面（首次启动）
	final void goToLoginOrIntro() {
		if (TechManager.getInstance().isFirstRun()) {
			// The first-run flag is cleared before the intro launches, so later starts go straight
			// to login.
			TechManager.getInstance().setFirstRun(false);
			launch(new Intent(AppConfig.getPackageName() + ".introduce"));
		} else {
			launch(new Intent(AppConfig.getPackageName() + ".login"));
		}
	}

}
