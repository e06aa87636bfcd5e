/*
 * Picks Traditional Chinese from the Language dialog of settings page 7. It then checks that
 * language code 2 and Locale.TAIWAN are applied, that the settings screen finishes and the main
 * screen is started, and that a newly opened settings page shows Chinese labels.
 */
package com.wellenia.tech.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.managers.TechManager;

import org.junit.Test;

import java.util.Locale;

/** The language choice of the settings list (its own class: the chosen locale stays in the process). */
public class LanguageTest extends AppTest {

    @Test
    public void traditionalChineseIsKeptAppliedAndShownOnTheRecreatedScreens() {
        TestSupport.signIn("13800000001", "123456", "wt10001");

        Activity settings = SettingsTest.page(7);
        SettingsTest.tapRow(settings.getWindow().getDecorView(), "Language");
        SettingsTest.tapRow(SettingsTest.dialogView(), AppConfig.getString(R.string.lang_taiwan));

        assertEquals(2, TechManager.getInstance().getLanguageCode());
        assertEquals(Locale.TAIWAN, AppConfig.getResources().getConfiguration().locale);
        assertTrue(settings.isFinishing());
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(settings).getAction());

        // A new page 7 activity is started, not the finishing one, and its shown text must contain
        // the Chinese labels.
        String shown = TestSupport.shownText(SettingsTest.page(7));
        assertTrue(shown, shown.contains("設定") && shown.contains("新訊息通知") && shown.contains("語言"));
    }
}
