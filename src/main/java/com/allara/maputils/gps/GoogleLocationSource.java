/*
 * Adapts the Google Play services fused location provider to LocationSource. A non-null listener
 * passed to setListener connects the API client and null disconnects it. On connection,
 * onConnected pushes the last known location and then subscribes to periodic updates built from
 * LocationService's interval, fastest interval and priority. Every location, including that first
 * one, is cached for getLocation and forwarded to the current listener.
 */
package com.allara.maputils.gps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.allara.maputils.location.LocationService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GoogleLocationSource implements LocationSource,
        GoogleApiClient.ConnectionCallbacks, com.google.android.gms.location.LocationListener {

    private GoogleApiClient apiClient;

    private Location location;
    private LocationRequest locationRequest;

    private com.google.android.gms.location.LocationListener listener;

    public GoogleLocationSource(Context context) {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        // Interval and priority are read once, so later changes in LocationService do not reach an
        // existing source.
        locationRequest = LocationRequest
                .create()
                .setInterval(LocationService.getInterval())
                .setFastestInterval(LocationService.getIntervalFastest())
                .setPriority(LocationService.getPriority());
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean isAvailable() {
        return apiClient.isConnected();
    }

    @Override
    public void setListener(com.google.android.gms.location.LocationListener listener) {
        this.listener = listener;
        if (listener != null) {
            apiClient.connect();
        } else {
            apiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without location permission these calls throw SecurityException; it is swallowed, so no
        // updates arrive and the cached location stays unset.
        try {
            // getLastLocation can return null, which is cached and forwarded as is;
            // GpsStateManager ignores a null location.
            onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(apiClient));
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (SecurityException ignored) {}
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
