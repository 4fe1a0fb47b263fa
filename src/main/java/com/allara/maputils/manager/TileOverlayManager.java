package com.allara.maputils.manager;

import android.content.Context;

import com.allara.maputils.item.TileOverlayItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.Map;

/**
 * A class for managing TileOverlays with TileOverlayItem objects. See
 * {@link Manager} documentation for more info.
 *
 * @param <Item> A class derived from TileOverlayItem.
 */
public class TileOverlayManager<Item extends TileOverlayItem>
        extends Manager<TileOverlay, Item> {
    /**
     * Initialize the TileOverlayManager to use a GoogleMap.
     */
    public TileOverlayManager(Context context, GoogleMap map) {
        // This manager has no listener and no click handling, unlike the other managers.
        super(context, map);
    }

    @Override
    public TileOverlay add(Item item) {
        TileOverlayOptions options = item.createTileOverlayOptions(context);
        // The overlay is drawn before it is registered. If building the options or drawing throws,
        // nothing is recorded.
        TileOverlay overlay = map.addTileOverlay(options);
        super.add(overlay, item);
        return overlay;
    }

    @Override
    public TileOverlay remove(Item item) {
        // A null result means the item was not managed, so no overlay is removed.
        TileOverlay overlay = super.remove(item);
        if (overlay != null) {
            overlay.remove();
        }
        return overlay;
    }

    @Override
    public void clear() {
        // Overlays are erased before super.clear() drops the entries that reference them.
        for (Map.Entry<TileOverlay, Item> entry : manager.entrySet()) {
            TileOverlay overlay = entry.getKey();
            overlay.remove();
        }
        super.clear();
    }
}
