/*
 * Sends the push library's notification-opened broadcast to the app's own package and follows what
 * it starts. The broadcast leads to an activity intent with the app's JPush action. JPushActivity,
 * started from that intent, shows the notification title and loads the alert into its WebView
 * against a local asset base URL. The class runs without AppTest, so it closes the activities
 * itself after each test.
 */
package com.wellenia.tech.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.JPushActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void anOpenedPushNotificationShowsItsPage() {
        // the push service's broadcast when the user opens a notification
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "订单通知")
                .putExtra(JPushInterface.EXTRA_ALERT, "<p>采购订单 PO20240003 已发送</p>详情请登录 www.example.com 查看"));
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent from the queue. The one-element array lets the
        // lambda keep the intent from the poll that found it.
        TestSupport.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.wellenia.tech.JPush", opened[0].getAction());

        JPushActivity page = (JPushActivity) TestSupport.start(opened[0]);
        assertEquals("订单通知", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // the alert is shown on the app's page template, without its "log in for details" tail
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.findViewById(R.id.jpush_content))
                .getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/model.html", shown.baseUrl);
        assertEquals("<p>采购订单 PO20240003 已发送</p>", shown.data);
    }
}
