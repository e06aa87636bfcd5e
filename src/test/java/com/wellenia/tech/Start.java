/*
 * The app's Application is swapped for KeptDataApp, which copies the saved data directory into the
 * app's data directory before the app's own onCreate runs. run() then goes through launch,
 * permission prompt and next screen. When asked to, it fills in the login form and waits for
 * either a new screen or a message. At the end it copies the data directory back into the saved
 * one, so the next run starts where this one stopped.
 */
package com.wellenia.tech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start command (README): runs the app in Robolectric from the manifest's launcher, with the
 * replacement server, answers the permission prompt as a user would and prints the screen it
 * reaches and the text it shows. The app's data (preferences, database) is kept in
 * target/start-data between runs, as a device keeps it; -Dlogin=account/password signs in when
 * the login screen is reached. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.KeptDataApp.class)
public class Start {

    /**
     * The relative path is resolved against the working directory the run is started from.
     */
    private static final Path KEPT = new File("target/start-data").toPath();

    /** The app, started on the data a previous run left. */
    public static class KeptDataApp extends App {
        @Override
        public void onCreate() {
            try {
                // This must happen before super.onCreate so the app reads the kept preferences and
                // database at startup; on a first run the folder is missing and copy does nothing.
                copy(KEPT, getDataDir().toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void run() throws IOException {
        TestSupport.startServer();
        Activity screen = TestSupport.launch();
        TestSupport.grantPermissions(screen);
        Activity reached = TestSupport.next(screen);
        // The default is an empty string, which has no "/", so by default no sign-in is tried.
        String login = System.getProperty("login", "");
        // Signing in needs both a "/" in the property and the login button on the reached screen.
        if (login.contains("/") && reached.findViewById(R.id.login_sign_in) != null) {
            // The login screen is printed before typing, so the output shows it as well as the
            // result.
            print(reached);
            ((EditText) reached.findViewById(R.id.login_username)).setText(login.split("/", 2)[0]);
            ((EditText) reached.findViewById(R.id.login_password)).setText(login.split("/", 2)[1]);
            reached.findViewById(R.id.login_sign_in).performClick();
            // The lambda below needs an effectively final variable, and reached is reassigned
            // later.
            Activity form = reached;
            Intent[] started = new Intent[1];
            // The wait ends on whichever comes first: a started screen or any toast.
            TestSupport.await(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null
                    || ShadowToast.getLatestToast() != null);
            // a sign-in that fails leaves the user on the login screen, with the app's message
            reached = started[0] == null ? form : TestSupport.start(started[0]);
        }
        print(reached);
        // The copy overwrites files in the saved folder, so the next run starts from this run's
        // data.
        copy(RuntimeEnvironment.getApplication().getDataDir().toPath(), KEPT);
    }

    private static void print(Activity screen) {
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("It shows:\n" + TestSupport.shownText(screen) + "\n");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast() + "\n");
        }
    }

    /**
     * Files.walk lists a directory before its contents, so each directory exists before files are
     * copied into it. The root itself relativizes to an empty path and maps to to. Files that
     * exist only in to are left there.
     */
    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
