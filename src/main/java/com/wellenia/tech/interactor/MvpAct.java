/*
 * Base activity for presenter-driven screens: it ties a presenter of type P to the activity
 * lifecycle, relays messages between fragments and the presenter, styles the title bar and shows a
 * permission dialog. Fragments reach the presenter through onPresenterMessage, which becomes
 * presenter.dispatchAction. transmitToFragment finds a fragment by tag and calls its onMessage.
 * onCreate fixes the start-up order: permission dialog, registration with TechManager, swipe-back
 * setup, the subclass's initViews, then the title bar. presenter may stay null; every forwarding
 * method checks it, and it is nulled on destruction so later messages are dropped.
 */
package com.wellenia.tech.interactor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.presenter.Presenter;
import com.wellenia.tech.interactor.contract.BaseView;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.utils.MediaUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class MvpAct<P extends Presenter> extends SwipeBackActivity
        implements UiCallbacks.PresenterCallback, BaseView {

    /**
     * Assigned by the subclass; while it is null every forwarding call below does nothing.
     */
    public P presenter;
    private SwipeBackLayout swipeLayout;

    /**
     * Set to true when the permission dialog is built. It goes back to false when a showing dialog
     * is dismissed or the user chooses to open settings.
     */
    protected boolean permissionRequested = false;
    private ButtonDialog permissionDialog = null;

    /**
     * Messages for a fragment that is absent or does not implement MessageCallback are logged and
     * dropped.
     */
    public void transmitToFragment(String tag, int action, Object... params) {
        UiCallbacks.MessageCallback frg = findFragment(tag);
        if (frg != null) {
            frg.onMessage(action, params);
        } else {
            Logger.log(getClass().getSimpleName(), getClass().getSimpleName() + " transimit to frg is null");
        }
    }

    protected abstract void initViews();

    /**
     * Empty hook for subclasses to override.
     */
    public void onFragmentEvent(final int action, Object... params) {

    }

    @Override
    public void onPresenterMessage(int action, Object... params) {
        if (presenter != null) {
            presenter.dispatchAction(action, params);
        }
    }

    @Override
    public void launch(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void launchForResult(Intent intent, int requestId) {
        startActivityForResult(intent, requestId);
    }

    /**
     * Does nothing in activities; MvpFrg implements it by starting the request from the fragment
     * itself.
     */
    @Override
    public void launchForResultDirect(Intent intent, int requestId) {
    }

    @Override
    public void overrideTransition(int enterAction, int exitAction) {
        overridePendingTransition(enterAction, exitAction);
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * Empty by default; screens with a progress indicator override both.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns null both when no fragment has the tag and when the fragment found is not a
     * MessageCallback.
     */
    private synchronized UiCallbacks.MessageCallback findFragment(String tag) {
        Fragment frg = getSupportFragmentManager().findFragmentByTag(tag);
        if (frg instanceof UiCallbacks.MessageCallback) {
            return (UiCallbacks.MessageCallback) frg;
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews, so code run from the subclass can already show the permission
        // dialog.
        permissionDialog = new ButtonDialog(this);
        permissionDialog.setBackKeyEnabled(false);

        TechManager.addActivity(this);

        swipeLayout = getSwipeBackLayout();
        // Swipe-back tracks the left edge but the gesture starts disabled; subclasses can turn it
        // on through getSwipeLayout().
        swipeLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeLayout.setEnableGesture(false);
        // initViews runs before initTitleBar because the title views are looked up by id and must
        // exist first; without a title_root view the title setup does nothing.
        initViews();
        initTitleBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * Nulling presenter after onDestroy means any message arriving later is dropped instead of
     * reaching a destroyed presenter.
     */
    protected void releaseResources() {
        TechManager.removeActivity(this);
        dismissPermissionDialog();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // The presenter sees the result before super runs.
        if (presenter != null) {
            presenter.onActivityResult(arg0, arg1, arg2);
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    protected SwipeBackLayout getSwipeLayout() {
        return swipeLayout;
    }

    protected void initTitleBar() {
        setTitleBackground(R.color.blue_light);
    }

    /**
     * resId must be a color resource. The drawable starts as the current background, so if the
     * color is not found the error is logged and the old background is set again.
     */
    protected void setTitleBackground(int resId) {
        if (getTitleRoot() != null) {
            Drawable drawable = getTitleRoot().getBackground();
            try {
                drawable = new ColorDrawable(getResources().getColor(resId));
            } catch (Resources.NotFoundException e) {
                Logger.error(e);
            }
            getTitleRoot().setBackgroundDrawable(drawable);
            getTitleRoot().setFitsSystemWindows(true);
            getTitleRoot().setClipToPadding(true);
            getTitleRoot().setClipChildren(false);
        }
    }

    protected ImageView getTitleLeft() {
        return ((ImageView) findViewById(R.id.title_left));
    }

    protected ImageView getTitleRight() {
        return ((ImageView) findViewById(R.id.title_right));
    }

    protected ImageView getTitleSecond() {
        return ((ImageView) findViewById(R.id.title_second));
    }

    public TextView getTitleText() {
        return (TextView) findViewById(R.id.title_text);
    }

    protected TextView getTitleLast() {
        return (TextView) findViewById(R.id.title_last);
    }

    protected LinearLayout getTitleLayout() {
        return (LinearLayout) findViewById(R.id.title_layout);
    }

    protected ViewGroup getTitleRoot() {
        return (ViewGroup) findViewById(R.id.title_root);
    }

    /**
     * Passes needFinish as true, so declining in the dialog exits the app through
     * PermissionCallback.
     */
    protected void showPermissionTip(int errorCode) {
        showPermissionDialog(errorCode, true);
    }

    /**
     * needFinish becomes needExit, and ignoreErr is always false on this path, so declining never
     * finishes just this activity.
     */
    protected void showPermissionDialog(int errorCode, boolean needFinish) {
        buildPermissionDialog(errorCode, needFinish, false);
    }

    /**
     * The flag is reset only when the dialog is actually showing.
     */
    protected void dismissPermissionDialog() {
        if (permissionDialog.isShowing()) {
            permissionRequested = false;
            permissionDialog.dismiss();
        }
    }

    /**
     * errorCode picks the permission named in the message. 80 joins the names from
     * MediaUtils.permissionMessage; 81 is storage, 82 phone, 83 contacts, 84 camera, 85 recorder
     * and 86 location. Any other code leaves the template unformatted.
     */
    protected void buildPermissionDialog(final int errorCode, final boolean needExit,
                                         final boolean ignoreErr) {
        permissionRequested = true;
        // The first button text is empty; only the second one, which leads to settings, is
        // labelled.
        permissionDialog.setButtonTexts("", getString(R.string.gosetting));
        // Only the phone case puts an extra line in front of the message
        String permission = "";

        String err = getString(R.string.error_permission_dialog);

        switch (errorCode) {

            case 80:
                String ns = "";
                // Rebuilds a comma-separated list from the split pieces: pieces "a" and "b" give
                // "a,b", and empty pieces at the start add nothing.
                for (String n : DateTimeUtils.splitByComma(MediaUtils.permissionMessage)) {
                    if (TextUtils.isEmpty(ns)) {
                        ns = ns + n;
                    } else {
                        ns = ns + "," + n;
                    }
                }
                err = String.format(err, ns);
                break;
            case 81:
                err = String.format(err, getString(R.string.error_permission_storage));
                break;
            case 82:
                // permission first fills the template with the phone name, then is replaced by the
                // extra info text that is placed in front of the message.
                permission = getString(R.string.error_permission_phone);
                err = String.format(err, permission);
                permission = getString(R.string.error_permission_phone_info);
                break;
            case 83:
                err = String.format(err, getString(R.string.error_permission_contact));
                break;
            case 84:
                err = String.format(err, getString(R.string.error_permission_camera));
                break;

            case 85:
                err = String.format(err, getString(R.string.error_permission_recorder));
                break;
            case 86:
                err = String.format(err, getString(R.string.error_permission_location));
                break;
        }

        // needExit goes into PermissionCallback's openSettingsOnDeny slot and ignoreErr into
        // finishOnDeny; that class decides what each does on a negative answer.
        permissionDialog.show(getString(R.string.error_permission_act), permission + err, new PermissionCallback(this, needExit, errorCode, ignoreErr));
    }

}
