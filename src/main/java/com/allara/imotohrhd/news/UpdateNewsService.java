/*
 * Syncs the local news store with the server on a background worker thread, then reports the
 * outcome through local broadcasts. Each handled intent runs two steps in order. First, updateNews
 * fetches the news changed since a saved marker, upserts or removes each one by its server news
 * id, moves the marker forward from a response header and broadcasts "news updated" with a success
 * flag. Then updateViewCount either marks every unviewed news as viewed or counts the unviewed
 * ones, and broadcasts that count as "badges updated".
 */
package com.allara.imotohrhd.news;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allara.imotohrhd.news.service.api.APIWrapper;
import com.allara.imotohrhd.news.service.database.DatabaseService;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

import retrofit2.Response;

public class UpdateNewsService extends IntentService {

    public static final String EXTRA_CLEAR_VIEW_COUNT = " clear non viewed";

    /**
     * Starts a sync that leaves unviewed news unviewed, because the extra is absent and
     * onHandleIntent defaults it to false.
     */
    public static void start(Context context) {
        Intent updateNewsServiceIntent = new Intent(context, UpdateNewsService.class);
        context.startService(updateNewsServiceIntent);
    }

    /**
     * With clearNonViewedNews true, the sync also marks every stored news as viewed and reports a
     * badge count of 0.
     */
    public static void start(Context context, boolean clearNonViewedNews) {
        Intent updateNewsServiceIntent = new Intent(context, UpdateNewsService.class);
        updateNewsServiceIntent.putExtra(EXTRA_CLEAR_VIEW_COUNT, clearNonViewedNews);
        context.startService(updateNewsServiceIntent);
    }

    /**
     * IntentService needs a name for its worker thread, so the class's simple name is passed.
     */
    public UpdateNewsService() {
        super(UpdateNewsService.class.getSimpleName());
    }

    /**
     * Intents are handled one at a time on the worker thread, and the update broadcast always goes
     * out before the badge broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        updateNews();
        updateViewCount(intent.getBooleanExtra(EXTRA_CLEAR_VIEW_COUNT, false));
    }

    private void updateNews() {
        try {
            // Marker of the last successful sync, sent so the server returns only the news changed
            // after it.
            String messageUpdateDate = Prefs.with(this).getMessageUpdateDate();
            Response<List<News>> response = APIWrapper.getService(this)
                    .getNewsListByUpdateDate(messageUpdateDate).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    for (News news : response.body()) {
                        // Finds the local row for the incoming news by its server id; findUnique
                        // expects at most one match.
                        News dbNews = DatabaseService.boxFor(News.class)
                                .query().equal(News_.newsId, news.getNewsId())
                                .build().findUnique();
                        if (news.getDeletedAt() == null) {
                            if (dbNews != null) {
                                // Copying the local id makes put() overwrite that row instead of
                                // inserting a duplicate; with no match, a new row is created.
                                news.setId(dbNews.getId());
                            }
                            news.put();
                        } else {
                            // A news carrying a deletion date is removed locally only if it was
                            // stored; unknown deleted news are skipped.
                            if (dbNews != null) {
                                news.setId(dbNews.getId());
                                DatabaseService.boxFor(News.class).remove(news);
                            }
                        }
                    }
                    // The marker advances only when the header is present and after all rows are
                    // written; a malformed date throws during parsing and is reported as a
                    // failure.
                    if (response.headers().get("X-LastUpdatedAt") != null) {
                        Prefs.with(this).setMessageUpdateDate(
                                OffsetDateTime.parse(response.headers()
                                        .get("X-LastUpdatedAt"))
                                        .toString());
                    }
                    broadcastResult(true);
                } else {
                    broadcastResult(false);
                }
            } else {
                broadcastResult(false);
            }
        } catch (Exception e) {
            // Any exception from the request, the database or the header parse is reported as a
            // failed sync, and the service is not ended by it.
            broadcastResult(false);
        }
    }

    private void updateViewCount(boolean clearNonViewedNews) {
        if (clearNonViewedNews) {
            clearViewCount();
        } else {
            // count() returns a long, which is narrowed to int for the broadcast extra.
            int nonViewedNewsCount = (int) DatabaseService.boxFor(News.class).query()
                    .equal(News_.viewed, false)
                    .build().count();
            broadcastUnviewedNews(nonViewedNewsCount);
        }
    }

    private void clearViewCount() {
        // Loads every unviewed news, flags each one, then writes them all back in one batch put.
        List<News> news = DatabaseService.boxFor(News.class)
                .query().equal(News_.viewed, false)
                .build().find();
        for (News newsElt : news) {
            newsElt.setViewed(true);
        }
        DatabaseService.boxFor(News.class).put(news);
        // 0 is sent directly, because every unviewed row was just marked viewed.
        broadcastUnviewedNews(0);
    }

    private void broadcastResult(boolean result) {
        Intent intent = new Intent("news updated");
        intent.putExtra("news result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastUnviewedNews(int nbNews) {
        Intent intent = new Intent("badges updated");
        intent.putExtra("badges result", nbNews);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
