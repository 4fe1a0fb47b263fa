/*
 * Main menu screen. onCreate wires buttons that open the point-of-interest, member-list, map, news
 * and privacy-policy screens and two external web pages, and listens on the local broadcast
 * manager for badge-count updates. Each resume starts UpdateNewsService and clears the isPressed
 * guard. A received count is stored in Prefs, then read back by updateBadge, which shows it in the
 * notification label and on the launcher icon through ShortcutBadger. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it lives for the whole activity instance.
 */
package com.allara.imotohrhd;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allara.imotohrhd.feature.private_policy.PrivatePolicyActivity;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.news.Prefs;
import com.allara.imotohrhd.news.UpdateNewsService;
import com.allara.imotohrhd.news.fragments.NewsContainerActivity;
import com.allara.imotohrhd.poi.PoiActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

public class HomeActivity extends Activity {
    /**
     * Guards the POI and web buttons against double taps: the first tap sets it, and further taps
     * are ignored until onResume clears it when the user comes back to this screen.
     */
    private boolean isPressed = false;
    /**
     * Notification count label, assigned in onCreate, so updateText and updateBadge depend on
     * onCreate having run first.
     */
    private TextView textNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // The receiver field is initialised with the instance, before onCreate runs, so it is
        // already non-null when registered here.
        lbm.registerReceiver(updateBadges, new IntentFilter(Constants.Broadcasts.BADGES_UPDATED));

        // Buttons
        final Button btnMCN = findViewById(R.id.btnMCN);
        final Button btnMPA = findViewById(R.id.btnMPA);
        final Button btnMAM = findViewById(R.id.btnMAM);
        final Button btnMAEM = findViewById(R.id.btnMAEM);
        final Button btnMCM = findViewById(R.id.btnMCM);

        ImageView news = findViewById(R.id.news_btn);
        textNotif = findViewById(R.id.notif);

        findViewById(R.id.private_policy).setOnClickListener(
                view -> PrivatePolicyActivity.start(view.getContext())
        );
        news.setOnClickListener(view -> NewsContainerActivity.start(this));
        textNotif.setOnClickListener(view -> NewsContainerActivity.start(this));
        btnMCN.setOnClickListener(view -> {
            if (!isPressed) {
                isPressed = true;

                Intent intent = new Intent(HomeActivity.this,
                        PoiActivity.class);
                // The TYPE extra tells the target screen which category to load; the member
                // buttons below pass MPA, MAM, MAEM or MCM to the same activity.
                intent.putExtra("TYPE", "MCN");
                startActivity(intent);
            }
        });


        btnMPA.setOnClickListener(view -> {
            Intent intent = new Intent(HomeActivity.this,
                    MasterDetailMemberActivity.class);
            intent.putExtra("TYPE", "MPA");
            startActivity(intent);

        });

        btnMAM.setOnClickListener(view -> {
            Intent intent = new Intent(HomeActivity.this,
                    MasterDetailMemberActivity.class);
            intent.putExtra("TYPE", "MAM");
            startActivity(intent);

        });
        btnMAEM.setOnClickListener(view -> {
            Intent intent = new Intent(HomeActivity.this,
                    MasterDetailMemberActivity.class);
            intent.putExtra("TYPE", "MAEM");
            startActivity(intent);

        });
        btnMCM.setOnClickListener(view -> {
            Intent intent = new Intent(HomeActivity.this,
                    MasterDetailMemberActivity.class);
            intent.putExtra("TYPE", "MCM");
            startActivity(intent);

        });

        // Buttons
        final Button btnWeb = findViewById(R.id.btnWebFQMHR);
        final Button btnBoutique = findViewById(R.id.btnVenteFQMHR);

        btnWeb.setOnClickListener(view -> {
            if (!isPressed) {
                isPressed = true;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getString(R.string.fqmhr_website_home))));
            }
        });
        btnBoutique.setOnClickListener(view -> {
            if (!isPressed) {
                isPressed = true;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getString(R.string.fqmhr_website_vente))));
            }
        });

        // Button
        final Button btnMap = findViewById(R.id.btnMap);
        btnMap.setOnClickListener(
                view -> startActivity(
                new Intent(HomeActivity.this, MapMotoActivity.class))
        );
        // Posting notifications needs a runtime permission only from API 33 (TIRAMISU) on, so
        // older versions skip the request; 0 is the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0 );
        }
    }

    private void updateBadge() {
        // Reads back the count the receiver has just stored; a count of 0 leaves the label and the
        // launcher badge as they were, neither hidden nor cleared.
        int count = Prefs.with(this).getKeyNbNotif();
        if (count != 0) {
            updateText(String.valueOf(count));
            ShortcutBadger.applyCount(this, count);
        }
    }

    public void updateText(String text) {
        textNotif.setVisibility(View.VISIBLE);
        textNotif.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so news and badge counts are refreshed each time;
        // resetting isPressed re-enables the guarded buttons.
        UpdateNewsService.start(this);
        isPressed = false;
    }

    private final BroadcastReceiver updateBadges = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the count extra are ignored, so getExtras() is read only when the
            // key is present; the count is persisted before updateBadge reads it back.
            if (intent.hasExtra(Constants.Broadcasts.BADGES_RESULT)) {
                Prefs.with(HomeActivity.this).setKeyNbNotif(intent.getExtras().getInt(Constants.Broadcasts.BADGES_RESULT));
                updateBadge();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the manager no longer holds this activity
        // after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.updateBadges);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order, menu);
        return true;
    }
}
