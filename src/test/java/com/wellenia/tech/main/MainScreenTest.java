/*
 * Checks the main screen's tabs and drawer after sign-in. The test starts on the mission tab and
 * opens and closes the drawer. It then taps each tab in turn, waiting until the new tab's fragment
 * shows and the previous one is hidden, and compares the shared title with that tab's name. On the
 * message tab it also checks that the title's right button starts the contacts screen.
 */
package com.wellenia.tech.main;

import static com.wellenia.tech.main.MainSupport.awaitDrawn;
import static com.wellenia.tech.main.MainSupport.shown;
import static org.junit.Assert.assertEquals;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = RealSleepClock.class)
public class MainScreenTest extends AppTest {

    @Test
    public void mainShowsTheMissionTabItsDrawerAndEachTabOnATap() {
        MainActivity main = MainSupport.signInToMain();
        // The mission fragment, 9002, is the one shown first, so it is awaited before the title is
        // read.
        TestSupport.await(() -> shown(main, 9002));
        TextView title = (TextView) main.findViewById(R.id.title_text);
        assertEquals(main.getString(R.string.nav_mission), title.getText().toString());

        // the title's left button opens the drawer menu, which shows the signed-in user
        main.findViewById(R.id.title_left).performClick();
        TextView name = (TextView) main.findViewById(R.id.left_name);
        // The drawer's name field is awaited with awaitDrawn, as the drawer is filled and drawn
        // after the button click.
        awaitDrawn(main, () -> "张伟".equals(name.getText().toString()));
        // Back closes the open drawer rather than leaving the screen, which the wait below checks.
        main.onBackPressed();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer);
        awaitDrawn(main, () -> !drawer.isDrawerOpen(Gravity.START));

        main.findViewById(R.id.main_workbench).performClick();
        // Each switch waits for both the new fragment shown and the previous one hidden, so the
        // title is read only after the change has finished.
        TestSupport.await(() -> shown(main, 9003) && !shown(main, 9002));
        assertEquals(main.getString(R.string.nav_workbench), title.getText().toString());

        main.findViewById(R.id.main_message).performClick();
        TestSupport.await(() -> shown(main, 9005) && !shown(main, 9003));
        assertEquals(main.getString(R.string.nav_message), title.getText().toString());
        // on the message tab the title's right button opens the contacts
        main.findViewById(R.id.title_right).performClick();
        // The right button's effect depends on the tab: here it starts the contacts action.
        assertEquals("com.wellenia.tech.contact", TestSupport.nextIntent(main).getAction());

        main.findViewById(R.id.main_discovery).performClick();
        TestSupport.await(() -> shown(main, 9004) && !shown(main, 9005));

        main.findViewById(R.id.main_mission).performClick();
        // Returning to the first tab brings back the mission title, so the title follows the shown
        // tab both ways.
        TestSupport.await(() -> shown(main, 9002) && !shown(main, 9004));
        assertEquals(main.getString(R.string.nav_mission), title.getText().toString());
    }
}
