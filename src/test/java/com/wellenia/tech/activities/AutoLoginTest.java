/*
 * Checks that a signed-in user stays signed in across a restart. It signs in, closes the screens,
 * empties the chat test hooks and starts a new server, then starts from the launcher and expects
 * the main screen and the same chat login.
 */
package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;

import com.easemob.chat.EMTestHooks;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.TestSupport;

import org.junit.Test;

public class AutoLoginTest extends AppTest {

    @Test
    public void aLoggedInUserIsLoggedInAgainInANewRun() {
        TestSupport.signIn("13800000001", "123456", "wt10001");
        TestSupport.closeAll();
        // a new run: the IM SDK starts empty, the server with the accounts it keeps
        EMTestHooks.reset();
        // The field is reassigned so it refers to the server now running.
        server = TestSupport.startServer();
        assertEquals(MainActivity.class, ScreenActivityTest.startFromLauncher().getClass());
        TestSupport.await(() -> "wt10001".equals(EMTestHooks.loggedInUser()));
    }
}
