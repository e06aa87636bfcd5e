/*
 * Base class for the screen tests. Before each test it starts a fresh server through TestSupport
 * and keeps it in server; after each test it closes every screen that TestSupport started.
 */
package com.wellenia.tech;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import techserver.TechServer;

/** What the screen tests begin and end with: a fresh replacement server, and no screen left open. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Tests that restart the server assign the new one here.
     */
    protected TechServer server;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }
}
