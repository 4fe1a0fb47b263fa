// Stand-in for Google Play services' GroundOverlay: an image laid over a latitude/longitude rectangle of a stand-in GoogleMap, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> map;
    private final LatLngBounds bounds;
    private final BitmapDescriptor image;

    /**
     * The stand-in's own: GoogleMap.addGroundOverlay makes one, on the map's list of them.
     */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> map) {
        this.map = map;
        this.bounds = options.bounds;
        this.image = options.image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * The stand-in's own: the image the overlay shows, for a run to look at.
     */
    public BitmapDescriptor getImage() {
        return image;
    }

    public void remove() {
        map.remove(this);
    }
}
