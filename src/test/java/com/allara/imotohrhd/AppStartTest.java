/*
 * Robolectric tests of the app's start-up and home screen, run through AppTestRunner. Each test
 * builds activities with Robolectric and reads the shadows for started activities, services and
 * broadcasts. Where timing matters, the main looper is advanced by exact amounts. The
 * Application's start-up work is checked only through its results: an empty News box, a
 * notification channel, and Firebase topics chosen from the device language. Two private helpers
 * do the repeated steps: lastUrl builds a fresh policy activity and returns its URL, and
 * assertStarts clicks one button and checks what was started.
 */
package com.allara.imotohrhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allara.imotohrhd.feature.private_policy.PrivatePolicyActivity;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.news.News;
import com.allara.imotohrhd.news.Prefs;
import com.allara.imotohrhd.news.UpdateNewsService;
import com.allara.imotohrhd.news.fragments.NewsContainerActivity;
import com.allara.imotohrhd.news.service.database.DatabaseService;
import com.allara.imotohrhd.poi.PoiActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    /**
     * Read when JUnit creates the test instance, which happens once per test method, so it is the
     * application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With the default English qualifiers, a fresh start has no stored News and the channel named
     * by R.string.channel exists. The subscribed topics must include the bare channel and its
     * "-en" variant, and must not include "-fr".
     */
    @Test
    public void applicationOpensStoreCreatesChannelAndSubscribesEnglishTopics() {
        assertEquals(0, DatabaseService.boxFor(News.class).count());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getString(R.string.channel)));
        String channel = app.getString(R.string.channel);
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList(channel, channel + "-en")));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(channel + "-fr"));
    }

    /**
     * The "fr" qualifier switches the resources and locale, so the same channel gets "-fr" in
     * place of "-en".
     */
    @Test
    @Config(qualifiers = "fr")
    public void frenchDeviceSubscribesFrenchTopicOnly() {
        String channel = app.getString(R.string.channel);
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList(channel, channel + "-fr")));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(channel + "-en"));
    }

    @Test
    public void splashOpensHomeOnceAfterThreeSecondsOrOnTouch() {
        ShadowActivity timed = shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get());
        assertEquals(app.getString(R.string.app_name), ((TextView) ((ViewGroup) timed.getContentView()).getChildAt(0)).getText().toString());
        // 2900 ms is just short of the splash delay, so nothing may have started yet. The next 100
        // ms reaches 3000 ms, and HomeActivity must then be started.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(timed.getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), timed.getNextStartedActivity().getComponent().getClassName());

        // A second splash is touched before its timer fires. The touch alone must start
        // HomeActivity and finish the splash.
        SplashScreen touched = Robolectric.buildActivity(SplashScreen.class).setup().get();
        long now = SystemClock.uptimeMillis();
        touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(touched).getNextStartedActivity().getComponent().getClassName());
        assertTrue(touched.isFinishing());
        // Running the looper past three seconds proves the timer started nothing more after the
        // touch, so home opens once per splash.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(touched).getNextStartedActivity());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndResumeSyncsNews() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ShadowActivity shadow = shadowOf(home);
        // Drops whatever setup started, so the button checks below read only their own intents.
        shadow.clearNextStartedActivities();
        // Setup resumed the activity, and resuming started UpdateNewsService.
        assertEquals(UpdateNewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The four member lists share one screen and are told apart by the TYPE extra. Button ids
        // are looked up by name, for example "btnMPA" for type "MPA".
        for (String type : new String[]{"MPA", "MAM", "MAEM", "MCM"}) {
            home.findViewById(home.getResources().getIdentifier("btn" + type, "id", home.getPackageName())).performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(MasterDetailMemberActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getStringExtra("TYPE"));
        }
        assertStarts(home, R.id.btnMap, MapMotoActivity.class);
        assertStarts(home, R.id.news_btn, NewsContainerActivity.class);
        assertStarts(home, R.id.notif, NewsContainerActivity.class);
        assertStarts(home, R.id.private_policy, PrivatePolicyActivity.class);

        // Two clicks on the dealers button must start PoiActivity once, with TYPE "MCN". The null
        // read after the first intent proves there was no second start.
        home.findViewById(R.id.btnMCN).performClick();
        home.findViewById(R.id.btnMCN).performClick();
        Intent dealers = shadow.getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), dealers.getComponent().getClassName());
        assertEquals("MCN", dealers.getStringExtra("TYPE"));
        assertNull(shadow.getNextStartedActivity());

        controller.pause().resume();
        home.findViewById(R.id.btnWebFQMHR).performClick();
        assertEquals("http://" + home.getString(R.string.fqmhr_website_home), shadow.getNextStartedActivity().getDataString());
        controller.pause().resume();
        home.findViewById(R.id.btnVenteFQMHR).performClick();
        Intent shop = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://" + home.getString(R.string.fqmhr_website_vente), shop.getDataString());
        // The resumes started UpdateNewsService again, after the start already read near the top
        // of the test.
        assertEquals(UpdateNewsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * A count of 3 sent on the local BADGES_UPDATED broadcast must be shown in the notif view and
     * saved in Prefs. It must also go out as a system BADGE_COUNT_UPDATE broadcast with
     * badge_count 3.
     */
    @Test
    public void homeShowsBroadcastNewsCountAndSetsLauncherBadge() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A launcher that takes badge broadcasts, for ShortcutBadger to find.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.Broadcasts.BADGES_UPDATED).putExtra(Constants.Broadcasts.BADGES_RESULT, 3));
        // Local broadcasts are delivered on the main looper, so the looper is idled before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = home.findViewById(R.id.notif);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());
        assertEquals(3, Prefs.with(app).getKeyNbNotif());
        Intent badge = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", 0));
    }

    /**
     * The page is chosen from Locale.getDefault() when the activity is created, so each lastUrl
     * call builds a new activity after the locale is set.
     */
    @Test
    public void privacyPolicyLoadsThePageOfTheDeviceLanguage() {
        Locale locale = Locale.getDefault();
        try {
            assertTrue(lastUrl().endsWith("_en.html"));
            Locale.setDefault(Locale.CANADA_FRENCH);
            assertTrue(lastUrl().endsWith("_fr.html"));
        } finally {
            // Locale.setDefault changes the whole JVM, so the old locale is restored even when an
            // assertion fails; otherwise later tests would run in French.
            Locale.setDefault(locale);
        }
    }

    /**
     * Builds and sets up a new PrivatePolicyActivity and returns the last URL its WebView with id
     * web was asked to load.
     */
    private static String lastUrl() {
        PrivatePolicyActivity policy = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        return shadowOf((WebView) policy.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /**
     * Clicks one button and checks that the next started activity is the given screen class.
     */
    private static void assertStarts(HomeActivity home, int button, Class<?> screen) {
        home.findViewById(button).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
