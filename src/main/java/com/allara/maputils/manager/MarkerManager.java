package com.allara.maputils.manager;

import android.content.Context;
import android.view.View;

import com.allara.maputils.item.MarkerItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Map;

/**
 * A class for managing markers with MarkerItems. See {@link Manager}
 * documentation for more info.
 *
 * @param <Item> A class derived from MarkerItem.
 */
public class MarkerManager<Item extends MarkerItem>
        extends Manager<com.google.android.gms.maps.model.Marker, Item> {
    /**
     * Null when built with the two-argument constructor. Every callback checks it before use.
     */
    private OnMarkerListener<Item> listener;

    /**
     * Initialize the MarkerManager to use a GoogleMap.
     */
    public MarkerManager(Context context, GoogleMap map) {
        super(context, map);
    }

    /**
     * Initialize the MarkerManager to use a GoogleMap and a listener.
     */
    public MarkerManager(Context context, GoogleMap map,

                         OnMarkerListener<Item> listener) {
        super(context, map);
        this.listener = listener;
    }

    @Override
    public Marker add(Item item) {
        MarkerOptions options = item.createMarkerOptions(context);
        // The marker is drawn before it is registered. If building the options or drawing throws,
        // the manager holds no entry for it.
        Marker marker = map.addMarker(options);
        super.add(marker, item);
        return marker;
    }

    @Override
    public Marker remove(Item item) {
        // A null result means the item was not managed, and no marker is removed from the map.
        Marker marker = super.remove(item);
        if (marker != null) {
            marker.remove();
        }
        return marker;
    }

    @Override
    public void clear() {
        // Markers are erased while the entries still exist. Reversing the order would leave them
        // drawn and unreachable.
        for (Map.Entry<Marker, Item> entry : manager.entrySet()) {
            Marker marker = entry.getKey();
            marker.remove();
        }
        super.clear();
    }

    /**
     * Create info window for a Marker.
     */
    public final View getInfoWindow(Marker marker) {
        // Null is returned for a marker this manager does not own, or when there is no listener.
        // The Maps API then tries getInfoContents and falls back to its default window.
        if (manager.containsKey(marker)) {
            Item item = manager.get(marker);
            return getInfoWindow(marker, item);
        }
        return null;
    }

    /**
     * Called by getInfoWindow(Marker) for a managed Marker; asks the
     * listener, if any, for the info window.
     */
    protected View getInfoWindow(Marker marker, Item item) {
        if (listener != null) {
            return listener.onInfoWindowCreate(marker, item);
        }
        return null;
    }

    /**
     * Create info window contents for a Marker.
     */
    public final View getInfoContents(Marker marker) {
        // Null here likewise makes the Maps API use its default window contents.
        if (manager.containsKey(marker)) {
            Item item = manager.get(marker);
            return getInfoContents(marker, item);
        }
        return null;
    }

    /**
     * Called by getInfoContents(Marker) for a managed Marker; asks the
     * listener, if any, for the info window contents.
     */
    protected View getInfoContents(Marker marker, Item item) {
        if (listener != null) {
            return listener.onInfoContentsCreate(marker, item);
        }
        return null;
    }

    /**
     * Handle onClick event for a Marker.
     */
    public final boolean handleClick(Marker marker) {
        // Unlike the other handlers, the listener's own answer is returned. An owned marker with
        // no listener therefore returns false, and the default click behaviour runs.
        if (manager.containsKey(marker)) {
            Item item = manager.get(marker);
            return handleClick(marker, item);
        }
        return false;
    }

    /**
     * Called by handleClick(Marker) for a managed Marker; returns whether
     * the listener consumed the event.
     */
    protected boolean handleClick(Marker marker, Item item) {
        // With no listener the call short-circuits to false and the item is never consulted.
        return listener != null && listener.onClick(marker, item);
    }

    /**
     * True whenever the marker is owned here, even without a listener. The listener's result is
     * not part of the answer.
     */
    public final boolean handleInfoWindowClick(Marker marker) {
        if (manager.containsKey(marker)) {
            Item item = manager.get(marker);
            handleInfoWindowClick(marker, item);
            return true;
        }
        return false;
    }

    /**
     * This is called when an info window's position is clicked.
     */
    protected void handleInfoWindowClick(Marker marker, Item item) {
        if (listener != null) {
            listener.onInfoWindowClick(marker, item);
        }
    }

    /**
     * True for any owned marker, whether or not a listener is set.
     */
    public final boolean handleInfoWindowLongClick(Marker marker) {
        if (manager.containsKey(marker)) {
            Item item = manager.get(marker);
            handleInfoWindowLongClick(marker, item);
            return true;
        }
        return false;
    }

    /**
     * This is called when an info window's position is long clicked.
     */
    protected void handleInfoWindowLongClick(Marker marker, Item item) {
        if (listener != null) {
            listener.onInfoWindowLongClick(marker, item);
        }
    }

    /**
     * True for any owned marker, whether or not a listener is set.
     */
    public final boolean handleInfoWindowClose(Marker marker) {
        if (manager.containsKey(marker)) {
            Item item = manager.get(marker);
            handleInfoWindowClose(marker, item);
            return true;
        }
        return false;
    }

    /**
     * This is called when an info window's position is closed.
     */
    protected void handleInfoWindowClose(Marker marker, Item item) {
        if (listener != null) {
            listener.onInfoWindowClose(marker, item);
        }
    }

    /**
     * A listener that'll handle onClick, info window methods for Markers on
     * GoogleMaps.
     */
    public interface OnMarkerListener<Item> {
        /**
         * Create custom info window for a MarkerItem.
         */
        View onInfoWindowCreate(Marker marker, Item item);

        /**
         * Create custom info window contents for a MarkerItem.
         */
        View onInfoContentsCreate(Marker marker, Item item);

        /**
         * Handle onClick event for a Marker.
         *
         * @return If true, the listener has consumed the event and the info window will
         * not be shown. If false, the default behaviour will occur (the info window
         * will be shown) as well as the listener being notified of the event.
         */
        boolean onClick(Marker marker, Item item);

        /**
         * This is called when an info window's position is clicked.
         */
        void onInfoWindowClick(Marker marker, Item item);

        /**
         * This is called when an info window's position is long clicked.
         */
        void onInfoWindowLongClick(Marker marker, Item item);

        /**
         * This is called when an info window's position is closed.
         */
        void onInfoWindowClose(Marker marker, Item item);
    }
}
