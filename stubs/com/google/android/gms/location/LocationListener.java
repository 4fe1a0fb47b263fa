// Stand-in for Google Play services' LocationListener: told of each new location the fused provider has.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
