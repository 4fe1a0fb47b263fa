// Stand-in for Google Play services' CameraUpdateFactory: makes the CameraUpdates the app moves the map with.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((camera, widthDp, heightDp, density) ->
                new CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((camera, widthDp, heightDp, density) ->
                new CameraPosition(latLng, zoom, camera.tilt, camera.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((camera, widthDp, heightDp, density) -> position);
    }

    /**
     * Centres the bounds, north up and untilted, at the greatest zoom that fits them inside the
     * map less padding pixels on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((camera, widthDp, heightDp, density) -> {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            // Bounds across the antimeridian run on into the next copy of the world.
            if (east < west) east += 1;
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double width = Math.max(1, widthDp - 2 * padding / density);
            double height = Math.max(1, heightDp - 2 * padding / density);
            double scale = Math.min(width / ((east - west) * Projection.TILE_DP), height / ((south - north) * Projection.TILE_DP));
            LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
            return new CameraPosition(center, (float) (Math.log(scale) / Math.log(2)), 0, 0);
        });
    }
}
