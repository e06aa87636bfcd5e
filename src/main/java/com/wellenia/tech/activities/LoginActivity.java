/*
 * Runs the sign-in screen. It prefills the form with the last saved credentials, tracks the active
 * field in focusState, and hands the trimmed username and password to the LoginInteractor
 * presenter. Taps on the fields move focus and submit a scroll task; other buttons open password
 * recovery, search or registration through intent actions built from the package name. onResume
 * shows a one-button notice when TechManager reports a failed or missing login, and back exits the
 * whole app.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.api.LoginInteractor;
import com.wellenia.tech.interactor.api.LoginView;
import com.wellenia.tech.interactor.widgets.TechScrollView;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.Credential;

/**
 * 登陆界面
 */
public class LoginActivity extends MvpAct<LoginView> implements View.OnClickListener {

    private ImageView logoImage;
    EditText usernameInput;
    EditText passwordInput;
    ImageView clearUserButton;
    ImageView clearPwdButton;
    Button signInButton;
    private Button discoveryButton;
    private TextView shareLink;
    private TextView registerLink;
    private TextView forgetLink;
    TechScrollView scrollView;
    private NoticeDialog noticeDialog;
    private ButtonDialog unloginDialog;

    /**
     * Read from ApiConfig in initViews; it shows the test-login link and turns the register link
     * into a notice.
     */
    private boolean isDebug = false;

    /**
     * 0代表未获得焦点<br/>
     * 1代表用户名获得焦点<br/>
     * 2代表密码获得焦点
     */
    int focusState = 0;

    /**
     * One listener and one watcher are shared by both inputs, so username and password are handled
     * alike.
     */
    private View.OnFocusChangeListener focusListener = new LoginFocusChangeListener(this);
    private TextWatcher textWatcher = new LoginTextWatcher(this);

    @Override
    public void initViews() {

        TechManager.addPendingActivity(this);
        setContentView(R.layout.activity_login);

        isDebug = ApiConfig.getInstance().isDebugEnabled();

        clearUserButton = (ImageView) findViewById(R.id.login_del_user);
        clearPwdButton = (ImageView) findViewById(R.id.login_del_pwd);
        logoImage = (ImageView) findViewById(R.id.login_logo);
        AppConfig.getImageLoader().display(logoImage, "id:2130903117");

        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        signInButton = (Button) findViewById(R.id.login_sign_in);
        discoveryButton = (Button) findViewById(R.id.login_discovery);
        shareLink = (TextView) findViewById(R.id.login_share);
        registerLink = (TextView) findViewById(R.id.login_register);
        forgetLink = (TextView) findViewById(R.id.login_forget);
        scrollView = (TechScrollView) findViewById(R.id.login_scroll);


        // The presenter is created after the views are found; the sign-in click checks it for null
        // before logging in.
        presenter = new LoginInteractor(this);

        scrollView.setOnTouchListener(new LoginHideKeyboardTouchListener(this));

        shareLink.setOnClickListener(this);
        clearUserButton.setOnClickListener(this);
        clearPwdButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        discoveryButton.setOnClickListener(this);

        registerLink.setOnClickListener(this);
        forgetLink.setOnClickListener(this);
        usernameInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);

        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        usernameInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);

        if (isDebug) {
            shareLink.setVisibility(View.VISIBLE);
        } else {
            shareLink.setVisibility(View.GONE);
        }

        // 隐藏软键盘
        TechManager.getInstance().hideKeyboard(getCurrentFocus());

        noticeDialog = new NoticeDialog(this);
        unloginDialog = new ButtonDialog(this);

        // 获取上一个账号信息
        Credential credential = new UserManager().getLastLoginCredentials();
        // The form is prefilled only when the saved credential has an account; the saved password
        // goes in alongside it.
        if (!credential.isAccountEmpty()) {
            usernameInput.setText(credential.getAccount());
            passwordInput.setText(credential.getPassword());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnloginDialog();
    }

    private void showUnloginDialog() {
        // A failed login takes priority over the unlogged state, and when neither flag is set no
        // dialog appears. Since this runs on every resume, the notice returns each time the screen
        // comes back while a flag stays set.
        if (TechManager.getInstance().isLoginFail()) {
            unloginDialog.showOkOnly(AppConfig.getString(R.string.dialog_title_unlogin),
                    AppConfig.getString(R.string.dialog_im_unlogin),
                    new LoginKeyboardOffListener(this)
            );

        } else if (TechManager.getInstance().isUnlogin()) {
            unloginDialog.showOkOnly(AppConfig.getString(R.string.dialog_title_unlogin),
                    AppConfig.getString(R.string.dialog_valid_login),
                    new LoginKeyboardOnListener(this));
        }
    }

    final void clearInputState() {
        // LoginScrollTask is submitted only while a field is active, that is when focusState is 1
        // or 2.
        if (focusState != 0) {
            new LoginScrollTask(this).submit();
        }
    }

    private void focusInput(EditText _focus) {
        // The field is made focusable in both modes before focus is requested, so the request
        // works even if it was not focusable.
        _focus.setFocusable(true);
        _focus.setFocusableInTouchMode(true);
        _focus.requestFocus();
        _focus.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_username:
                // A second tap on an active, non-blank username field moves to the password field
                // (state 1 to 2). Otherwise the username field becomes active (state 1).
                if (1 == focusState
                        && !TextUtils.isEmpty(usernameInput.getText().toString().trim())) {
                    // 如果已经为1， 并且内容不为空
                    focusInput(passwordInput);
                    focusState = 2;
                } else {
                    focusInput(usernameInput);
                    focusState = 1;
                }
                clearInputState();
                break;

            case R.id.login_del_user:
                usernameInput.setText("");
                break;

            case R.id.login_password:
                // A second tap on the active password field resets the state to 0 and hides the
                // keyboard. Otherwise the password field becomes active (state 2).
                if (2 == focusState) {
                    focusState = 0;
                    TechManager.getInstance().hideKeyboard(getCurrentFocus());
                } else {
                    focusInput(passwordInput);
                    focusState = 2;
                }
                clearInputState();
                break;

            case R.id.login_del_pwd:
                passwordInput.setText("");
                break;

            case R.id.login_forget:
                // 忘记密码
                launch(new Intent(
                        AppConfig.getPackageName() + ".find")
                );
                overrideTransition(R.anim.slide_in_right, 0);
                break;

            case R.id.login_sign_in:
                // 登陆
                String str_username = usernameInput.getText().toString().trim();
                String str_password = passwordInput.getText().toString().trim();

                if (TextUtils.isEmpty(str_username)) {
                    AppConfig.showToast(getResources().getString(R.string.error_login_username));
                } else if (TextUtils.isEmpty(str_password)) {
                    AppConfig.showToast(getResources().getString(R.string.error_login_password));
                } else if (null != presenter) {
                    // The button is made unclickable to block repeated requests while this login
                    // runs.
                    signInButton.setClickable(false);
                    presenter.login(str_username, str_password, new LoginErrorCallback(this));
                }
                break;

            case R.id.login_discovery:
                // 跳转搜索页
                launch(new Intent(AppConfig.getPackageName() + ".search")
                        .putExtra("_extra_search_type", -1006));
                overrideTransition(R.anim.slide_in_right, 0);
                break;

            case R.id.login_share:
                // 测试账号登录
                if (isDebug) {
                    // Debug only: signs in with fixed test credentials and no error callback.
                    presenter.login(
                            "TEST_ACCOUNT",
                            "TEST_PASSWORD",
                            null);
                }
                break;

            case R.id.login_register:
                // 注册
                if (isDebug) {
                    // Debug builds show this notice instead of opening the registration page.
                    AppConfig.showToast("注册暂未开放,请您前往官网预约");
                } else {
                    launch(new Intent(AppConfig.getPackageName() + ".register"));
                    overrideTransition(R.anim.slide_in_right, 0);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // The loading dialog shows the login notice text.
        noticeDialog.show(getString(R.string.dialog_notice_login));
    }

    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back exits the app instead of returning to an earlier screen.
        TechManager.exitApp();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before destruction so neither outlives the activity's window.
        hideLoading();
        unloginDialog.dismiss();
        super.onDestroy();
    }
}
