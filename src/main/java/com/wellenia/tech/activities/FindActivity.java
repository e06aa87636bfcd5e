/*
 * Runs the password-recovery flow as two fragment pages in one container: FindFragment tagged
 * "101" and FindDoneFragment tagged "102". initViews installs page 101. After that, presenter
 * messages drive the screen: code 102 moves forward, and 0 and -1 show and hide the loading
 * dialog. pageId tracks the page on screen, so the title-bar left button and the back key both
 * step back one page, or close the activity from page 101.
 */
package com.wellenia.tech.activities;

import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.FileUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.user.FindDoneFragment;
import com.wellenia.tech.fragments.user.FindFragment;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;

import java.util.Map;

/*
 * 找回密码
 */
public class FindActivity extends MvpAct implements View.OnClickListener,
        UiCallbacks.BaseCallback {
    /**
     * Tag number of the page on screen; goBack reads it to choose between stepping back and
     * finishing.
     */
    private int pageId = 101;
    /**
     * Number of page tags that hideAllFragments walks from 101, which gives tags 101 and 102.
     */
    private int pageCount = 2;
    private Map<String,Object> params = new ArrayMap<>();
    // 正在加载
    private NoticeDialog  noticeDialog;

    @Override
    public void initViews() {
        // Passes the params map, still empty here, to FileUtils.saveObject under the key find_map
        // before the layout is built.
        FileUtils.saveObject("find_map",params);
        TechManager.addPendingActivity(this);
        setContentView(R.layout.activity_common);
        getTitleRight().setVisibility(View.GONE);
        getTitleLeft().setOnClickListener(this);
        getTitleText().setText(AppConfig.getString(R.string.find_pwd));
        getSwipeLayout().setEnableGesture(true);
        // Page 101 is installed with replace rather than through switchPage, so pageId's starting
        // value of 101 already matches it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_container, new FindFragment(),"101").commit();
        noticeDialog = new NoticeDialog(this);
    }

    /**
     * Adds the page only when its tag is not found, then hides all pages and shows the target.
     * Each step commits separately, so a newly added page ends up visible because its show commit
     * comes after the hide commits.
     */
    public void switchPage(int index,Object... args) {
        this.pageId = index;
        Fragment fragment = null;
        switch (index) {
        case 101:
            fragment = getSupportFragmentManager().findFragmentByTag("101");
            if (fragment == null) {
                fragment = new FindFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.common_container, fragment,"101").commit();;
            }
            break;
        case 102:
            fragment = getSupportFragmentManager().findFragmentByTag("102");
            if (fragment == null) {
                fragment = new FindDoneFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.common_container, fragment,"102")
                        .commit();
            }
            break;
        }
        hideAllFragments();
        if(fragment != null)
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    public void hideAllFragments() {
        // The bound is pageCount + 101, exclusive: with pageCount 2 the loop hides tags 101 and
        // 102, each in its own transaction.
        for (int i = 101; i < pageCount+101; i++) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag(""+i);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment)
                        .commit();
            }
        }
    }

    public void goBack() {
        // From page 102 this goes back to 101; from 101 it finishes and slides the activity out to
        // the right.
        if (pageId > 101) {
            switchPage(pageId - 1);
        } else {
            finish();
            this.overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    @Override
    public void onPresenterMessage(int msgCode, Object... args) {
        super.onPresenterMessage(msgCode, args);
        switch (msgCode) {
            case 0:
                showLoading();
                break;
            case -1:
                hideLoading();
                break;
            // Only page 102 is reached by message; returning to 101 happens through goBack.
            case 102:
                switchPage(msgCode);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        goBack();
    }

    // 返回键
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void showLoading() {
        noticeDialog.show();
    }

    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
