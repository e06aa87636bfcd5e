/*
 * Follows one user through a session: sign in, chat logout, and a launcher start that must sign in
 * again from the saved user without typing. TechManager.restartApp must then lead to
 * LoginActivity, with no logged-in user, no chat user and empty saved credentials. The screens are
 * closed between phases, so each nextIntent belongs to the screen started in that phase.
 */
package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMTestHooks;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.managers.TechManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LogoutTest extends AppTest {

    private static void awaitToast(int text) {
        TestSupport.await(() -> AppConfig.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutReturnsToLoginAndALaterStartLogsInAgain() {
        Activity login = TestSupport.submitLogin("13800000001", "123456");
        TestSupport.nextIntent(login);
        // The chat logout below must wait until the chat login has happened.
        TestSupport.await(() -> EMTestHooks.loggedInUser() != null);
        TestSupport.closeAll();
        // Only the chat session is ended; the app's saved user stays in place.
        EMChatManager.getInstance().logout();

        // a later start with the saved user logs in again without typing
        Activity screen = TestSupport.launch();
        // A launch from the launcher may ask for permissions first, and the main intent only comes
        // after the answer.
        TestSupport.grantPermissions(screen);
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(screen).getAction());
        TestSupport.await(() -> "wt10001".equals(EMTestHooks.loggedInUser()));
        TestSupport.closeAll();

        TechManager.restartApp();
        TestSupport.await(() -> {
            // peek reads the queued intent without removing it, so repeated checks inside await
            // see the same intent.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(0, new UserManager().countLoggedIn());
        assertNull(EMTestHooks.loggedInUser());
        // The saved credentials must hold no account after the restart.
        assertTrue(new UserManager().getLoginCredentials().isAccountEmpty());
    }
}
