/*
 * Robolectric tests feed messages to FirebaseMessagingService.deliver and check what the app does
 * with them. A message with a "newsId" and a title posts a notification on the app's channel whose
 * content intent opens NewsContainerActivity on that news. A message carrying a "datas" JSON array
 * raises the stored notification count, which HomeActivity's counter label shows. Both tests reuse
 * NewsSyncTest's server setup and its screen helpers.
 */
package com.allara.imotohrhd.news.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.HomeActivity;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.news.NewsSyncTest;
import com.allara.imotohrhd.news.Prefs;
import com.allara.imotohrhd.news.fragments.NewsContainerActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(AppTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationMessageOpensNewsScreenOnThatNews() throws Exception {
        NewsSyncTest.newsServerData();
        FirebaseMessagingService.deliver(app, new RemoteMessage(Collections.singletonMap("newsId", "102"), "Meeting", "Moved"));
        // Index 0 of the shadow's posted notifications is expected to be the one just posted.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.channel), notification.getChannelId());
        assertEquals("Meeting", shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewsContainerActivity.class.getName(), open.getComponent().getClassName());
        // Opening the saved intent starts a sync, after which the detail shows news 102.
        NewsSyncTest.assertDetail(NewsSyncTest.openNewsScreen(open), "Annual general meeting", "5 December 2026", "New room");

        FirebaseMessagingService.deliver(app, new RemoteMessage(Collections.singletonMap("newsId", "104"), "Trail", "New"));
        notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // After the second message, the notification at index 0 is expected to carry news 104.
        assertEquals("104", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(NewsContainerActivity.EXTRA_NEWS_ID));
    }

    @Test
    public void dataMessageCountsUnstoredNewsAndShowsCountOnHome() throws Exception {
        NewsSyncTest.newsServerData();
        TextView count = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.notif);
        // Two ids not stored yet raise the count to 2, and the open home screen's label follows.
        assertEquals(2, pushCount("[{\"NewsId\":\"201\"},{\"NewsId\":\"202\"}]"));
        assertEquals("2", count.getText().toString());
        NewsSyncTest.runStartedSync();
        // The home screen had started a sync; running it raises the label to 3.
        assertEquals("3", count.getText().toString());
        assertEquals(4, pushCount("[{\"NewsId\":\"105\"}]"));
        // Id 105 raises the count to 4, but 101, stored by the sync, leaves it at 4.
        assertEquals(4, pushCount("[{\"NewsId\":\"101\"}]"));
        assertEquals("4", count.getText().toString());
    }

    /**
     * Delivers a data-only message with no title or body, idles the looper, and returns the stored
     * notification count.
     */
    private int pushCount(String datas) throws InterruptedException {
        FirebaseMessagingService.deliver(app, new RemoteMessage(Collections.singletonMap("datas", datas), null, null));
        shadowOf(Looper.getMainLooper()).idle();
        return Prefs.with(app).getKeyNbNotif();
    }
}
