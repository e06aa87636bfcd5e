/*
 * Checks that failed logins keep the user on the login screen and save nothing. A wrong password
 * must show the incorrect-login message without starting a screen. An empty password must show the
 * password message. A later attempt with the right password must still open the main screen.
 */
package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.account.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginErrorsTest extends AppTest {

    private static void awaitToast(int text) {
        TestSupport.await(() -> AppConfig.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordAndEmptyFieldStayOnLogin() {
        Activity login = TestSupport.submitLogin("13800000001", "wrong");
        awaitToast(R.string.error_login_incorrect);
        // A null next intent means no screen was started after the failure.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The failed attempt must not store a logged-in user.
        assertEquals(0, new UserManager().countLoggedIn());

        // a second attempt after the failure is still sent
        ((EditText) login.findViewById(R.id.login_password)).setText("");
        login.findViewById(R.id.login_sign_in).performClick();
        // With the password empty, the password message is expected.
        awaitToast(R.string.error_login_password);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_sign_in).performClick();
        // The main intent from this third attempt shows that the earlier failures did not block
        // later sign-ins.
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(login).getAction());
    }
}
