package com.allara.maputils.location;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allara.maputils_location.R;
import com.allara.viewutils.EventManager;
import com.google.android.gms.common.ConnectionResult;

/**
 * This is a wrapper for Fragments and Activities to use the {@link LocationService}
 * to obtain and load a {@link Location} using Google Play Services.
 * <p>
 * At a minimum, this requires {@link android.Manifest.permission#ACCESS_FINE_LOCATION}.
 */
public class LocationBehavior {

    public static final int TAG_LOCATION = 61;
    public static final int REQUEST_LOCATION = 62;
    /**
     * The two permission flags are saved across recreation so a dialog already showing, or a
     * denial, is not followed by another request.
     */
    private static final String EXTRA_PERMISSION_PENDING = "permissionPending";
    private static final String EXTRA_PERMISSION_DENIED = "permissionDenied";
    public static final String EXTRA_LOC = "loc";
    public static final String EXTRA_SHOULD_FETCH_LOC = "shouldFetchLoc";

    /**
     * permissionPending blocks repeat requests while the dialog is open; permissionDenied blocks
     * them for the rest of this behavior's life once set.
     */
    private boolean permissionPending, permissionDenied;
    private LocationUI ui;
    /**
     * Guards startToLocate and onStop so the receiver is registered and the service bound at most
     * once at a time.
     */
    private boolean bound;
    private Location location;

    /**
     * Creates an instance that will use the calling class as the UI.
     *
     * @param ui The UI.
     */
    public LocationBehavior(LocationUI ui) {
        this.ui = ui;
    }

    /**
     * Restores the permission state, loads the initial location from the UI bundle
     * and starts locating if requested.
     *
     * @param savedInstanceState The saved state, or null.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Restored before checkToLocate below, so a recreated screen does not ask again while a
        // request is pending or after a denial.
        if (savedInstanceState != null) {
            permissionDenied = savedInstanceState.getBoolean(EXTRA_PERMISSION_DENIED);
            permissionPending = savedInstanceState.getBoolean(EXTRA_PERMISSION_PENDING);
        }

        if (ui.getBundle() != null) {
            // Lets a screen start with a known location before the service reports one.
            location = ui.getBundle().getParcelable(EXTRA_LOC); // Fetch the initial location.
            if (location != null) {
                ui.getEventManager().runEvents(TAG_LOCATION); // Load the location into the view.
            }
        }

        // Both onCreate and onStart may call checkToLocate; the bound flag keeps this from binding
        // twice.
        if (shouldGetLocation()) {
            checkToLocate();
        }
    }

    /**
     * Saves the permission state.
     *
     * @param outState The state to save into.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_PERMISSION_DENIED, permissionDenied);
        outState.putBoolean(EXTRA_PERMISSION_PENDING, permissionPending);
    }

    /**
     * Starts locating if the location should be fetched.
     */
    public void onStart() {
        if (shouldGetLocation()) {
            checkToLocate();
        }
    }

    /**
     * Stops the fetcher.
     */
    public void onStop() {
        // Unbinding is the only thing keeping the service alive, so the service stops after the
        // last client leaves; onStart binds again if a fetch is still wanted.
        if (bound) {
            LocalBroadcastManager.getInstance(ui.getActivity()).unregisterReceiver(locationReceiver);
            ui.getActivity().unbindService(ui);
            bound = false;
        }
    }

    /**
     * Whether the location should currently be fetched, either automatically or because
     * {@link #getLocation(LocationFetcher)} is waiting for it.
     *
     * @return True if the location should be fetched.
     */
    public boolean shouldGetLocation() {
        // The extra is a counter: 1 for automatic locating plus one for each getLocation call not
        // yet answered. For example, automatic off and two pending calls gives 2, so this stays
        // true until both are answered.
        return ui.getBundle().getInt(EXTRA_SHOULD_FETCH_LOC, 0) > 0;
    }

    /**
     * Request a location manually. The location will be reported using
     * the {@link LocationFetcher} once a location is available.
     *
     * @param fetcher The fetcher.
     */
    public void getLocation(final LocationFetcher fetcher) {
        // Incremented before checkToLocate so shouldGetLocation is already true if onStart runs
        // while the permission dialog is open.
        ui.getBundle().putInt(EXTRA_SHOULD_FETCH_LOC, ui.getBundle().getInt(EXTRA_SHOULD_FETCH_LOC) + 1);
        checkToLocate();

        // Submit event to run when ready.
        ui.getEventManager().postEvent(TAG_LOCATION, new Runnable() {
            @Override
            public void run() {
                // Clamped at zero so an answered request never drives the counter negative, for
                // example if the bundle was reset in between.
                ui.getBundle().putInt(EXTRA_SHOULD_FETCH_LOC,
                        Math.max(ui.getBundle().getInt(EXTRA_SHOULD_FETCH_LOC) - 1, 0));
                if (fetcher != null) {
                    // May pass the location stored in onCreate or by the last broadcast; the
                    // fetcher is not called when it is null.
                    fetcher.onLocationObtained(location);
                }
            }
        });
    }

    /**
     * Requests the location permission if it has not been granted, otherwise starts locating.
     * Does nothing while a permission request is pending or after the permission was denied.
     */
    public void checkToLocate() {
        // A denial is never retried here; only a new LocationBehavior, with no denial in its
        // restored state, will ask again.
        if (!permissionDenied && !permissionPending) {
            if (ContextCompat.checkSelfPermission(ui.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionPending = true;
                ui.requestLocationPermission();
            }
            else {
                startToLocate();
            }
        }
    }

    /**
     * When the location permission has been granted, start to locate.
     *
     * @param requestCode The request code.
     * @param permissions The permissions requested.
     * @param grantResults Results. 0 = success, -1 = denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with an empty grant array leaves permissionPending set, so no further request
        // is made for this behavior.
        if (requestCode == REQUEST_LOCATION && grantResults.length == 1) {
            permissionPending = false;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startToLocate();
            }
            else {
                permissionDenied = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(ui.getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ui.showLocationRequestPermissionRationale();
                }
            }
        }
    }

    /**
     * Starts to locate by starting and binding the location service.
     */
    public void startToLocate() {
        if (!bound) {
            // The receiver is registered before binding so the first broadcast, sent as soon as
            // the service connects, is not missed.
            LocalBroadcastManager.getInstance(ui.getActivity()).registerReceiver(locationReceiver,
                    new IntentFilter(LocationService.LOCATION_BROADCAST));
            // BIND_AUTO_CREATE creates the service; the UI itself serves as the ServiceConnection.
            ui.getActivity().bindService(new Intent(ui.getActivity(), LocationService.class), ui, Context.BIND_AUTO_CREATE);
            bound = true;
            ui.locateStarted();
        }
    }

    /**
     * Handles the result from the service.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 matches no case, so broadcasts without a reason, and
            // REASON_CONNECTION_SUSPENDED, are ignored.
            switch (intent.getIntExtra(LocationService.REASON, -1)) {
                case LocationService.REASON_LOCATION:
                    // Stored before running the events because the fetchers posted by getLocation
                    // read this field.
                    location = intent.getParcelableExtra(LocationService.LOCATION);
                    ui.getEventManager().runEvents(TAG_LOCATION);
                    break;

                case LocationService.REASON_CONNECTION_ERROR:
                    // Unable to connect to Google Play Services, request it to fix it.
                    LocationErrorHandler locationErrorHandler = ui.getLocationErrorHandler();
                    if (locationErrorHandler != null) {
                        // Rebuilds the ConnectionResult from the error code and resolution intent,
                        // since the object itself is not sent in the broadcast.
                        int errorCode = intent.getIntExtra(LocationService.ERROR_CODE, 0);
                        PendingIntent resolutionIntent = intent.getParcelableExtra(LocationService.RESOLUTION_INTENT);
                        ConnectionResult connectionResult = new ConnectionResult(errorCode, resolutionIntent);
                        locationErrorHandler.onLocationError(connectionResult);
                    }
                    else {
                        Toast.makeText(context, context.getString(R.string.location_fetch_error), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Interface for containing view or activity for this behavior.
     */
    public interface LocationUI extends ServiceConnection {
        /**
         * Must return the same mutable bundle on every call, since the fetch counter is written
         * into it.
         */
        Bundle getBundle();
        void requestLocationPermission();
        void showLocationRequestPermissionRationale();
        LocationErrorHandler getLocationErrorHandler();
        EventManager getEventManager();
        void locateStarted();
        Activity getActivity();
    }

    /**
     * Handles request to fetch a location.
     */
    public interface LocationFetcher {
        /**
         * Called when a location is obtained.
         * @param location The location.
         */
        void onLocationObtained(Location location);
    }

    /**
     * Used to handle Google Play Services errors.
     */
    public interface LocationErrorHandler {
        /**
         * Called when an error occurs.
         *
         * @param connectionResult The information.
         */
        void onLocationError(ConnectionResult connectionResult);
    }
}
