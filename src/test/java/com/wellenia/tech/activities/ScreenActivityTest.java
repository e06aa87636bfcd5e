package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wellenia.tech.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static Activity startFromLauncher() {
        Activity screen = TestSupport.launch();
        TestSupport.grantPermissions(screen);
        return TestSupport.next(screen);
    }

    @Test
    public void firstRunGoesToTheIntroAndLaterRunsToLogin() {
        assertEquals(ScreenIntroduceActivity.class, startFromLauncher().getClass());
        TestSupport.closeAll();
        assertEquals(LoginActivity.class, startFromLauncher().getClass());
    }
}
