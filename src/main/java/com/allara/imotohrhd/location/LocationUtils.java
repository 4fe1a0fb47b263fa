/*
 * Static checks of device radio and location state, each read fresh from the given context on
 * every call.
 */
package com.allara.imotohrhd.location;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationUtils {

    private LocationUtils() {}

    /**
     * True when the GPS location provider is switched on in the device settings.
     */
    public static boolean checkIfGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off rather than throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isAirplaneModeOn(Context context) {
        // The default 0 makes a missing setting read as airplane mode off; any non-zero value
        // counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
