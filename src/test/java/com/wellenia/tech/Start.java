package com.wellenia.tech;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app in Robolectric from the manifest's launcher, with the
 * replacement server, answers the permission prompt as a user would and prints the screen it
 * reaches and the text it shows. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        TestSupport.startServer();
        Activity screen = TestSupport.launch();
        TestSupport.grantPermissions(screen);
        Activity reached = TestSupport.next(screen);
        System.out.println("Screen reached: " + reached.getClass().getSimpleName());
        System.out.println("It shows:\n" + TestSupport.shownText(reached));
    }
}
