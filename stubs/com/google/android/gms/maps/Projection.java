// Stand-in for Google Play services' Projection: the visible region worked out from the camera and the map's size in Web Mercator, where at zoom z the world is 256 * 2^z dp wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_DP = 256;
    // Web Mercator's square world ends at this latitude, north and south.
    private static final double MAX_LATITUDE = 85.0511287798;

    private final CameraPosition camera;
    private final float widthDp;
    private final float heightDp;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * The camera is taken as looking straight down: the region is the map's rectangle turned by
     * the bearing, and its bounds are the rectangle's extent.
     */
    public VisibleRegion getVisibleRegion() {
        double world = TILE_DP * Math.pow(2, camera.zoom);
        double bearing = Math.toRadians(camera.bearing);
        double cos = Math.abs(Math.cos(bearing));
        double sin = Math.abs(Math.sin(bearing));
        // Half the extent, as fractions of the world's width.
        double halfWidth = (widthDp * cos + heightDp * sin) / 2 / world;
        double halfHeight = (widthDp * sin + heightDp * cos) / 2 / world;
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double north = latitude(Math.max(0, y - halfHeight));
        double south = latitude(Math.min(1, y + halfHeight));
        double west = -180;
        // The whole width of the world: 180 itself would wrap round to -180.
        double east = Math.nextDown(180.0);
        if (halfWidth < 0.5) {
            west = longitude(x - halfWidth);
            east = longitude(x + halfWidth);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /**
     * From longitude to the fraction of the world's width, west edge 0.
     */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * From latitude to the fraction of the world's height, north edge 0.
     */
    static double y(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
