/*
 * Runs a Google Play Services location client while the service lives and sends each result as a
 * local broadcast with the LOCATION_BROADCAST action, tagged by REASON. onCreate builds and
 * connects the client with a request made from the static interval and priority settings.
 * onConnected sends the last known location first, then subscribes to updates that flow through
 * onLocationChanged into onLocationFound. Connection failure and suspension go out as their own
 * broadcast kinds. The static settings are read only in onCreate, so the setters affect only
 * clients built afterwards.
 */
package com.allara.maputils.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * This service accesses Google Play Services to obtain location information and
 * broadcasts it locally.
 * <p>
 * This service requires {@link android.Manifest.permission#ACCESS_FINE_LOCATION}.
 */
public class LocationService extends Service implements LocationListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Values of the REASON extra; a receiver switches on them to know which other extras the
     * broadcast carries.
     */
    public static final int REASON_LOCATION = 0; // Location information broadcast.
    public static final int REASON_CONNECTION_ERROR = 1; // Connection error broadcast.
    public static final int REASON_CONNECTION_SUSPENDED = 2; // Connection suspended broadcast.
    /**
     * Action of every broadcast sent here, through LocalBroadcastManager, so it stays inside the
     * app's process.
     */
    public static final String LOCATION_BROADCAST = "LocationBroadcast";
    public static final String REASON = "reason";
    public static final String LOCATION = "location"; // Location broadcast.
    public static final String ERROR_CODE = "errorCode"; // Connection error broadcast.
    public static final String RESOLUTION_INTENT = "resolutionIntent"; // Connection error broadcast.
    public static final String CAUSE = "cause"; // Connection suspended broadcast.

    /**
     * Static and not final: the setters change them for every instance, but only a later onCreate
     * reads them.
     */
    private static int INTERVAL = 5000; // Refresh location at this interval in millis.
    private static int INTERVAL_FASTEST = 2500; // If an application can handle rapid updates, then this is the interval in millis.
    private static int PRIORITY = LocationRequest.PRIORITY_HIGH_ACCURACY;

    public static int getInterval() {
        return INTERVAL;
    }

    /**
     * No range check; the value reaches LocationRequest.setInterval unchanged the next time a
     * client is built.
     */
    public static void setInterval(int interval) {
        INTERVAL = interval;
    }

    public static int getIntervalFastest() {
        return INTERVAL_FASTEST;
    }

    public static void setIntervalFastest(int intervalFastest) {
        INTERVAL_FASTEST = intervalFastest;
    }

    public static int getPriority() {
        return PRIORITY;
    }

    public static void setPriority(int priority) {
        PRIORITY = priority;
    }

    /** Google's API client. */
    protected GoogleApiClient apiClient;

    /** Describes the update rate parameters to the location service. */
    protected LocationRequest locationRequest;

    @Override
    public void onCreate() {
        super.onCreate();

        // Builds a client only when none exists; onDestroy nulls it, so a fresh onCreate always
        // starts a new one.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();

            locationRequest = LocationRequest.create()
                    .setInterval(INTERVAL)
                    .setFastestInterval(INTERVAL_FASTEST)
                    .setPriority(PRIORITY);

            // connect() returns at once; the outcome arrives later in onConnected or
            // onConnectionFailed.
            apiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        if (apiClient != null) {
            // Disconnecting and clearing the field lets a later onCreate pass the null check and
            // reconnect.
            apiClient.disconnect();
            apiClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without the permission, a SecurityException skips both the last location and the update
        // subscription, so nothing is broadcast.
        try {
            // getLastLocation may return null; onLocationFound drops it, so the first broadcast
            // may come only from an update.
            onLocationFound(LocationServices.FusedLocationApi.getLastLocation(apiClient));
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
        catch (SecurityException ignored) {
            // We don't have permission, so just don't call for it.
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Intent i = new Intent(LOCATION_BROADCAST);
        i.putExtra(REASON, REASON_CONNECTION_SUSPENDED);
        // Carries the suspension cause code under CAUSE.
        i.putExtra(CAUSE, cause);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Intent i = new Intent(LOCATION_BROADCAST);
        i.putExtra(REASON, REASON_CONNECTION_ERROR);
        i.putExtra(ERROR_CODE, connectionResult.getErrorCode());
        // LocationBehavior rebuilds a ConnectionResult from ERROR_CODE and this PendingIntent.
        i.putExtra(RESOLUTION_INTENT, connectionResult.getResolution());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
    }

    @Override
    public void onLocationChanged(Location location) {
        onLocationFound(location);
    }

    protected void onLocationFound(Location location) {
        // A null location sends no broadcast at all.
        if (location != null) {
            Intent i = new Intent(LOCATION_BROADCAST);
            i.putExtra(REASON, REASON_LOCATION);
            i.putExtra(LOCATION, location);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding starts the service and keeps it alive, but gives no interface; every result
        // leaves by broadcast.
        return null;
    }
}
