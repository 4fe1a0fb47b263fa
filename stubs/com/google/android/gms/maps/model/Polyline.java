// Stand-in for Google Play services' Polyline: a line on a stand-in GoogleMap, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> map;

    /**
     * The stand-in's own: GoogleMap.addPolyline makes one, on the map's list of them.
     */
    public Polyline(List<Polyline> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
