package com.allara.maputils.manager;

import android.content.Context;

import com.allara.maputils.item.GroundOverlayItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;

import java.util.Map;

/**
 * A class for managing GroundOverlays with {@link GroundOverlayItem}
 * objects. See {@link Manager} documentation for more info.
 *
 * @param <Item> A class derived from {@link GroundOverlayItem}.
 */
public class GroundOverlayManager<Item extends GroundOverlayItem>
        extends Manager<GroundOverlay, Item> {
    /**
     * Null when built with the two-argument constructor, so handleClick checks it before
     * notifying.
     */
    private OnGroundOverlayListener<Item> listener;

    /**
     * Initialize the GroundOverlayManager to use a GoogleMap.
     */
    public GroundOverlayManager(Context context, GoogleMap map) {
        super(context, map);
    }

    /**
     * Initialize the GroundOverlayManager to use a GoogleMap and a listener.
     */
    public GroundOverlayManager(Context context, GoogleMap map,

                                OnGroundOverlayListener<Item> listener) {
        super(context, map);

        this.listener = listener;
    }

    @Override
    public GroundOverlay add(Item item) {
        // The overlay is drawn before it is registered. If building the options or drawing throws,
        // nothing is recorded for it.
        GroundOverlayOptions options = item.createGroundOverlayOptions(context);
        GroundOverlay overlay = map.addGroundOverlay(options);
        super.add(overlay, item);
        return overlay;
    }

    @Override
    public GroundOverlay remove(Item item) {
        // A null result means the item was not managed, so no overlay is removed from the map.
        GroundOverlay overlay = super.remove(item);
        if (overlay != null) {
            overlay.remove();
        }
        return overlay;
    }

    @Override
    public void clear() {
        // Overlays must be erased while the entries still exist. After super.clear() they could no
        // longer be found.
        for (Map.Entry<GroundOverlay, Item> entry : manager.entrySet()) {
            GroundOverlay overlay = entry.getKey();
            overlay.remove();
        }
        super.clear();
    }

    /**
     * Handle onClick event for a GroundOverlay.
     */
    public final boolean handleClick(GroundOverlay overlay) {
        // True whenever this manager owns the overlay, whether or not a listener is set.
        if (manager.containsKey(overlay)) {
            Item item = manager.get(overlay);
            handleClick(overlay, item);
            return true;
        }
        return false;
    }

    /**
     * Called by handleClick(GroundOverlay) for a managed GroundOverlay;
     * notifies the listener, if any.
     */
    protected void handleClick(GroundOverlay overlay, Item item) {
        if(listener!=null) {
            listener.onClick(overlay, item);
        }
    }

    /**
     * A listener that'll handle onClick events for GroundOverlays on
     * GoogleMaps.
     */
    public interface OnGroundOverlayListener<Item> {
        /**
         * Called when a GroundOverlay was clicked.
         */
        void onClick(GroundOverlay overlay, Item item);
    }
}
