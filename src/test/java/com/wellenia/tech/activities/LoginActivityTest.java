/*
 * Signs in with a seeded account and checks what a successful login leaves behind: the main
 * screen's intent, one saved logged-in user with member id 10001, and the chat account logged in.
 */
package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.easemob.chat.EMTestHooks;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.account.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    private static void awaitToast(int text) {
        TestSupport.await(() -> AppConfig.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seededAccountLogsInToMainAndSavesTheUser() {
        Activity login = TestSupport.submitLogin("13800000001", "123456");
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(login).getAction());
        // Exactly one stored user is marked as logged in.
        assertEquals(1, new UserManager().countLoggedIn());
        assertEquals(10001, new UserManager().getCurrentUser().getMemberId());
        // The chat login happens after the main intent, so the test waits for it.
        TestSupport.await(() -> "wt10001".equals(EMTestHooks.loggedInUser()));
    }
}
