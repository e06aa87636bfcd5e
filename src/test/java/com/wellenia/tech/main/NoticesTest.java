/*
 * Follows the main screen's message tab (tag 9005) into NoticeActivity. The test first reads the
 * unread counts on the notice screen's head page. It then opens the system notices and checks that
 * the server cleared their unread flags and that the head page stops counting them. page returns
 * null until the tagged page exists and has a view ("0" heads, "1" the opened notices), so waits
 * can poll it safely.
 */
package com.wellenia.tech.main;

import static com.wellenia.tech.main.MainSupport.rows;
import static com.wellenia.tech.main.MainSupport.shown;
import static com.wellenia.tech.main.MainSupport.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.MainActivity;
import com.wellenia.tech.activities.NoticeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = RealSleepClock.class)
public class NoticesTest extends AppTest {

    private static ListView page(NoticeActivity notices, String tag) {
        Fragment page = notices.getSupportFragmentManager().findFragmentByTag(tag);
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listview);
    }

    /**
     * The notices table keys rows by "Id" and the flag by "UnRead", unlike the "id" used
     * elsewhere. Reads hold the data lock.
     */
    private int unread(long id) {
        synchronized (server.data) {
            return server.data.find("notices", "Id", id).optInt("UnRead");
        }
    }

    @Test
    public void noticesListTheServersMessagesAndAReadOneStopsCounting() {
        MainActivity main = MainSupport.signInToMain();
        TestSupport.await(() -> shown(main, 9002));
        main.findViewById(R.id.main_message).performClick();
        ListView messages = MainSupport.list(main, 9005);
        // The adapter count includes the pull header and footer, so more than two means data rows
        // have arrived.
        TestSupport.await(() -> shown(main, 9005) && messages.getAdapter().getCount() > 2);
        // the first row (after the pull header) is the notices
        messages.performItemClick(null, 1, 1);
        NoticeActivity notices = (NoticeActivity) TestSupport.next(main);

        // system notices, invitations and the own company's notices; member 10001 has two unread
        // system notices (0101, 0102) and one unread invitation (0104)
        ListView heads = page(notices, "0");
        TestSupport.await(() -> rows(heads).size() == 3 && "2".equals(text(rows(heads).get(0), R.id.mark_num))
                && "1".equals(text(rows(heads).get(1), R.id.mark_num)));
        assertEquals(notices.getString(R.string.notice_system), text(rows(heads).get(0), R.id.name));

        // opening the system notices lists the four (highest id first) and marks them read on the
        // server
        heads.performItemClick(null, 1, 1);
        // Page "1" is added only after the click, so the wait checks it for null before reading
        // its rows.
        TestSupport.await(() -> page(notices, "1") != null && rows(page(notices, "1")).size() == 4);
        assertEquals("退货通知", text(rows(page(notices, "1")).get(0), R.id.title));
        // The server clears the flags after the page opens, so they are polled. 30004 must still
        // be unread since only the system notices were opened.
        TestSupport.await(() -> unread(30001) == 0 && unread(30002) == 0);
        assertEquals(1, unread(30004));

        // back on the list the system notices no longer count as unread
        notices.findViewById(R.id.title_left).performClick();
        // text reads a hidden badge as "", so this waits for the system count to disappear after
        // going back. The second head keeps its count of 1.
        TestSupport.await(() -> "".equals(text(rows(heads).get(0), R.id.mark_num)));
        assertEquals("1", text(rows(heads).get(1), R.id.mark_num));
    }
}
