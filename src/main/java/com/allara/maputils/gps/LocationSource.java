package com.allara.maputils.gps;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

/**
 * Location provider contract; GpsStateManager passes itself as listener to start updates and null
 * to stop them.
 */
public interface LocationSource{
    Location getLocation();
    boolean isAvailable();
    void setListener(LocationListener listener);
}
