/*
 * Checks which screen follows the launcher once permissions are granted: the intro on the first
 * start, and login on every start after it.
 */
package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wellenia.tech.AppTest;
import com.wellenia.tech.TestSupport;

import org.junit.Test;

public class ScreenActivityTest extends AppTest {

    static Activity startFromLauncher() {
        Activity screen = TestSupport.launch();
        TestSupport.grantPermissions(screen);
        return TestSupport.next(screen);
    }

    @Test
    public void firstRunGoesToTheIntroAndLaterRunsToLogin() {
        // The first run's state survives closeAll, so the second start within the same test skips
        // the intro.
        assertEquals(ScreenIntroduceActivity.class, startFromLauncher().getClass());
        TestSupport.closeAll();
        assertEquals(LoginActivity.class, startFromLauncher().getClass());
    }
}
