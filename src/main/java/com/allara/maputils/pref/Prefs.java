/*
 * Saves a map camera position (target, zoom, tilt and bearing) in the default shared preferences
 * and restores it. with() hands out one shared Prefs object and sets the context that the getters
 * and setters read from, so it must be called before any of them. setCameraPosition writes the
 * five keys and getCameraPosition rebuilds a CameraPosition from them.
 */
package com.allara.maputils.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Prefs {

    private static final String KEY_CAMERA_LATITUDE = "map_camera_latitude",
                                KEY_CAMERA_LONGITUDE = "map_camera_longitude",
                                KEY_CAMERA_ZOOM = "map_camera_zoom",
                                KEY_CAMERA_TILT = "map_camera_tilt",
                                KEY_CAMERA_BEARING = "map_camera_bearing";

    /**
     * Single shared object; with() creates it on the first call and reuses it afterwards.
     */
    private static Prefs instance;

    private Context context;

    public static Prefs with(Context context) {
        if (instance==null)
            instance = new Prefs();

        // Each call replaces the stored context with the application context of the one passed in,
        // so the shared object does not keep an activity alive.
        instance.context = context.getApplicationContext();

        return instance;
    }

    private Prefs() {}

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public CameraPosition getCameraPosition() {

        // Only the latitude key marks a saved position; when it is present, the other four values
        // are read with 0 as the fallback.
        if (!getPrefs().contains(KEY_CAMERA_LATITUDE))
            return null;

        LatLng latLng = new LatLng(getPrefs().getFloat(KEY_CAMERA_LATITUDE, 0), getPrefs().getFloat(KEY_CAMERA_LONGITUDE, 0));
        float zoom = getPrefs().getFloat(KEY_CAMERA_ZOOM, 0),
                tilt = getPrefs().getFloat(KEY_CAMERA_TILT, 0),
                bearing = getPrefs().getFloat(KEY_CAMERA_BEARING, 0);

        return new CameraPosition(latLng, zoom, tilt, bearing);
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        // Latitude and longitude are cast from double to float, so a restored position keeps only
        // float precision; each value is written in its own asynchronous edit.
        getPrefs().edit().putFloat(KEY_CAMERA_LATITUDE, (float)cameraPosition.target.latitude).apply();
        getPrefs().edit().putFloat(KEY_CAMERA_LONGITUDE, (float)cameraPosition.target.longitude).apply();
        getPrefs().edit().putFloat(KEY_CAMERA_ZOOM, cameraPosition.zoom).apply();
        getPrefs().edit().putFloat(KEY_CAMERA_TILT, cameraPosition.tilt).apply();
        getPrefs().edit().putFloat(KEY_CAMERA_BEARING, cameraPosition.bearing).apply();
    }

}
