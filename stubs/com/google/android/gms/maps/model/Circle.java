// Stand-in for Google Play services' Circle: a circle on a stand-in GoogleMap, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> map;

    /**
     * The stand-in's own: GoogleMap.addCircle makes one, on the map's list of them.
     */
    public Circle(List<Circle> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
