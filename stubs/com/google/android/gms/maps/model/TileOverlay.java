// Stand-in for Google Play services' TileOverlay: a tile overlay on a stand-in GoogleMap, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> map;

    /**
     * The stand-in's own: GoogleMap.addTileOverlay makes one, on the map's list of them.
     */
    public TileOverlay(List<TileOverlay> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
