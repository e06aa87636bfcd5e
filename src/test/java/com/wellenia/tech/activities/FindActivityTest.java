/*
 * Walks the forgotten-password flow on FindActivity, reached from the login screen's link. An
 * unregistered mobile gets no code. A registered one gets a code, which the test reads from the
 * server, and a new password is entered twice. After the done step, signing in with the new
 * password must open the main screen and log in the chat account.
 */
package com.wellenia.tech.activities;

import static com.wellenia.tech.activities.RegisterActivityTest.awaitToast;
import static com.wellenia.tech.activities.RegisterActivityTest.step;
import static com.wellenia.tech.activities.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.easemob.chat.EMTestHooks;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;

import org.junit.Test;

public class FindActivityTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() {
        LoginActivity login = (LoginActivity) TestSupport.start(new Intent("com.wellenia.tech.login"));
        login.findViewById(R.id.login_forget).performClick();
        FindActivity find = (FindActivity) TestSupport.next(login);

        // an unregistered mobile gets no code
        type(step(find, "101", R.id.find_mobile), "13900000006");
        step(find, "101", R.id.find_request).performClick();
        awaitToast(R.string.error_find_mobile_notreg);
        // A null code shows the server never issued one for this number.
        assertNull(server.smsCode("13900000006"));

        type(step(find, "101", R.id.find_mobile), "13800000002");
        step(find, "101", R.id.find_request).performClick();
        awaitToast(R.string.error_find_send_code);
        // The test reads the code the server issued, as a user would read the SMS.
        type(step(find, "101", R.id.find_code), server.smsCode("13800000002"));
        type(step(find, "101", R.id.find_first), "river2025");
        type(step(find, "101", R.id.find_second), "river2025");
        // The next button must be clickable once the code and two matching passwords are filled
        // in.
        assertTrue(step(find, "101", R.id.find_next).isClickable());
        step(find, "101", R.id.find_next).performClick();

        step(find, "102", R.id.find_done).performClick();
        // Tapping done must finish the find screen.
        assertTrue(find.isFinishing());
        // The find and login screens are closed before a fresh login screen is started below.
        TestSupport.closeAll();

        assertEquals("com.wellenia.tech.main",
                TestSupport.nextIntent(TestSupport.submitLogin("13800000002", "river2025")).getAction());
        // the IM account's password followed the reset
        TestSupport.await(() -> "wt10002".equals(EMTestHooks.loggedInUser()));
    }
}
