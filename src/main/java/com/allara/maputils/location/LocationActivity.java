package com.allara.maputils.location;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.allara.viewutils.activity.BaseActivity;

/**
 * This is a wrapper for an Activity to use the {@link LocationBehavior} to make it
 * control a {@link LocationService} to obtain and load a {@link Location} using Google Play Services.
 *
 * At a minimum, this requires {@link android.Manifest.permission#ACCESS_FINE_LOCATION}.
 */
public abstract class LocationActivity extends BaseActivity implements LocationBehavior.LocationUI {

    private LocationBehavior behavior;
    private Bundle bundle;

    /**
     * Add a location to an intent.
     *
     * @param intent The intent.
     * @param location The location.
     */
    public static void putIntentFor(Intent intent, Location location) {
        intent.putExtra(LocationBehavior.EXTRA_LOC, location);
    }

    /**
     * When starting and locating, whether this activity should be locating the device's
     * location or not.
     *
     * @param intent The intent.
     * @param shouldFetchLocation True to locate automatically or false to only locate
     *                            manually via {@link #getLocation(LocationBehavior.LocationFetcher)}.
     */
    public static void putIntentFor(Intent intent, boolean shouldFetchLocation) {
        // Stored as an int, not a boolean, because LocationBehavior uses this extra as a counter
        // of pending requests.
        intent.putExtra(LocationBehavior.EXTRA_SHOULD_FETCH_LOC, shouldFetchLocation ? 1 : 0);
    }

    /**
     * Creates an intent for this activity for a location.
     *
     * @param context The context.
     * @param cls The class of this activity.
     * @param location The location.
     * @param shouldFetchLocation Set {@link #putIntentFor(Intent, boolean)}.
     * @return The new intent.
     */
    public static Intent newIntentFor(Context context, Class<?> cls, Location location, boolean shouldFetchLocation) {
        Intent intent = new Intent(context, cls);
        putIntentFor(intent, location);
        putIntentFor(intent, shouldFetchLocation);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        behavior = new LocationBehavior(this);
        behavior.onCreate(savedInstanceState);
    }

    @Override
    public Bundle getBundle() {
        // The extras are cached because Intent.getExtras returns a fresh copy each call; without
        // the cache the counter written by LocationBehavior would be lost between calls.
        if (bundle == null) {
            bundle = getIntent().getExtras();
            if (bundle == null) {
                // An intent without extras still gets a writable bundle, so the counter always has
                // somewhere to live.
                bundle = new Bundle();
            }
        }
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        behavior.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        behavior.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        behavior.onStop();
    }

    @Override
    public LocationBehavior.LocationErrorHandler getLocationErrorHandler() {
        // Returning null makes LocationBehavior show a toast on Play Services connection errors
        // instead of delegating them.
        return null;
    }

    /**
     * Request a location manually. The location will be reported using
     * the {@link LocationBehavior.LocationFetcher} once a location is available.
     *
     * @param fetcher The fetcher.
     */
    public void getLocation(LocationBehavior.LocationFetcher fetcher) {
        behavior.getLocation(fetcher);
    }

    /**
     * Request a location manually. The location will be loaded and stored but not reported because
     * {@link LocationBehavior.LocationFetcher} was not provided.
     */
    public void getLocation() {
        behavior.getLocation(null);
    }

    @Override
    public void requestLocationPermission() {
        // If this returns false, permissionPending has already been set, so checkToLocate will not
        // ask again for this behavior.
        if (canRequestPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LocationBehavior.REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        behavior.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLocationRequestPermissionRationale() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void locateStarted() {
        // Nothing.
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Nothing.
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nothing.
    }

    /**
     * If you can request a permission for this task, then override this method and return true.
     * By default, this returns true.
     *
     * @return True if you can request the permission.
     */
    protected boolean canRequestPermission() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
