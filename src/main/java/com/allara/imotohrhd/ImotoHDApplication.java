/*
 * Process-wide startup. It initialises the ThreeTen time-zone data and DatabaseService, creates
 * one notification channel whose id and name both come from R.string.channel, and sets the
 * Firebase topic subscriptions according to the device language.
 */
package com.allara.imotohrhd;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.allara.imotohrhd.news.service.database.DatabaseService;
import com.allara.viewutils.BaseApplication;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.Locale;

public class ImotoHDApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidThreeTen.init(this);
        DatabaseService.init(this);
        // Any language other than French maps to en. On a French device, this subscribes to the
        // topic channel-fr and unsubscribes from channel-en, so only one language topic stays
        // active.
        boolean isFrench = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
        String currentLang;
        if (isFrench) {
            currentLang = "fr";
        } else {
            currentLang = "en";
        }
        NotificationChannelCompat channel = new NotificationChannelCompat.Builder(getString(R.string.channel), NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.channel)).build();
        NotificationManagerCompat.from(this).createNotificationChannel(channel);
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.channel));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.channel) + "-" + currentLang);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.channel) + "-" + (!currentLang.equals("fr") ? "fr": "en"));

    }
}
