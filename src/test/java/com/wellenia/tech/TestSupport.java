/*
 * Static helpers shared by the screen tests and the start command. startServer replaces the one
 * server and points the app's address fields at its port. start drives activities through
 * Robolectric and records each controller in open, and closeAll later destroys those screens.
 * await is the single way to wait: it advances the main looper in steps until a condition holds,
 * which is how results posted by the app's threads reach the tests. The text helpers walk view
 * trees to read what a screen or list row shows.
 */
package com.wellenia.tech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.easemob.chat.EMTestHooks;
import com.wellenia.tech.api.ApiConfig;

import techserver.TechServer;

/**
 * Shared steps of the tests and of the start command: the replacement server, starting screens
 * as Android resolves their intents, answering the permission prompt, waiting on the main looper.
 */
public final class TestSupport {

    /** The port config.properties names for every server (the start command's). */
    public static final int PORT = 18931;

    /**
     * Kept so the next startServer call can stop the previous server before starting another.
     */
    private static TechServer server;

    /**
     * Every controller that start() creates, in start order, until closeAll empties the list.
     */
    private static final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * A fresh replacement server with its seed data. Tests run it on a free port (several test
     * runs may share the machine) and point the app's server addresses, read from
     * config.properties, at that port.
     */
    public static TechServer startServer() {
        // Only one server runs at a time.
        if (server != null) {
            server.stop();
        }
        // Port 0 picks a free port; server.port() reports the port actually chosen.
        server = TechServer.start(0);
        // the port config.properties names, or the one an earlier server of this run was given
        String configured = "127\\.0\\.0\\.1:\\d+";
        try {
            // getInstance runs before the fields are read, so any values it sets are in place
            // before they are rewritten.
            ApiConfig.getInstance();
            for (Field field : ApiConfig.class.getDeclaredFields()) {
                // Only static String fields are rewritten; other fields are left alone.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    field.setAccessible(true);
                    String url = (String) field.get(null);
                    if (url != null) {
                        field.set(null, url.replaceAll(configured, "127.0.0.1:" + server.port()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Surfaces the reflection failure as a test failure.
            throw new AssertionError(e);
        }
        return server;
    }

    /** Idles the main looper (where results are posted) until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop after about ten seconds.
                fail("condition not reached in time");
            }
            // Advances the main looper's clock by 50 ms and runs the tasks that come due, such as
            // posted results and delayed messages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives background threads time to post their work before the
            // next check.
            pause(10);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the caller's loop goes on polling.
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the activity an intent names or resolves to, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        // An explicit component is used as given; otherwise the package manager picks the
        // activity, as Android would.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, info);
            name = info.activityInfo.name;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // The controller is recorded before setup, so closeAll reaches it even if setup
            // throws.
            open.add(controller);
            // setup takes the activity through create, start and resume until it is visible.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in on the login screen as a user would, and waits for the main screen's intent and
     * the IM login of the user's chat account.
     */
    public static void signIn(String account, String password, String chatAccount) {
        // The main screen's intent is only awaited, not started; the sign-in counts as done when
        // the chat account is logged in.
        nextIntent(submitLogin(account, password));
        await(() -> chatAccount.equals(EMTestHooks.loggedInUser()));
    }

    /** Types the account and password on the login screen and taps sign in. */
    public static Activity submitLogin(String account, String password) {
        // The login screen is found through its intent action, not its class.
        Activity login = start(new Intent("com.wellenia.tech.login"));
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sign_in).performClick();
        return login;
    }

    /** Closes every screen the tests started, as leaving the app does. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : open) {
            // Screens that are already destroyed are skipped, since destroying them again would
            // fail.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        open.clear();
    }

    /** The app as the launcher starts it. */
    public static Activity launch() {
        // Limiting the intent to the app's package makes it resolve to this app's launcher
        // activity only.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(main);
    }

    /** Answers the screen's permission prompt, if it asked, as a user granting all. */
    public static void grantPermissions(Activity activity) {
        // A null request means the screen asked for nothing, so nothing is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // The permissions are granted on the application, so later permission checks pass as
            // well.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission is reported as granted.
            int[] results = new int[request.requestedPermissions.length];
            // Takes one started intent off the activity's queue, so a following nextIntent sees
            // what the screen starts after the answer.
            shadowOf(activity).getNextStartedActivity();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Waits for the screen to start another one and returns its intent. */
    public static Intent nextIntent(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda stores it;
        // reading again later would return the next start or null.
        await(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the screen to start another one, and starts that one. */
    public static Activity next(Activity from) {
        return start(nextIntent(from));
    }

    /** The texts the screen shows, one per visible text view. */
    public static String shownText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    /**
     * Walks the tree depth first and skips any subtree that is not visible. A TextView with empty
     * text shows its hint instead, and one with neither adds nothing.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0) {
                shown = ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint();
            }
            if (shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The text views' texts of a view, joined. */
    public static String textOf(View view) {
        // Unlike collect, hints are ignored, and an empty TextView still adds a newline.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The position of the row on screen whose texts contain the text, -1 if none. */
    public static int rowShowing(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                // Child indexes count only rows on screen, so the first visible position is added
                // to get the adapter position: with row 12 first on screen, child 2 is position
                // 14.
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** The row on screen whose texts contain the text. */
    public static View row(AdapterView<?> list, String text) {
        int position = rowShowing(list, text);
        assertTrue(text + " not shown", position >= 0);
        // Turns the adapter position back into a child index; the assertion above ensures the row
        // is on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row on screen whose texts contain the text. */
    public static void tapRow(AdapterView<?> list, String text) {
        // The click gets the row view, its adapter position and an id of 0.
        list.performItemClick(row(list, text), rowShowing(list, text), 0);
    }
}
