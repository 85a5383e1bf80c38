/*
 * Drives the history and notification screens end to end under Robolectric, with the TestApi rule
 * active for each test. The first test records two articles by opening their detail screens, then
 * checks that HistoryActivity lists them newest first and reopens the tapped one. The second
 * delivers a data message to MyFirebaseMessagingService. It then follows that message through the
 * unseen counter, the NotificationList row, and the click that marks it seen and opens its url.
 */
package com.tp.velvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tp.velvotro.activitys.DetailLessonActivity;
import com.tp.velvotro.activitys.HistoryActivity;
import com.tp.velvotro.activitys.NotificationList;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.MyFirebaseMessagingService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HistoryNotificationsTest {
    @Rule
    public TestApi api = new TestApi();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void articlesReadEarlierAreListedNewestFirstAndReopen() throws Exception {
        final DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(app);
        // Clearing the history first makes the count of 2 below independent of earlier tests.
        db.deleteAllHis();
        for (String id : new String[]{"50001", "50002"}) {
            Robolectric.buildActivity(DetailLessonActivity.class,
                    new Intent(app, DetailLessonActivity.class).putExtra("articleId", id)).setup();
            // Waits until the history holds each id before opening the next, so 50001 is stored
            // strictly before 50002.
            TestApi.settle(() -> db.existArticleInHistory(id));
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lv_history);

        assertEquals(2, list.getAdapter().getCount());
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.title_his)).getText().toString();
        // Row 0 must be 50002, the later article; the reopen check below confirms this by id.
        assertTrue(first, first.startsWith("Giải bài 2 trang 9"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailLessonActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("50002", reopened.getStringExtra("articleId"));
    }

    @Test
    public void aReceivedMessageIsListedNotSeenAndOpeningItMarksItSeen() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Lịch thi học kì");
        data.put("content", "Thi học kì I từ ngày 15/12");
        data.put("url", "http://velvotro.study.example/lich-thi.html");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The counter is kept as a string, and one message takes it to "1".
        assertEquals("1", AppConfig.getSPStringValue(app, Constants.coutNotifyNotSeen));

        NotificationList screen = Robolectric.buildActivity(NotificationList.class).setup().get();
        View row = ((ListView) screen.findViewById(R.id.lv_notifi)).getChildAt(0);
        assertEquals("Lịch thi học kì", ((TextView) row.findViewById(R.id.title_notifi)).getText().toString());
        // The row shows the day the message was received, which is today here, formatted as
        // dd/MM/yyyy after "Ngày ".
        assertEquals("Ngày " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) row.findViewById(R.id.tv_time_notifi)).getText().toString());
        assertTrue(row.findViewById(R.id.im_status).isShown());

        // Clicking the row marks the entry seen, resets the counter to "0" and opens the url as
        // the data of the started intent.
        row.findViewById(R.id.ll_notifi_list).performClick();
        assertEquals("seen", DatabaseHandlerLGH.getInstance(app).getAllNotifi().get(0).getStatus());
        assertEquals("0", AppConfig.getSPStringValue(app, Constants.coutNotifyNotSeen));
        assertEquals("http://velvotro.study.example/lich-thi.html", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
