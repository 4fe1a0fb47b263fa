package com.allara.maputils.location;

import android.Manifest;
import android.content.ComponentName;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.allara.viewutils.fragment.BaseFragment;

/**
 * This is a wrapper for a Fragment to use the {@link LocationBehavior} to make it
 * control a {@link LocationService} to obtain and load a {@link Location} using Google Play Services.
 * <p>
 * At a minimum, this requires {@link android.Manifest.permission#ACCESS_FINE_LOCATION}.
 */
public abstract class LocationFragment extends BaseFragment implements LocationBehavior.LocationUI {

    private LocationBehavior behavior;

    /**
     * Add a location to a bundle.
     *
     * @param bundle The bundle.
     * @param location The location.
     */
    public static void putBundleFor(Bundle bundle, Location location) {
        bundle.putParcelable(LocationBehavior.EXTRA_LOC, location);
    }

    /**
     * When starting and locating, whether this fragment should be locating the device's
     * location or not.
     *
     * @param bundle The bundle.
     * @param shouldFetchLocation True to locate automatically or false to only locate
     *                            manually via {@link #getLocation(LocationBehavior.LocationFetcher)}.
     */
    public static void putBundleFor(Bundle bundle, boolean shouldFetchLocation) {
        // Stored as an int because LocationBehavior uses this key as a counter of pending
        // requests.
        bundle.putInt(LocationBehavior.EXTRA_SHOULD_FETCH_LOC, shouldFetchLocation ? 1 : 0);
    }

    /**
     * Creates a bundle for a location.
     *
     * @param location The location.
     * @param shouldFetchLocation Set {@link #putBundleFor(Bundle, boolean)}.
     * @return The new bundle.
     */
    public static Bundle newBundleFor(Location location, boolean shouldFetchLocation) {
        Bundle bundle = new Bundle();
        putBundleFor(bundle, location);
        putBundleFor(bundle, shouldFetchLocation);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        behavior = new LocationBehavior(this);
        behavior.onCreate(savedInstanceState);
    }

    @Override
    public Bundle getBundle() {
        // The fragment needs arguments, for example from newBundleFor, because shouldGetLocation
        // reads them without a null check.
        return getArguments();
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
        // Delegates Play Services errors to a listener; with none, LocationBehavior shows a toast.
        return getListener(LocationBehavior.LocationErrorHandler.class);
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
        // If this returns false, permissionPending has already been set, so no further request is
        // made for this behavior.
        if (canRequestPermission()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LocationBehavior.REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        behavior.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLocationRequestPermissionRationale() {
        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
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
}
