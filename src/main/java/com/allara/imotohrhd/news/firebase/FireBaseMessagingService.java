/*
 * Handles incoming push messages in two ways. A message with a notification payload becomes a
 * system notification; tapping it opens NewsContainerActivity on the news id from the message
 * data. A data-only message with a "datas" JSON array updates the badge count instead: the count
 * is stored in Prefs, applied to the launcher badge and broadcast to in-app listeners as "badges
 * updated". NewsContainerActivity and NewsDetailFragment share the same stored count, and they
 * reset or lower it.
 */
package com.allara.imotohrhd.news.firebase;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.news.News;
import com.allara.imotohrhd.news.News_;
import com.allara.imotohrhd.news.Prefs;
import com.allara.imotohrhd.news.fragments.NewsContainerActivity;
import com.allara.imotohrhd.news.service.database.DatabaseService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {

            Intent intent = new Intent(this, NewsContainerActivity.class);
            // The id is read from the data map; if the "newsId" key is absent, the extra is null.
            intent.putExtra(NewsContainerActivity.EXTRA_NEWS_ID, remoteMessage.getData().get("newsId"));

            // From Android 12 (S), a PendingIntent must state its mutability. The pending intent
            // is shared by every notification, so this message's news id replaces the last one.
            int flag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, flag);

            Notification notification = new NotificationCompat.Builder(this,
                    getString(R.string.channel))
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();

            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
            // Notification id 0 is constant, so a new notification replaces the previous one
            // instead of stacking.
            managerCompat.notify(0, notification);
        } else {
            if (remoteMessage.getData().containsKey("datas")) {
                try {
                    JSONArray jsonArray = new JSONArray(remoteMessage.getData().get("datas"));
                    // Only the first element is inspected; an empty array throws a JSONException,
                    // which is caught below.
                    JSONObject firstData = jsonArray.getJSONObject(0);

                    int newsCount;
                    // When news are already stored, the saved count grows by one only if the first
                    // news id is not stored yet. For example, a saved count of 3 becomes 4, while
                    // a repeated push for a known news keeps it at 3.
                    if (DatabaseService.boxFor(News.class).count() > 0) {
                        newsCount = Prefs.with(this).getKeyNbNotif();
                        if (DatabaseService.boxFor(News.class).query()
                                .equal(News_.newsId, String.valueOf(firstData.get("NewsId")))
                                .build().findUnique() == null) {
                            newsCount += 1;
                        }

                    } else {
                        // With an empty store, every element of the array is counted, so an array
                        // of 5 items gives 5.
                        newsCount = jsonArray.length();
                    }
                    Prefs.with(this).setKeyNbNotif(newsCount);
                    ShortcutBadger.applyCount(this, newsCount);

                    // Uses the same action and extra as UpdateNewsService's badge broadcast, so
                    // NewsContainerActivity handles both alike.
                    Intent intent = new Intent("badges updated");
                    intent.putExtra("badges result", newsCount);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the stored count and badge stay
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

}
