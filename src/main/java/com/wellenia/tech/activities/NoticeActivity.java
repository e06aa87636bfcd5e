/*
 * Shows a two-page notice screen in a single container. Page "0" is the notice list and page "1"
 * is a single notice item. Presenter message 0 carries a notice type and argument. It picks a
 * title for the type and opens the item page. showPage hides both pages, shows one and, 150 ms
 * later, schedules that page's load event through NoticeInvokeRunnable. The back key and the
 * title's left button return from the item page to the list, or finish the activity on the list.
 */
package com.wellenia.tech.activities;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.contacts.Notice;
import com.wellenia.tech.fragments.contacts.NoticeItem;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.api.ApiInteractor;

public class NoticeActivity extends MvpAct implements View.OnClickListener, UiCallbacks.BaseCallback {
    /**
     * The item page's title, type and argument are kept so onResume can schedule its load again
     * with the same values.
     */
    private String noticeTitle = "";
    private int noticeType = -1;
    private String noticeArg = "";

    boolean exitArmed = false;
    private int currentPage = 0;
    /**
     * Pages are tagged "0" up to pageCount - 1; hideAllFragments hides exactly this range.
     */
    private int pageCount = 2;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_common);
        getTitleLeft().setOnClickListener(this);
        getTitleText().setOnClickListener(this);
        getSwipeLayout().setEnableGesture(true);
        getTitleText().setText(AppConfig.getString(R.string.notice_act));
        getSupportFragmentManager().beginTransaction().replace(R.id.common_container, new Notice(), "0").commit();
    }

    @Override
    public void onPresenterMessage(int messageId, Object... args) {
        super.onPresenterMessage(messageId, args);
        if (messageId == 0) {
            // args[0] is the notice type, and args[1] is read only for type 0. An empty argument
            // becomes "0". Types other than 0, 1 and 2 keep the previous title.
            noticeType = DateTimeUtils.toIntOrZero("" + args[0]);
            if (noticeType == 0) {
                noticeArg = "" + args[1];
                if (TextUtils.isEmpty(noticeArg)) {
                    noticeArg = "0";
                } else {
                    ApiInteractor.getInstance().loadUserByName(new UserManager().getCurrentUser().getToken(), null);
                }
                noticeTitle = new PersonStore().getCurrentPersonBrief().getName();
            } else if (1 == noticeType) {
                noticeTitle = getString(R.string.notice_system);
            } else if (2 == noticeType) {
                noticeTitle = getString(R.string.notice_sp);
            }
            // The title goes in args[0]. showPage passes only args[1] and args[2] (type and
            // argument) to the item page's event.
            showPage(1, noticeTitle, noticeType, noticeArg);
        }
    }

    /**
     * For index 1, args must have at least three entries; only the second and third are forwarded.
     * Example: showPage(1, title, 0, "0") schedules event 1 with (0, "0"). Any other index
     * forwards the args unchanged. An index other than 0 or 1 leaves the title blank and every
     * page hidden, and no event is scheduled.
     */
    public void showPage(int index, Object... args) {
        String title = "";
        currentPage = index;
        Fragment pageToShow = null;
        switch (index) {
            case 0:
                title = AppConfig.getString(R.string.notice_act);
                pageToShow = getSupportFragmentManager().findFragmentByTag("0");
                if (pageToShow == null) {
                    pageToShow = new Notice();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, pageToShow, "0").commit();
                }
                break;
            case 1:
                title = noticeTitle;
                pageToShow = getSupportFragmentManager().findFragmentByTag("1");
                if (pageToShow == null) {
                    pageToShow = new NoticeItem();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, pageToShow, "1").commit();
                }
                break;
        }
        hideAllFragments();
        getTitleText().setText(title);
        if (pageToShow != null) {
            getSupportFragmentManager().beginTransaction().show(pageToShow).commit();
            if (1 == index) {
                scheduleEvent(index, args[1], args[2]);
            } else {
                scheduleEvent(index, args);
            }
        }
    }

    public void scheduleEvent(int eventId, Object... args) {
        // Each call posts its own runnable to the WorkTask handler, which runs 150 ms after being
        // posted.
        WorkTask.getHandler().postDelayed(new NoticeInvokeRunnable(this, eventId, args), 150L);
    }

    public void hideAllFragments() {
        for (int index = 0; index < pageCount; index++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(index + "");
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }

    public void goBack() {
        // From the item page, back returns to the list. From the list, it finishes the activity
        // with a slide-out-right animation.
        if (currentPage > 0) {
            showPage(0);
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whichever page is visible each time the activity resumes. The item page gets the
        // type and argument saved when it was opened.
        if (currentPage == 0) {
            scheduleEvent(0);
        } else if (1 == currentPage) {
            scheduleEvent(1, noticeType, noticeArg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                goBack();
                break;
            case R.id.title_text:
                // a second tap on the title within 1.5 s while the item page is shown
                if ((1 == currentPage) && exitArmed) {
                    exitArmed = false;
                    scheduleEvent(1, 1);
                } else {
                    exitArmed = true;
                    WorkTask.getHandler().postDelayed(new NoticeResetFlagRunnable(this), 1500);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
