/*
 * Robolectric tests cover news syncing and the news screen, fed by a local NewsServer that serves
 * a JSON file each test may rewrite. setUp resets that file and the stored update date before each
 * test. A sync is started either directly through UpdateNewsService.start or by opening
 * NewsContainerActivity; runStartedSync then takes the started service intent, runs it on the test
 * thread and idles the main looper so the "news updated" and "badges updated" local broadcasts
 * reach receivers registered by listen. Checks read stored ids from the News box, preferences,
 * broadcasts and the list and detail views. runStartedSync must follow exactly one start, since it
 * asserts the next started service is the sync.
 */
package com.allara.imotohrhd.news;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.news.fragments.NewsContainerActivity;
import com.allara.imotohrhd.news.service.database.DatabaseService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class NewsSyncTest {

    /**
     * Robolectric's application, used for starting services, preferences, broadcasts and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path of the JSON file the server reads; tests rewrite or delete it before starting a sync.
     */
    private Path data;

    /**
     * One news server for the whole run (the app reads its address once), serving a copy of the
     * stand-in's data that a test may rewrite; the stored date asks for every news in it.
     */
    public static Path newsServerData() throws IOException {
        // The "test.news.data" property is a once-per-JVM flag: the first call creates the file,
        // starts the server, reads back its port and publishes its address as "news.server"; later
        // calls reuse both.
        if (System.getProperty("test.news.data") == null) {
            Path copy = Files.createTempFile("news", ".json");
            System.setProperty("news.server", "http://127.0.0.1:" + new NewsServer(0, copy).getPort());
            System.setProperty("test.news.data", copy.toString());
        }
        Path data = Paths.get(System.getProperty("test.news.data"));
        // Every call restores the default data from the "basedir" directory, so one test's rewrite
        // never reaches the next; REPLACE_EXISTING is needed because the file already exists.
        Files.copy(Paths.get(System.getProperty("basedir"), NewsServer.DEFAULT_DATA_FILE), data, REPLACE_EXISTING);
        // The stored date is also what a failed sync must leave unchanged, as checked in
        // failedSyncStoresNothingAndStillReportsCount.
        Prefs.with(RuntimeEnvironment.getApplication()).setMessageUpdateDate("2026-11-01T00:00-05:00");
        return data;
    }

    /** Runs the sync the app last started and delivers its broadcasts. */
    public static void runStartedSync() {
        // Takes the next started service intent off Robolectric's queue; it is consumed, so each
        // sync is run once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateNewsService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the sync has finished when
        // this returns.
        Robolectric.buildIntentService(UpdateNewsService.class, intent).create().handleIntent();
        // Idling delivers what the sync posted to the main thread, including the broadcasts and
        // screen updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Setup starts a sync, which is run before returning so the screen shows the loaded news.
     */
    public static NewsContainerActivity openNewsScreen(Intent intent) {
        NewsContainerActivity screen = Robolectric.buildActivity(NewsContainerActivity.class, intent).setup().get();
        runStartedSync();
        return screen;
    }

    @Before
    public void setUp() throws IOException {
        data = newsServerData();
    }

    /**
     * Each sync sends its two broadcasts in order, news result then badges count, so indices 0 and
     * 1 belong to the first sync and 2 and 3 to the second.
     */
    @Test
    public void syncStoresChangesRemovesDeletedAndReportsUnviewedCount() throws IOException {
        List<Intent> broadcasts = listen();
        UpdateNewsService.start(app);
        runStartedSync();
        // Ids come back sorted by newsId; only these three are expected to be stored from the
        // default data.
        assertEquals(Arrays.asList("101", "102", "104"), storedIds());
        assertEquals("2026-12-15T08:00-05:00", Prefs.with(app).getMessageUpdateDate());
        assertTrue(broadcasts.get(0).getBooleanExtra("news result", false));
        // The badges count is 3, one for each stored, unviewed news.
        assertEquals(3, broadcasts.get(1).getIntExtra("badges result", -1));

        JsonArray news = JsonParser.parseString(new String(Files.readAllBytes(data), UTF_8)).getAsJsonArray();
        // Setting a deletion time newer than the stored date on the first entry is expected to
        // remove it on the next sync.
        news.get(0).getAsJsonObject().addProperty("updatedAt", "2026-12-16T09:00:00-05:00");
        news.get(0).getAsJsonObject().addProperty("deletedAt", "2026-12-16T09:00:00-05:00");
        // This name change leaves the entry's update time as it was, so the check on news 104
        // below expects its previous name.
        news.get(3).getAsJsonObject().getAsJsonObject("name").addProperty("en", "Changed before the stored date");
        Files.write(data, news.toString().getBytes(UTF_8));
        // Starts with the extra true argument; afterwards no stored news is expected to be
        // unviewed.
        UpdateNewsService.start(app, true);
        runStartedSync();
        assertEquals(Arrays.asList("102", "104"), storedIds());
        assertEquals("New trail 3 in Mont-Tremblant", DatabaseService.boxFor(News.class).query()
                .equal(News_.newsId, "104").build().findUnique().getNewName());
        assertEquals(0, DatabaseService.boxFor(News.class).query().equal(News_.viewed, false).build().count());
        // Index 3 is the second sync's badges broadcast.
        assertEquals(0, broadcasts.get(3).getIntExtra("badges result", -1));
    }

    @Test
    public void failedSyncStoresNothingAndStillReportsCount() throws IOException {
        // With the file gone the server has nothing to serve, so the sync fails.
        Files.delete(data);
        List<Intent> broadcasts = listen();
        UpdateNewsService.start(app);
        runStartedSync();
        assertEquals(0, DatabaseService.boxFor(News.class).count());
        assertEquals("2026-11-01T00:00-05:00", Prefs.with(app).getMessageUpdateDate());
        assertFalse(broadcasts.get(0).getBooleanExtra("news result", true));
        // The count is still broadcast after a failure, here 0 as nothing is stored.
        assertEquals(0, broadcasts.get(1).getIntExtra("badges result", -1));
    }

    @Test
    public void newsScreenListsNewestUpdatedFirstAndShowsNewestPublishedThenTappedNews() throws InterruptedException {
        NewsContainerActivity screen = Robolectric.buildActivity(NewsContainerActivity.class).setup().get();
        // A dialog is expected while the sync started by opening the screen runs, and gone once it
        // ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        runStartedSync();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = screen.findViewById(R.id.list_news);
        // Rows are in order of newest update first; titles reads only the rows laid out on screen.
        assertEquals(Arrays.asList("New trail 3 in Mont-Tremblant", "Annual general meeting", "Winter trails open"), titles(list));
        // Without a tapped row, the detail is expected to show the newest published news.
        assertDetail(screen, "New trail 3 in Mont-Tremblant", "15 December 2026", "<h3>Trail 3</h3>");

        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDetail(screen, "Winter trails open", "28 November 2026", "Trails in the <b>Laurentides</b>");
        // Viewing a news is expected to leave the notification count at 0.
        assertEquals(0, Prefs.with(app).getKeyNbNotif());
        ImageView image = screen.detail.requireView().findViewById(R.id.news);
        // The image loads off the main thread, so this polls up to 50 rounds of 100 ms real time,
        // idling the looper to deliver the result.
        for (int i = 0; i < 50 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void deleteAfterConfirmationRemovesSelectedNewsAndSelectsNeighbour() {
        ActivityController<NewsContainerActivity> controller = Robolectric.buildActivity(NewsContainerActivity.class).setup();
        runStartedSync();
        NewsContainerActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.list_news);
        // Taps the middle row, news 102, before deleting.
        list.getChildAt(1).performClick();
        delete(screen);
        assertEquals(Arrays.asList("101", "104"), storedIds());
        assertEquals(Arrays.asList("New trail 3 in Mont-Tremblant", "Winter trails open"), titles(list));
        // After deleting, the detail moves to the row that followed the deleted one.
        assertDetail(screen, "Winter trails open", "28 November 2026", "Laurentides");

        // A notification tapped while the screen runs: its news, not the row tapped before, stays
        // shown after the sync and is the one that delete removes.
        list.getChildAt(0).performClick();
        // newIntent starts another sync, which runStartedSync below must find.
        controller.newIntent(new Intent(app, NewsContainerActivity.class).putExtra(NewsContainerActivity.EXTRA_NEWS_ID, "101"));
        runStartedSync();
        assertDetail(screen, "Winter trails open", "28 November 2026", "Laurentides");
        delete(screen);
        assertEquals(Arrays.asList("104"), storedIds());
    }

    /**
     * Opens the delete menu item, confirms with the positive button of the latest alert dialog,
     * then idles so the removal and reselection reach the views.
     */
    private static void delete(NewsContainerActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.delete_new);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyListSaysNoNewsOrNoNetworkWhenOffline() throws IOException {
        // An empty array gives a sync with no news, so the list shows the no-news message.
        Files.write(data, "[]".getBytes(UTF_8));
        assertEquals(app.getString(R.string.no_news), errorText(openNewsScreen(new Intent(app, NewsContainerActivity.class))));
        // A null active network makes the second screen show the no-network message instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.no_network), errorText(openNewsScreen(new Intent(app, NewsContainerActivity.class))));
    }

    @Test
    public void listPagesAsItScrollsAndRefreshShowsEachNewsOnce() throws IOException {
        JsonArray news = new JsonArray();
        // Builds 25 news with ids "n1" to "n25", each updated on its own day, so update order is
        // fixed.
        for (int day = 1; day <= 25; day++) {
            JsonObject item = JsonParser.parseString("{\"name\":{\"en\":\"News " + day + "\"}}").getAsJsonObject();
            item.addProperty("newsId", "n" + day);
            item.addProperty("updatedAt", String.format("2026-12-%02dT10:00:00-05:00", day));
            news.add(item);
        }
        Files.write(data, news.toString().getBytes(UTF_8));
        ActivityController<NewsContainerActivity> controller = Robolectric.buildActivity(NewsContainerActivity.class).setup();
        runStartedSync();
        RecyclerView list = controller.get().findViewById(R.id.list_news);
        // Only 20 rows are expected at first.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the last loaded row is expected to load the remaining 5.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());
        // Pause and resume start another sync; the count stays 25, so refreshed news are not added
        // twice.
        controller.pause().resume();
        runStartedSync();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /**
     * Registers one receiver for both actions and returns the live list it fills in delivery
     * order.
     */
    private List<Intent> listen() {
        List<Intent> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter("news updated");
        filter.addAction("badges updated");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        return broadcasts;
    }

    /**
     * Reads every stored News sorted by newsId, so the result is independent of insertion order.
     */
    private static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        for (News news : DatabaseService.boxFor(News.class).query().order(News_.newsId).build().find()) {
            ids.add(news.getNewsId());
        }
        return ids;
    }

    /**
     * Only rows currently laid out as children are read, not every item the adapter holds.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Checks the title and date texts exactly, but content only as a substring of the HTML last
     * loaded with a base URL into the web view.
     */
    public static void assertDetail(NewsContainerActivity screen, String title, String date, String content) {
        android.view.View detail = screen.detail.requireView();
        assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(date, ((TextView) detail.findViewById(R.id.date)).getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains(content));
    }

    /**
     * Reads the screen's error message text, used when the list is empty.
     */
    private static String errorText(NewsContainerActivity screen) {
        return ((TextView) screen.findViewById(R.id.error_message)).getText().toString();
    }
}
