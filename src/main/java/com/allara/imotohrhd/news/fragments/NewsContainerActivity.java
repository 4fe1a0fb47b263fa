/*
 * Hosts the news list and detail fragments in a sliding pane and drives their refresh. Each resume
 * shows a blocking progress dialog and starts UpdateNewsService with the clear flag. When the sync
 * finishes, its "news updated" broadcast triggers load(), whatever the result. load() reloads the
 * list, shows the news named by the launching intent or else the latest published one, and
 * dismisses the dialog. The "badges updated" broadcast stores the count and applies it to the
 * launcher badge. When the list selection changes, the delete item is enabled or disabled and the
 * pane closes onto the detail.
 */
package com.allara.imotohrhd.news.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.core.BaseActivity;
import com.allara.imotohrhd.news.News;
import com.allara.imotohrhd.news.News_;
import com.allara.imotohrhd.news.Prefs;
import com.allara.imotohrhd.news.UpdateNewsService;
import com.allara.imotohrhd.news.service.database.DatabaseService;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NewsContainerActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener, NewListFragment.Listener {

    /**
     * Extra key read from launching intents; the push notification sets it.
     */
    public static final String EXTRA_NEWS_ID = "newsId";

    public SlidingPaneLayout slidingPane;
    public NewsDetailFragment detail;
    private ProgressDialog progressDialog;
    private NewListFragment listFragment;
    private MenuItem delete;
    /**
     * News id to open on the next load(); it is cleared there, so later syncs fall back to the
     * latest news.
     */
    private String newsId;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewsContainerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_news);

        slidingPane = findViewById(R.id.sliding_pane);
        slidingPane.setPanelSlideListener(this);
        // The pane starts open, showing the list; selecting a news closes it onto the detail.
        slidingPane.openPane();

        listFragment = findFragment(R.id.newsFragment);
        detail = findFragment(R.id.detailNewsFragment);

        progressDialog = new ProgressDialog(this);

        IntentFilter intentFilter = new IntentFilter("news updated");
        intentFilter.addAction("badges updated");
        // Registered from onCreate until onDestroy rather than only while resumed, so a sync that
        // finishes while the activity is in the background still reaches load().
        LocalBroadcastManager.getInstance(this).registerReceiver(newsUpdateReceiver,
                intentFilter);

        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
    }

    @Override
    protected void onResume() {
        // The dialog cannot be cancelled and stays up until load() runs on the sync's broadcast.
        showLoading();
        // Every resume syncs again with the clear flag, which marks all news viewed and resets the
        // badge to 0.
        update();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newsUpdateReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_news, menu);
        delete = menu.findItem(R.id.delete_new);
        if(listFragment != null){
            // Delete is disabled while the list holds no news.
            delete.setEnabled(!listFragment.isEmpty());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.delete_new) {
            // The deletion runs only after the user confirms in this dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_news_title)
                    .setMessage(R.string.delete_news)
                    .setPositiveButton(R.string.yes, (dialog, which) -> removeSelectedNews())
                    .setNegativeButton(R.string.no, null)
                    .show();
            return true;
        } else if (id == android.R.id.home) {
            // Up first reopens the list pane when the detail covers it, in the same way as
            // onBackPressed.
            if (!slidingPane.isOpen()) {
                slidingPane.openPane();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the activity is already running, for example from a notification. A news id
        // not yet stored yields null, which hides the detail. The id is kept for the load() that
        // follows the sync.
        update();
        newsId = intent.getStringExtra(EXTRA_NEWS_ID);
        detail.setNews(DatabaseService.boxFor(News.class)
                .query()
                .equal(News_.newsId, newsId)
                .build()
                .findUnique());
    }

    @Override
    public void onBackPressed() {
        if (!slidingPane.isOpen()) {
            slidingPane.openPane();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPanelSlide(@NonNull View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(@NonNull View panel) {
        // Rebuilding the menu runs onCreateOptionsMenu again, which re-reads whether the list is
        // empty.
        invalidateOptionsMenu();
    }

    @Override
    public void onPanelClosed(@NonNull View panel) {
        invalidateOptionsMenu();
    }

    protected void update() {
        // true makes the sync mark all news as viewed; see onResume.
        UpdateNewsService.start(this, true);
    }

    private void showLoading() {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.loading_news));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    protected void load() {
        News news;
        // A requested id that is not stored gives null, which hides the detail.
        if (newsId != null) {
            news = DatabaseService.boxFor(News.class)
                    .query().equal(News_.newsId, newsId)
                    .build().findUnique();
        } else {
            // With no requested id, the most recently published non-deleted news is shown.
            news = DatabaseService.boxFor(News.class)
                    .query().equal(News_.deleted, false)
                    .orderDesc(News_.publishedAt)
                    .build().findFirst();
        }
        // Cleared so that a later sync broadcast does not reopen the news from a stale intent.
        newsId = null;

        listFragment.setListener(this);
        listFragment.showData();
        detail.setNews(news);
        listFragment.select(news);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void removeSelectedNews() {
        // The detail is cleared first; removeSelectedNew then shows the next selection through
        // onNewsSelectedChange, or leaves the detail hidden when the list becomes empty.
        detail.setNews(null);
        listFragment.removeSelectedNew();
    }

    @Override
    public void onNewsSelectedChange(News newSelected) {
        if (delete != null) {
            // A null selection, sent when the list becomes empty, disables delete.
            delete.setEnabled(newSelected != null);
        }

        detail.setNews(newSelected);
        if (slidingPane.isOpen()) {
            slidingPane.closePane();
        }
    }

    private final BroadcastReceiver newsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "news updated":
                    // Runs for both successful and failed syncs, so the dialog closes either way
                    // and stored news still show when offline.
                    load();
                    break;
                case "badges updated":
                    int newsCount = intent.getIntExtra("badges result", 0);
                    // Stores the count in Prefs, which push handling and the detail view then read
                    // and change.
                    Prefs.with(context).setKeyNbNotif(newsCount);
                    ShortcutBadger.applyCount(context, newsCount);
                    break;
            }
        }
    };

}
