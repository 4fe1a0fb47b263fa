package com.allara.maputils.manager;

import android.content.Context;

import com.allara.maputils.item.PolylineItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Map;

/**
 * A class for managing polylines with PolylineItems. See {@link Manager}
 * documentation for more info.
 *
 * @param <Item> A class derived from PolylineItem.
 */
public class PolylineManager<Item extends PolylineItem>
        extends Manager<Polyline, Item> {
    /**
     * Null when built with the two-argument constructor, so handleClick checks it before
     * notifying.
     */
    private OnPolylineListener<Item> listener;

    /**
     * Initialize the PolylineManager to use a GoogleMap.
     */
    public PolylineManager(Context context, GoogleMap map) {
        super(context, map);
    }

    /**
     * Initialize the PolylineManager to use a GoogleMap and a listener.
     */
    public PolylineManager(Context context, GoogleMap map,

                           OnPolylineListener<Item> listener) {
        super(context, map);
        this.listener = listener;
    }

    @Override
    public Polyline add(Item item) {
        // The polyline is drawn before it is registered. If building the options or drawing
        // throws, no entry is recorded.
        PolylineOptions options = item.createPolylineOptions(context);
        Polyline polyline = map.addPolyline(options);
        super.add(polyline, item);
        return polyline;
    }

    @Override
    public Polyline remove(Item item) {
        // A null result means the item was not managed, so nothing is erased.
        Polyline polyline = super.remove(item);
        if (polyline != null) {
            polyline.remove();
        }
        return polyline;
    }

    @Override
    public void clear() {
        // Polylines are erased while the entries still exist. After super.clear() they could no
        // longer be found.
        for (Map.Entry<Polyline, Item> entry : manager.entrySet()) {
            Polyline polyline = entry.getKey();
            polyline.remove();
        }
        super.clear();
    }

    /**
     * Handle onClick event for a Polyline.
     */
    public final boolean handleClick(Polyline polyline) {
        // True for any polyline this manager owns, even with no listener. It reports ownership,
        // not handling.
        if (manager.containsKey(polyline)) {
            Item item = manager.get(polyline);
            handleClick(polyline, item);
            return true;
        }
        return false;
    }

    /**
     * Called by handleClick(Polyline) for a managed Polyline; notifies the
     * listener, if any.
     */
    protected void handleClick(Polyline polyline, Item item) {
        if(listener!=null) {
            listener.onClick(polyline, item);
        }
    }

    /**
     * A listener that'll handle onClick events for Polylines on GoogleMaps.
     */
    public interface OnPolylineListener<Item> {
        /**
         * Called when a Polyline was clicked.
         */
        void onClick(Polyline polyline, Item item);
    }
}
