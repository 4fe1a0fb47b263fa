// Stand-in for Google Play services' Polygon: a polygon on a stand-in GoogleMap, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Polygon> map;

    /**
     * The stand-in's own: GoogleMap.addPolygon makes one, on the map's list of them.
     */
    public Polygon(List<Polygon> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
