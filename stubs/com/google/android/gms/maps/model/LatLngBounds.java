// Stand-in for Google Play services' LatLngBounds: a latitude/longitude rectangle; its west edge lies east of its east edge when it crosses the antimeridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("south " + southwest.latitude + " is north of north " + northeast.latitude);
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The smallest bounds holding these and the point: a longitude outside is reached by moving
     * whichever edge, west or east, has less far to go.
     */
    public LatLngBounds including(LatLng point) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        double longitude = point.longitude;
        boolean inside = west <= east ? west <= longitude && longitude <= east : west <= longitude || longitude <= east;
        if (!inside) {
            if ((west - longitude + 360) % 360 < (longitude - east + 360) % 360) {
                west = longitude;
            } else {
                east = longitude;
            }
        }
        return new LatLngBounds(new LatLng(Math.min(southwest.latitude, point.latitude), west),
                new LatLng(Math.max(northeast.latitude, point.latitude), east));
    }

    public static final class Builder {
        private LatLngBounds bounds;

        public Builder include(LatLng point) {
            bounds = bounds == null ? new LatLngBounds(point, point) : bounds.including(point);
            return this;
        }

        public LatLngBounds build() {
            if (bounds == null) throw new IllegalStateException("no point was included");
            return bounds;
        }
    }
}
