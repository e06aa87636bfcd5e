package com.wellenia.tech.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMTestHooks;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.managers.TechManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The language choice of the settings list (its own class: the chosen locale stays in the process). */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void traditionalChineseIsKeptAppliedAndShownOnTheRecreatedScreens() {
        TestSupport.startServer();
        Activity login = TestSupport.start(new Intent("com.wellenia.tech.login"));
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_sign_in).performClick();
        TestSupport.nextIntent(login);
        TestSupport.await(() -> "wt10001".equals(EMTestHooks.loggedInUser()));

        Activity settings = SettingsTest.page(7);
        SettingsTest.tapRow(settings.getWindow().getDecorView(), "Language");
        SettingsTest.tapRow(SettingsTest.dialogView(), AppConfig.getString(R.string.lang_taiwan));

        assertEquals(2, TechManager.getInstance().getLanguageCode());
        assertEquals(Locale.TAIWAN, AppConfig.getResources().getConfiguration().locale);
        assertTrue(settings.isFinishing());
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(settings).getAction());

        String shown = TestSupport.shownText(SettingsTest.page(7));
        assertTrue(shown, shown.contains("設定") && shown.contains("新訊息通知") && shown.contains("語言"));
    }
}
