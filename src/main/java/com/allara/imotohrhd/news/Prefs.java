/*
 * Wraps the app's default SharedPreferences for the news feature, storing the last message update
 * date as a string and a notification count. with() returns one shared instance built from the
 * first context it receives, and keeps only the application context, so no activity is held. Each
 * getter reads and each setter writes on every call, and the setters save with apply().
 */
package com.allara.imotohrhd.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.threeten.bp.OffsetDateTime;

public class Prefs {

    /**
     * Created on the first with() call; contexts passed to later calls are ignored.
     */
    private static Prefs instance;
    private final Context context;
    private static final String KEY_MESSAGE_UPDATE_DATE = "message update date";
    private static final String KEY_NB_NOTIF = "nb notif";
    /**
     * Used only to build the default update date, 30 days back from the current time.
     */
    public final int DAYS_LESS = 30; //30 days

    private Prefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Prefs with(Context context) {
        if (instance == null)
            instance = new Prefs(context);
        return instance;
    }

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getMessageUpdateDate() {
        // When nothing has been saved yet, it returns the current time minus 30 days in
        // OffsetDateTime's ISO-8601 text form; it never returns null.
        return getPrefs().getString(KEY_MESSAGE_UPDATE_DATE, OffsetDateTime.now().minusDays(DAYS_LESS).toString());
    }

    public void setMessageUpdateDate(String updateDate) {
        // apply() saves to disk asynchronously, but the new value is already visible to the next
        // getPrefs read.
        getPrefs().edit().putString(KEY_MESSAGE_UPDATE_DATE, updateDate).apply();
    }

    public int getKeyNbNotif() {
        // Returns 0 until a count has been saved.
        return getPrefs().getInt(KEY_NB_NOTIF, 0);
    }

    public void setKeyNbNotif(int nbNotif) {
        getPrefs().edit().putInt(KEY_NB_NOTIF, nbNotif).apply();
    }
}
