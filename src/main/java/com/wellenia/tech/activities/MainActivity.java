/*
 * Runs a bottom-tab home screen. Four tab fragments share one container, each tagged with its tab
 * id, and a menu fragment sits in the left drawer. A checked radio button leads to switchTab.
 * switchTab moves the highlight to that tab's icon, text and radio, sets the title bar, shows only
 * that tab's fragment and refreshes data. Presenter messages switch tabs, leave to the home screen
 * or update the badge on a tab. Follow-up work runs later, either posted to the WorkTask handler
 * (dispatchEvent) or submitted as a MainInvokeTask (scheduleEvent). Each event carries a tab id.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.nav.DiscoveryFrg;
import com.wellenia.tech.fragments.nav.MenuFrg;
import com.wellenia.tech.fragments.nav.MessageFrg;
import com.wellenia.tech.fragments.nav.MissionFrg;
import com.wellenia.tech.fragments.nav.WorkBenchFrg;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.account.SettingStore;
import com.wellenia.tech.interactor.api.AdapterListView;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.api.ImagePickerPresenter;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.widgets.TechDrawerLayout;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.utils.MediaUtils;

public class MainActivity extends MvpAct<AdapterListView> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AccessoryCallback {
    /**
     * The tab ids serve three purposes: fragment tags through String.valueOf, event ids for
     * dispatchEvent and scheduleEvent, and presenter message ids. hideAllFragments relies on the
     * four content tabs being 9002 to 9005 with no gaps.
     */
    final int tabNone = 9000;
    final int tabMenu = 9001;
    final int tabMission = 9002;
    final int tabWorkbench = 9003;
    final int tabDiscovery = 9004;
    final int tabMessage = 9005;
    /**
     * Holds a value only inside switchTab. It is set to null after the fragment is shown, so it is
     * null whenever switchTab starts.
     */
    private Fragment currentFragment = null;
    /**
     * Set together with navText and navIcon in switchTab. setNavSelected does nothing until all
     * three are non-null.
     */
    private RadioButton selectedRadio;
    private RadioButton missionRadio;
    private RadioButton workbenchRadio;
    private RadioButton discoveryRadio;
    private RadioButton messageRadio;
    private TextView navText;
    private ImageView navIcon;

    private TechDrawerLayout drawerLayout;
    /**
     * Stays false until the first switchTab finishes. onCheckedChanged also clears it just before
     * switching. As a result, the setChecked(true) inside switchTab does not re-enter
     * onCheckedChanged, and taps made before any tab is selected are ignored.
     */
    private boolean navReady = false;
    /**
     * While true, currentTabId reports tabMenu whatever radio is selected.
     */
    boolean menuShown = false;
    /**
     * Set just before the first company load. Later refreshes then skip the network call unless
     * the stored type-zero config is stale.
     */
    private boolean loginChecked = false;
    boolean titleTapped = false;

    @Override
    public void initViews() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_main);

        missionRadio = (RadioButton) findViewById(R.id.main_mission);
        workbenchRadio = (RadioButton) findViewById(R.id.main_workbench);
        discoveryRadio = (RadioButton) findViewById(R.id.main_discovery);
        messageRadio = (RadioButton) findViewById(R.id.main_message);

        presenter = new ImagePickerPresenter(this);

        drawerLayout = (TechDrawerLayout) findViewById(R.id.main_drawer);
        // Only the end-side drawer is locked closed, so only the start-side drawer opened from the
        // title bar can slide out.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        MainDrawerListener drawerListener = new MainDrawerListener(this);
        drawerLayout.setDrawerListener(drawerListener);

        missionRadio.setOnCheckedChangeListener(this);
        workbenchRadio.setOnCheckedChangeListener(this);
        discoveryRadio.setOnCheckedChangeListener(this);
        messageRadio.setOnCheckedChangeListener(this);

        getTitleLeft().setOnClickListener(this);
        getTitleRight().setOnClickListener(this);
        getTitleText().setOnClickListener(this);

        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_GLOBAL);
        // Each tab fragment is tagged with its tab id so switchTab and hideAllFragments can find
        // it by tag. None of the four is hidden here; they stay visible together until the first
        // switchTab calls hideAllFragments.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, new DiscoveryFrg(), String.valueOf(tabDiscovery)).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MessageFrg(), String.valueOf(tabMessage)).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, new WorkBenchFrg(), String.valueOf(tabWorkbench)).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MissionFrg(), String.valueOf(tabMission)).commit();

        // Uses replace rather than add, so the menu container holds only the fragment added here.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_menu_left, new MenuFrg(), String.valueOf(tabMenu)).commit();

        // Reads the menu container's layout params, so it has to come after setContentView.
        adjustMenuWidth();

        int typeToShow = getIntent().getIntExtra("trade", 0);
        if (typeToShow != 0) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatManager.getInstance().isLoggedIn();
        // Data is refreshed only when this guard passes. The storage permission result arrives
        // under request code 81 in onRequestPermissionsResult.
        if (!permissionRequested && MediaUtils.requestStoragePermission(this)) {
            refreshData();
        }
    }

    /**
     * On the first call, loginChecked is false, so it always loads authorized companies through
     * MainLoadCallback. The flag is set before the request starts. After that, only a stale
     * type-zero config sends it back to the network; otherwise it just refreshes the tabs.
     */
    private void refreshData() {
        FileUtils.getMetaString("UMENG_CHANNEL");
        if (loginChecked && !new SettingStore().getTypeZeroConfig().isStale()) {
            refreshTabs(false);
        } else {
            loginChecked = true;
            ApiInteractor.getInstance().loadAuthorizedCompanies(new MainLoadCallback(this));
        }
    }

    /**
     * For a first login, the mission event is posted to the handler, and the message and workbench
     * events go through scheduleEvent. Otherwise the current tab is refreshed, and the message tab
     * too unless it is the current one. Example: on workbench this dispatches 9003 and then 9005.
     * On message it dispatches 9005 once. Before any tab is selected, currentTabId is 0, so event
     * 0 is dispatched.
     */
    void refreshTabs(boolean isFirstLogin) {
        if (isFirstLogin) {
            dispatchEvent(tabMission, tabMission);
            scheduleEvent(tabMessage, tabMessage);
            scheduleEvent(tabWorkbench);
        } else {
            int tabId = currentTabId();
            dispatchEvent(tabId, tabId);
            if (tabMessage != tabId) {
                dispatchEvent(tabMessage, tabMessage);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 81 is the storage request and 84 the camera request. A granted camera result is
        // passed on to the menu fragment by its tag, "9001".
        switch (requestCode) {
            case 81:
                if (!MediaUtils.isStorageGranted(grantResults)) {
                    showPermissionTip(81);
                } else {
                    dismissPermissionDialog();
                }
                break;
            case 84:
                if (MediaUtils.isCameraGranted(grantResults)) {
                    transmitToFragment(String.valueOf(tabMenu), 84);
                } else {
                    showPermissionDialog(84, false);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TechManager.finishPendingActivities();
        // Sends the workbench event with four zero arguments each time the activity pauses.
        dispatchEvent(tabWorkbench, 0, 0, 0, 0);
    }

    protected void dispatchEvent(int eventId, Object... args) {
        // The runnable holds this activity, the event id and the arguments, and runs when the
        // WorkTask handler reaches it.
        WorkTask.getHandler().post(new MainInvokeRunnable(this, eventId, args));
    }

    protected void scheduleEvent(int eventId, Object... args) {
        // Same event shape as dispatchEvent, but submitted as a MainInvokeTask instead of being
        // posted to the handler.
        new MainInvokeTask(this, eventId, args).submit();
    }

    @Override
    public void onPresenterMessage(int messageId, Object... args) {
        // -9001 selects the mission tab; this is how navReady first becomes true. -9004 sends the
        // app to the home screen.
        if (-9001 == messageId) {
            switchTab(tabMission);
        } else if (-9004 == messageId) {
            goHome();
        } else if ((tabMission == messageId) && (args.length == 1)) {
            // The single argument is parsed as a number. Example: "3" shows a badge reading 3,
            // while "0" or unparsable text gives 0 and clears the badge.
            int nc = DateTimeUtils.toIntOrZero("" + args[0]);
            if (nc > 0) {
                showMarkCount(messageId, nc);
            } else {
                clearMark(messageId);
            }
        } else if ((args.length == 1) && ((tabMessage == messageId) || (tabWorkbench == messageId))) {
            // For message and workbench, the argument must be a Boolean. It is cast and unboxed
            // directly, so any other type, or null, throws.
            boolean shouldShow = (Boolean) args[0];
            if (shouldShow) {
                showMark(messageId);
            } else {
                clearMark(messageId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // title_left opens or closes the start drawer. title_right acts only on the mission and
        // message tabs; on other tabs the click does nothing. title_text runs the double-tap check
        // described below.
        switch (view.getId()) {
            case R.id.title_left:
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.title_right:
                int tabId = currentTabId();
                if (tabMission == tabId) {
                    // Opens the search screen in mission mode (extra -10001) with no transition
                    // animation.
                    startActivity(new Intent(AppConfig.getPackageName() + ".search").putExtra("_extra_search_type", -10001));
                    overrideTransition(0, 0);
                } else if (tabMessage == tabId) {
                    startActivity(new Intent(AppConfig.getPackageName() + ".contact"));
                    overrideTransition(R.anim.slide_in_right, 0);
                }
                break;
            case R.id.title_text:
                if (currentTabId() == tabMission) {
                    // a second tap on the title within 1.5 s triggers the mission event
                    if (titleTapped) {
                        titleTapped = false;
                        dispatchEvent(tabMission, 11);
                    } else {
                        titleTapped = true;
                        WorkTask.getHandler().postDelayed(new MainResetFlagRunnable(this), 1500);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. On the discovery tab it schedules the discovery event
        // instead of leaving. On any other tab it goes to the home screen, so the activity moves
        // to the background and is not finished.
        if ((drawerLayout != null) && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (tabDiscovery == currentTabId()) {
                scheduleEvent(tabDiscovery);
            } else {
                goHome();
            }
        }
    }

    private void goHome() {
        // A MAIN intent with the HOME category and NEW_TASK opens the device launcher.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public void onInfoUpdated(FileInfo info) {
    }

    /**
     * Makes the drawer menu as wide as the screen minus the edge_normal dimension, falling back to
     * 80 dp if that resource is missing. Example: on a 1080 px screen with a 240 px edge, the menu
     * is 840 px wide.
     */
    private void adjustMenuWidth() {
        FrameLayout menuLeft = (FrameLayout) findViewById(R.id.main_menu_left);
        ViewGroup.LayoutParams params = menuLeft.getLayoutParams();

        float edgeWidthLeft = AppConfig.dp2px(80.0F);
        try {
            edgeWidthLeft = getResources().getDimension(R.dimen.edge_normal);
        } catch (Resources.NotFoundException e) {
            Logger.error(e);
        }
        params.width = AppConfig.getScreenWidth() - (int) edgeWidthLeft;
        menuLeft.setLayoutParams(params);
    }

    // tab fragments are tagged 9002..9005
    private void hideAllFragments() {
        for (int index = 2; index < 6; index++) {
            // Example: index 2 gives tag "9002" (mission), and index 5 gives "9005" (message).
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(index + 9000));
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }

    private void clearMark(int tabId) {
        updateMark(tabId, false, false, 0);
    }

    private void showMark(int tabId) {
        updateMark(tabId, true, false, 0);
    }

    private void showMarkCount(int tabId, int nc) {
        updateMark(tabId, true, true, nc);
    }

    /**
     * Looks up the dot view and the number view for the tab. An id not listed leaves both null,
     * and nothing changes. With showCount, the dot is hidden and the number is shown only when nc
     * is above zero; otherwise both are hidden. Without showCount, only the dot is shown.
     */
    private void updateMark(int tabId, boolean toShow, boolean showCount, int nc) {
        TextView markView = null;
        TextView countView = null;
        switch (tabId) {
            case tabMission:
                markView = (TextView) findViewById(R.id.main_mission_mark);
                countView = (TextView) findViewById(R.id.main_mission_mark_num);
                break;
            case tabWorkbench:
                markView = (TextView) findViewById(R.id.main_workbench_mark);
                countView = (TextView) findViewById(R.id.main_workbench_mark_num);
                break;
            case tabDiscovery:
                markView = (TextView) findViewById(R.id.main_discovery_mark);
                countView = (TextView) findViewById(R.id.main_discovery_mark_num);
                break;
            case tabMessage:
                markView = (TextView) findViewById(R.id.main_message_mark);
                countView = (TextView) findViewById(R.id.main_message_mark_num);
                break;
        }
        if (toShow) {
            if ((markView != null) && (countView != null)) {
                if (showCount) {
                    markView.setVisibility(View.GONE);
                    if (nc > 0) {
                        countView.setVisibility(View.VISIBLE);
                        countView.setText(String.valueOf(nc));
                    } else {
                        countView.setVisibility(View.GONE);
                    }
                } else {
                    countView.setVisibility(View.GONE);
                    markView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if ((markView != null) && (countView != null)) {
                markView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            }
        }
    }

    private void setNavSelected(boolean selected) {
        // Changes the icon state, the radio check and the text color together, so the three always
        // match.
        if ((navIcon != null) && (navText != null) && (selectedRadio != null)) {
            navIcon.setSelected(selected);
            selectedRadio.setChecked(selected);
            if (selected) {
                navText.setTextColor(getResources().getColor(R.color.font_blue_light));
            } else {
                navText.setTextColor(getResources().getColor(R.color.font_gray_light));
            }
        }
    }

    /**
     * Returns 0 when the menu is not shown and no radio has been selected yet, as at startup.
     * Every caller compares against this value.
     */
    private int currentTabId() {
        int tabId = 0;
        if (menuShown) {
            tabId = tabMenu;
        } else if (selectedRadio != null) {
            if (selectedRadio == missionRadio) {
                tabId = tabMission;
            } else if (selectedRadio == workbenchRadio) {
                tabId = tabWorkbench;
            } else if (selectedRadio == discoveryRadio) {
                tabId = tabDiscovery;
            } else if (selectedRadio == messageRadio) {
                tabId = tabMessage;
            }
        }
        return tabId;
    }

    private void switchTab(int tabId) {
        // Turns off the old tab's highlight while the fields still point at its views; the switch
        // below then points them at the new tab's views.
        setNavSelected(false);
        switch (tabId) {
            case tabMission:
                navIcon = (ImageView) findViewById(R.id.main_mission_icon);
                navText = (TextView) findViewById(R.id.main_mission_text);
                selectedRadio = missionRadio;
                getTitleText().setText(R.string.nav_mission);
                AppConfig.getImageLoader().display(getTitleLeft(), "id:2130903175");
                getTitleRight().setVisibility(View.GONE);
                currentFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabMission));
                if (currentFragment == null) {
                    currentFragment = new MissionFrg();
                    getSupportFragmentManager().beginTransaction().add(R.id.main_container, currentFragment, String.valueOf(tabMission)).commit();
                }
                break;
            case tabWorkbench:
                navIcon = (ImageView) findViewById(R.id.main_workbench_icon);
                navText = (TextView) findViewById(R.id.main_workbench_text);
                selectedRadio = workbenchRadio;
                getTitleText().setText(R.string.nav_workbench);
                getTitleRight().setVisibility(View.GONE);
                currentFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabWorkbench));
                if (currentFragment == null) {
                    currentFragment = new WorkBenchFrg();
                    getSupportFragmentManager().beginTransaction().add(R.id.main_container, currentFragment, String.valueOf(tabWorkbench)).commit();
                }
                break;
            // Discovery sets no title text because the whole title bar is hidden for it below.
            case tabDiscovery:
                navIcon = (ImageView) findViewById(R.id.main_discovery_icon);
                navText = (TextView) findViewById(R.id.main_discovery_text);
                selectedRadio = discoveryRadio;
                currentFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabDiscovery));
                if (currentFragment == null) {
                    currentFragment = new DiscoveryFrg();
                    getSupportFragmentManager().beginTransaction().add(R.id.main_container, currentFragment, String.valueOf(tabDiscovery)).commit();
                }
                break;
            case tabMessage:
                navIcon = (ImageView) findViewById(R.id.main_message_icon);
                navText = (TextView) findViewById(R.id.main_message_text);
                selectedRadio = messageRadio;
                getTitleText().setText(R.string.nav_message);
                getTitleRight().setVisibility(View.VISIBLE);
                AppConfig.getImageLoader().display(getTitleRight(), "id:2130903174");
                currentFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabMessage));
                if (currentFragment == null) {
                    currentFragment = new MessageFrg();
                    getSupportFragmentManager().beginTransaction().add(R.id.main_container, currentFragment, String.valueOf(tabMessage)).commit();
                }
                break;
        }
        // If tabId is not one of the four tabs, the fields are unchanged, so this re-selects the
        // previous tab. currentFragment stays null, so no fragment is shown and no refresh
        // happens.
        setNavSelected(true);
        if (tabDiscovery == tabId) {
            getTitleLayout().setVisibility(View.GONE);
        } else {
            getTitleLayout().setVisibility(View.VISIBLE);
        }
        if (currentFragment != null) {
            // Hides all four tab fragments and then shows only the chosen one, so exactly one
            // tab's content stays visible.
            hideAllFragments();
            getSupportFragmentManager().beginTransaction().show(currentFragment).commit();
            currentFragment = null;

            // Every successful tab switch reloads data, using the login and stale-config checks in
            // refreshData.
            refreshData();
        }
        // Re-enables onCheckedChanged only after the new radio has been checked inside
        // setNavSelected.
        navReady = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Switching fires an uncheck on the old radio and a check on the new one; only the check
        // is acted on, and only while navReady is true.
        if (!navReady || !isChecked) {
            return;
        }
        int tabToSwitch = 0;
        switch (button.getId()) {
            case R.id.main_mission:
                tabToSwitch = tabMission;
                break;
            case R.id.main_workbench:
                tabToSwitch = tabWorkbench;
                break;
            case R.id.main_discovery:
                tabToSwitch = tabDiscovery;
                break;
            case R.id.main_message:
                tabToSwitch = tabMessage;
                break;
        }
        if (tabToSwitch > 0) {
            navReady = false;
            switchTab(tabToSwitch);
        }
    }
}
