/*
 * Walks the first-run intro pager to its last page and leaves through the skip button, which must
 * start login by its action and finish the intro.
 */
package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;

import org.junit.Test;

public class ScreenIntroduceActivityTest extends AppTest {

    @Test
    public void introPagesSwipeThroughAndSkipGoesToLogin() {
        ScreenIntroduceActivity intro = (ScreenIntroduceActivity) firstScreen();
        ViewPager pager = intro.findViewById(R.id.introduce_pager);
        TextView title = intro.findViewById(R.id.introduce_title);
        // Pages are set one at a time from 1 to 4, so the pager ends on index 4, the fifth page,
        // and the shared title follows each change.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
        }
        assertEquals(AppConfig.getString(R.string.introduce_title_five), title.getText().toString());
        intro.findViewById(R.id.introduce_skip).performClick();
        assertEquals("com.wellenia.tech.login", TestSupport.nextIntent(intro).getAction());
        assertTrue(intro.isFinishing());
    }

    /**
     * Same launcher path as the first run, where the screen after the launcher is the intro.
     */
    private static Activity firstScreen() {
        Activity screen = TestSupport.launch();
        TestSupport.grantPermissions(screen);
        return TestSupport.next(screen);
    }
}
