package com.allara.maputils.manager;

import android.content.Context;

import com.allara.maputils.item.PolygonItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.Map;

/**
 * A class for managing polygons with PolygonItems. See {@link Manager}
 * documentation for more info.
 *
 * @param <Item> A class derived from PolygonItem.
 */
public class PolygonManager<Item extends PolygonItem>
        extends Manager<Polygon, Item> {
    /**
     * Null when built with the two-argument constructor, so handleClick checks it before
     * notifying.
     */
    private OnPolygonListener<Item> listener;

    /**
     * Initialize the PolygonManager to use a GoogleMap.
     */
    public PolygonManager(Context context, GoogleMap map) {
        super(context, map);
    }

    /**
     * Initialize the PolygonManager to use a GoogleMap and a listener.
     */
    public PolygonManager(Context context, GoogleMap map,

                          OnPolygonListener<Item> listener) {
        super(context, map);
        this.listener = listener;
    }

    @Override
    public Polygon add(Item item) {
        // The polygon is drawn before it is registered. If building the options or drawing throws,
        // no entry is recorded.
        PolygonOptions options = item.createPolygonOptions(context);
        Polygon polygon = map.addPolygon(options);
        super.add(polygon, item);
        return polygon;
    }

    @Override
    public Polygon remove(Item item) {
        // A null result means the item was not managed, so nothing is erased.
        Polygon polygon = super.remove(item);
        if (polygon != null) {
            polygon.remove();
        }
        return polygon;
    }

    @Override
    public void clear() {
        // Polygons are erased before the entries are dropped. Once super.clear() runs they can no
        // longer be reached.
        for (Map.Entry<Polygon, Item> entry : manager.entrySet()) {
            Polygon polygon = entry.getKey();
            polygon.remove();
        }
        super.clear();
    }

    /**
     * Handle onClick event for a Polygon.
     */
    public final boolean handleClick(Polygon polygon) {
        // True for any polygon this manager owns, even with no listener. It reports ownership, not
        // handling.
        if (manager.containsKey(polygon)) {
            Item item = manager.get(polygon);
            handleClick(polygon, item);
            return true;
        }
        return false;
    }

    /**
     * Called by handleClick(Polygon) for a managed Polygon; notifies the
     * listener, if any.
     */
    protected void handleClick(Polygon polygon, Item item) {
        if(listener!=null) {
            listener.onClick(polygon, item);
        }
    }

    /**
     * A listener that'll handle onClick events for Polygons on GoogleMaps.
     */
    public interface OnPolygonListener<Item> {
        /**
         * Called when a Polygon was clicked.
         */
        void onClick(Polygon polygon, Item item);
    }
}
