/*
 * Shows the contacts area as four fragments in one container, tagged "0" to "3" (Contacts,
 * ContactsCompany, ContactsAlias and ContactsRecord), with one visible at a time. Presenter
 * messages drive tab changes, the loading dialog and the alias save, and title-bar buttons launch
 * search or ask the alias fragment to submit. Each tab change takes effect at once and is followed
 * by a ContactActionRunnable posted 150 ms later with the tab index and data. tabType is the
 * shared state that goBack, onResume and the search button read.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.contacts.Contacts;
import com.wellenia.tech.fragments.contacts.ContactsAlias;
import com.wellenia.tech.fragments.contacts.ContactsCompany;
import com.wellenia.tech.fragments.contacts.ContactsRecord;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;

public class ContactActivity extends MvpAct implements View.OnClickListener, UiCallbacks.BaseCallback {
    /**
     * tabCount bounds the tag loop in hideAllFragments, so a fifth tab needs it raised.
     */
    private int tabType = 0, tabCount = 4;//最多Fragament数量
    private boolean paused = false;
    /**
     * userId and remarkId come from a type-2 presenter message and are read later by submitRemark;
     * noticeText is the optional text for the loading dialog.
     */
    private String remarkId = "", userId = "", noticeText = "";
    private int searchType = 0;
    private NoticeDialog noticeDialog;
    private boolean firstResume = Boolean.TRUE;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_common);
        getSwipeLayout().setEnableGesture(true);
        getTitleLeft().setOnClickListener(this);

        // type 0 opens the full contacts view with search buttons, and any other value opens only
        // the records tab.
        int types = getIntent().getIntExtra("type", 0);
        if (types == 0) {
            AppConfig.getImageLoader().display(getTitleRight(), "id:2130903172");
            getTitleRight().setOnClickListener(this);
            getTitleRight().setVisibility(View.VISIBLE);

            AppConfig.getImageLoader().display(getTitleSecond(), "id:2130903177");
            getTitleSecond().setOnClickListener(this);
            getTitleSecond().setVisibility(View.VISIBLE);

            getTitleText().setText(AppConfig.getString(R.string.nav_contacts));

            getTitleLast().setOnClickListener(this);

            // The first fragment is placed with replace under its tag, so switchTab can later find
            // it by that tag.
            getSupportFragmentManager().beginTransaction().replace(R.id.common_container, new Contacts(), "0").commit();
            switchTabDelayed(0, new Object[0]);
        } else {
            getTitleText().setText(AppConfig.getString(R.string.contacts_rec_act));
            getSupportFragmentManager().beginTransaction().replace(R.id.common_container, new ContactsRecord(), "3").commit();
            switchTabDelayed(3, new Object[0]);
        }
        this.noticeDialog = new NoticeDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From the second resume on, returning to tab 0 re-posts its delayed action; the first
        // resume is skipped because initViews already posted one.
        if (!firstResume) {
            if (tabType == 0) switchTabDelayed(0, new Object[0]);
        }
        firstResume = Boolean.FALSE;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Sets the title and title-bar buttons for the tab, finds its fragment by tag or adds a new
     * one, hides every tab, shows the target, and schedules the delayed action with data. Valid
     * indexes are 0 to 3; any other value only hides all tabs and blanks the title.
     */
    public void switchTab(final int tabType, final Object... data) {
        String title = "";
        this.tabType = tabType;
        Fragment targetFragment = null;
        // Each tab is looked up by tag and added only if missing, so switching back reuses the
        // instance.
        switch (tabType) {
            case 0:
                title = AppConfig.getString(R.string.contacts);
                getTitleRight().setVisibility(View.VISIBLE);
                getTitleSecond().setVisibility(View.VISIBLE);
                getTitleLast().setVisibility(View.GONE);
                targetFragment = getSupportFragmentManager().findFragmentByTag("0");
                if (targetFragment == null) {
                    targetFragment = new Contacts();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, "0").commit();
                }
                break;
            case 1:
                title = AppConfig.getString(R.string.contacts_company);
                getTitleRight().setVisibility(View.GONE);
                targetFragment = getSupportFragmentManager().findFragmentByTag("1");
                if (targetFragment == null) {
                    targetFragment = new ContactsCompany();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, "1").commit();
                }
                break;
            case 2:
                title = AppConfig.getString(R.string.contacts_remark);
                getTitleLast().setText(AppConfig.getString(R.string.save));
                getTitleLast().setVisibility(View.VISIBLE);
                getTitleSecond().setVisibility(View.GONE);
                getTitleRight().setVisibility(View.GONE);
                targetFragment = getSupportFragmentManager().findFragmentByTag("2");
                if (targetFragment == null) {
                    targetFragment = new ContactsAlias();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, "2").commit();
                }
                break;
            case 3:
                title = getResources().getString(R.string.contacts_rec_act);
                targetFragment = getSupportFragmentManager().findFragmentByTag("3");
                if (targetFragment == null) {
                    targetFragment = new ContactsRecord();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, "3").commit();
                }
                break;
        }

        // Hiding every tagged fragment before showing the target leaves exactly the chosen tab
        // visible.
        hideAllFragments();
        getTitleText().setText(title);
        if (targetFragment != null) {
            getSupportFragmentManager().beginTransaction().show(targetFragment).commit();
            // The data passed in is forwarded only to this delayed action, not to the fragment.
            switchTabDelayed(tabType, data);
        }
    }

    public void hideAllFragments() {
        for (int i = 0; i < tabCount; i++) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag("" + i);
            if (frag != null)
                getSupportFragmentManager().beginTransaction().hide(frag).commit();
        }
    }

    public void goBack() {
        // Tabs 1 and 2 return to tab 0 after hiding the keyboard, while tabs 0 and 3 close the
        // activity; from the alias tab, back shows the contact list again.
        if (tabType > 0 && tabType < 3) {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
            switchTab(0, new Object[]{});
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    public void switchTabDelayed(final int index, final Object... data) {
        // The delayed action always runs 150 ms after the call on the shared work handler.
        WorkTask.getHandler().postDelayed(new ContactActionRunnable(this, index, data), 150L);
    }

    @Override
    public void onPresenterMessage(int typeCode, Object... data) {
        super.onPresenterMessage(typeCode, data);
        // Reset on every message, so a loading message without text shows the dialog's default
        // text.
        noticeText = "";
        if (1 == typeCode) {
            switchTab(1, data);
        } else if (2 == typeCode && data.length == 3) {
            userId = data[0] + "";
            remarkId = data[1] + "";
            switchTab(2, new Object[]{data[2] + ""});
        } else if (typeCode == 0) {
            // The text shown with the loading dialog is optional.
            if (data.length > 0) {
                noticeText = data[0] + "";
            }
            showLoading();
        } else if (-1 == typeCode) {
            hideLoading();
        } else if (20 == typeCode) {
            // Type 20 carries the new alias as its first item.
            submitRemark(data[0] + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                // The search screen is reached through the implicit action package name +
                // ".search" with a search-type code.
                searchType = -1002;
                launch(new Intent(AppConfig.getPackageName() + ".search").putExtra("_extra_search_type", searchType));
                overrideTransition(0, 0);
                break;
            case R.id.title_last:
                requestAliasSubmit();
                break;
            case R.id.title_second:
                // On tab 0 the code is -1003 with state 0, on tab 1 it is -1004 with state 1, and
                // on other tabs the previous searchType is kept with state 0.
                int state = 1;
                if (tabType == 0) {
                    searchType = -1003;
                    state = 0;
                } else if (1 == tabType) {
                    searchType = -1004;
                } else {
                    state = 0;
                }
                launch(new Intent(AppConfig.getPackageName() + ".search").putExtra("_extra_search_type", searchType).putExtra("_extra_search_value", "" + state));
                overrideTransition(0, 0);
                break;
        }
    }

    private void requestAliasSubmit() {
        // Sends code 20 to the alias fragment tagged "2", the same code that onPresenterMessage
        // turns into submitRemark.
        transmitToFragment("2", 20, new Object[]{});
    }

    private void submitRemark(String name) {
        // Relies on userId and remarkId having been set by an earlier type-2 message;
        // ContactCallback handles the result.
        ApiInteractor.getInstance().setFriendAlias(userId, remarkId, name, new ContactCallback(this));
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void showLoading() {
        if (TextUtils.isEmpty(noticeText))
            noticeDialog.show();
        else
            noticeDialog.show(noticeText);
    }

    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }

    @Override
    protected void releaseResources() {
        // The loading dialog is dismissed before the base class releases its resources.
        hideLoading();
        super.releaseResources();
    }
}
