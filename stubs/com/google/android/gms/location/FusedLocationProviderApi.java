// Stand-in for Google Play services' FusedLocationProviderApi: reads the platform LocationManager (GPS, then the network provider) and forwards its updates to the app's listeners on the main looper.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<>();

    FusedLocationProviderApi() {}

    /**
     * Null when no provider has a location yet.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location location = null;
        for (String provider : providers(client.getContext(), true)) {
            if (location == null) location = manager.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * A listener asking again replaces its earlier request. GPS is used only for high accuracy
     * with the fine location permission.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener previous = forwards.remove(listener);
        if (previous != null) manager.removeUpdates(previous);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    // A disconnected client's requests end with it.
                    manager.removeUpdates(this);
                    forwards.remove(listener, this);
                }
            }
        };
        forwards.put(listener, forward);
        for (String provider : providers(client.getContext(), request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY)) {
            // Updates come on the main looper and fastestInterval is never read, unlike Play
            // services, which calls the listener on the requesting thread's looper and keeps to
            // the fastest interval.
            manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("the GoogleApiClient is not connected");
        Context context = client.getContext();
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION) && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("locations need ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> providers(Context context, boolean highAccuracy) {
        List<String> providers = new ArrayList<>();
        if (highAccuracy && granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
