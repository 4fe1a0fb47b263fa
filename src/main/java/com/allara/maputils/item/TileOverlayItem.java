/*
 * Turns an item into TileOverlayOptions, using a Context, for adding tiles to a map.
 */
package com.allara.maputils.item;

import android.content.Context;

import com.google.android.gms.maps.model.TileOverlayOptions;

public interface TileOverlayItem {

    TileOverlayOptions createTileOverlayOptions(Context context);

}
