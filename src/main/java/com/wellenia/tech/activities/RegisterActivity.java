/*
 * Runs a registration wizard in one activity, swapping step fragments in a single container and
 * tagging each with its step number. Personal registration (type 0) starts at 101 and moves
 * through 102–105; company registration starts at 106 and goes to 107. The presenter reports each
 * finished step as an action equal to the next step number. The values it sends are stored in
 * params so that, after step 105, the activity can log in silently with the stored mobile and
 * password. Back and the title's left button step back, or close from the flow's first step.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.XorBase64Codec;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.user.RegComDoneFragment;
import com.wellenia.tech.fragments.user.RegComInfoFragment;
import com.wellenia.tech.fragments.user.RegDoneFragment;
import com.wellenia.tech.fragments.user.RegInfoFragment;
import com.wellenia.tech.fragments.user.RegPhoneFragment;
import com.wellenia.tech.fragments.user.RegPwdFragment;
import com.wellenia.tech.fragments.user.RegVerifyFragment;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.api.LoginInteractor;
import com.wellenia.tech.interactor.api.LoginView;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;

import java.util.Map;

/**
 * 注册入口页面，切换步骤
 */
public class RegisterActivity extends MvpAct<LoginView> implements View.OnClickListener, UiCallbacks.BaseCallback {

    /**
     * The tag of the step now shown; goBack derives the previous step from it.
     */
    private int currentStep = 101;
    /**
     * hideOtherFragments scans tags 101 to 100 + stepCount, that is 101–107. A new step beyond 107
     * needs this raised, or its fragment is never hidden.
     */
    private int stepCount = 7;

    /**
     * 0 means personal registration; any other value means the company flow.
     */
    private int regType = 0;

    /**
     * Collects "mobile", "verify", "pwd" and "password" as steps report them; case 105 reads them
     * back for the auto login.
     */
    private Map<String, Object> params = new ArrayMap<>();
    /**
     * Shown while the presenter reports loading (action 0) and dismissed on action -1.
     */
    private NoticeDialog noticeDialog;

    @Override
    public void initViews() {
        TechManager.addPendingActivity(this);

        setContentView(R.layout.activity_common);
        getTitleRight().setVisibility(View.GONE);
        getTitleLeft().setOnClickListener(this);
        getSwipeLayout().setEnableGesture(true);

        // A missing extra means personal registration.
        regType = getIntent().getIntExtra("_extra_type", 0);
        String title;

        MvpFrg frg;
        if (regType == 0) {
            title = AppConfig.getString(R.string.register_act_reg);
            currentStep = 101;
            frg = new RegPhoneFragment();
        } else {
            title = AppConfig.getString(R.string.register_company_act);
            currentStep = 106;
            frg = new RegComInfoFragment();
        }

        getTitleText().setText(title);
        // The tag is the step number as a string, so goToStep's findFragmentByTag reuses this
        // fragment when the user returns to the first step.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_container, frg, "" + currentStep).commit();

        noticeDialog = new NoticeDialog(this);
        presenter = new LoginInteractor(this);
    }

    /**
     * A fragment is made only if its tag is not found, so going back shows the old one with its
     * input kept; tips are handed to the shown step as its message.
     */
    public void goToStep(int index, Object... tips) {
        String title = "";
        currentStep = index;
        Fragment frg = null;
        // An unknown index leaves the title empty and frg null, so all steps are hidden and none
        // is shown.
        switch (index) {
            case 101:
                title = AppConfig.getString(R.string.register_act_reg);
                frg = getSupportFragmentManager().findFragmentByTag("101");
                if (frg == null) {
                    frg = new RegPhoneFragment();
                    // The newly added fragment is hidden by hideOtherFragments and shown again
                    // below; the queued commits run in that order.
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frg, "101").commit();
                }
                break;
            case 102:
                title = AppConfig.getString(R.string.register_act_verify);
                frg = getSupportFragmentManager().findFragmentByTag("102");
                if (frg == null) {
                    frg = new RegVerifyFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frg, "102").commit();
                }
                break;
            case 103:
                title = AppConfig.getString(R.string.register_act_pwd);
                frg = getSupportFragmentManager().findFragmentByTag("103");
                if (frg == null) {
                    frg = new RegPwdFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frg, "103").commit();
                }
                break;
            case 104:
                title = AppConfig.getString(R.string.register_act_info);
                frg = getSupportFragmentManager().findFragmentByTag("104");
                if (frg == null) {
                    frg = new RegInfoFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frg, "104").commit();
                }
                break;
            case 105:
                title = AppConfig.getString(R.string.register_act_reg_success);
                frg = getSupportFragmentManager().findFragmentByTag("105");
                if (frg == null) {
                    frg = new RegDoneFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frg, "105").commit();
                }
                break;
                //企业
            case 106:
                title = AppConfig.getString(R.string.register_company_act);
                frg = getSupportFragmentManager().findFragmentByTag("106");
                if (frg == null) {
                    frg = new RegComInfoFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frg, "106").commit();
                }
                break;
            case 107:
                title = AppConfig.getString(R.string.register_company_done_act);
                frg = getSupportFragmentManager().findFragmentByTag("107");
                if (frg == null) {
                    frg = new RegComDoneFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frg, "107").commit();
                }
                break;
        }
        getTitleText().setText(title);
        hideOtherFragments();
        if (frg != null) {
            getSupportFragmentManager().beginTransaction().show(frg).commit();
            if (tips.length > 0) {
                // Runs the queued add and show at once, so the fragment is attached and found by
                // its tag before the tips are sent to it.
                getSupportFragmentManager().executePendingTransactions();
                transmitToFragment("" + index, index, tips);
            }
        }
    }

    public void hideOtherFragments() {
        // Hides every existing step, including the target; the show that follows in goToStep runs
        // after these hides.
        for (int i = 101; i < stepCount + 101; i++) {
            Fragment frg = getSupportFragmentManager().findFragmentByTag("" + i);
            if (frg != null) {
                getSupportFragmentManager().beginTransaction().hide(frg).commit();
            }
        }
    }

    public void goBack() {
        // Back walks to the previous step number, and from the first step of the flow (101 or
        // 106) the page closes.
        if (currentStep > (regType == 0 ? 101 : 106)) {
            // For example, step 104 goes back to 103, and company step 107 goes back to 106; the
            // earlier fragment reappears with its input.
            goToStep(currentStep - 1);
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    @Override
    public void onPresenterMessage(int action, Object... objects) {
        super.onPresenterMessage(action, objects);
        switch (action) {
            case 102:
                // The mobile number is kept for the auto login, and all reported values go on as
                // tips to the verify step.
                params.put("mobile", objects[0]);
                goToStep(action, objects);
                break;
            case 103:
                params.put("verify", objects[0]);
                goToStep(action);
                break;
            case 104:
                params.put("pwd", objects[0]);
                // "password" holds the decoded form of the reported value, and it is what the auto
                // login below sends.
                params.put("password", XorBase64Codec.decrypt("" + objects[0], (byte) 119));
                // The info step receives the whole params map as its tip.
                goToStep(action, params);
                break;
            case 105:
                //注册成功
                goToStep(action, params.get("uid"));

                //注册成功后自动登录
                if (presenter != null) {
                    // String concatenation turns a missing entry into the text "null" rather than
                    // throwing.
                    String password = "" + params.get("password");
                    String mobile = "" + params.get("mobile");
                    presenter.loginSilently(mobile, password, new RegisterCallback(this));
                }
                break;
            case 106:
                //填写企业信息
                goToStep(action);
                break;
            case 107:
                //企业信息填写成功
                goToStep(action);
                break;
            case 200:
                // The company flow just closes; personal registration continues to the main page.
                if (regType > 0) {
                    closeView();
                } else {
                    //跳转到主页
                    launch(new Intent(AppConfig.getPackageName() + ".main"));
                }
                break;

            case -1:
                hideLoading();
                break;
            case 0:
                showLoading();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title's left button has this listener, so every click here means back.
        goBack();
    }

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
}
