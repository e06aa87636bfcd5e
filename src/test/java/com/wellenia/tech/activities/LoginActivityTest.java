package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMTestHooks;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.account.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Types the account and password on the login screen and taps sign in. */
    static LoginActivity signIn(String account, String password) {
        LoginActivity login = (LoginActivity) TestSupport.start(new Intent("com.wellenia.tech.login"));
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sign_in).performClick();
        return login;
    }

    private static void awaitToast(int text) {
        TestSupport.await(() -> AppConfig.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seededAccountLogsInToMainAndSavesTheUser() {
        LoginActivity login = signIn("13800000001", "123456");
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(login).getAction());
        assertEquals(1, new UserManager().countLoggedIn());
        assertEquals(10001, new UserManager().getCurrentUser().getSequence());
        TestSupport.await(() -> "wt10001".equals(EMTestHooks.loggedInUser()));
    }
}
