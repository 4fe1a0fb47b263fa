package com.allara.maputils.manager;

import android.content.Context;

import com.allara.maputils.item.CircleItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;

import java.util.Map;

/**
 * A class for managing circles with {@link CircleItem}. See {@link Manager}
 * documentation for more info.
 *
 * @param <Item> A class derived from {@link CircleItem}.
 */
public class CircleManager<Item extends CircleItem>
        extends Manager<Circle, Item> {
    /**
     * Null when built with the two-argument constructor, so every callback checks it before use.
     */
    private OnCircleListener<Item> listener;

    /**
     * Initialize the CircleManager to use a GoogleMap.
     */
    public CircleManager(Context context, GoogleMap map) {
        super(context, map);
    }

    /**
     * Initialize the CircleManager to use a GoogleMap and a listener.
     */
    public CircleManager(Context context, GoogleMap map,

                         OnCircleListener<Item> listener) {
        super(context, map);
        this.listener = listener;
    }

    @Override
    public Circle add(Item item) {
        // The circle is drawn before it is registered. If building the options or drawing throws,
        // the manager keeps no entry for it.
        CircleOptions options = item.createCircleOptions(context);
        Circle circle = map.addCircle(options);
        super.add(circle, item);
        return circle;
    }

    @Override
    public Circle remove(Item item) {
        // A null result means the item was not managed here, and nothing is taken off the map.
        Circle circle = super.remove(item);
        if (circle != null) {
            circle.remove();
        }
        return circle;
    }

    @Override
    public void clear() {
        // Each circle is erased before the entries are dropped. Calling super.clear() first would
        // leave the circles drawn with no way to reach them.
        for (Map.Entry<Circle, Item> entry : manager.entrySet()) {
            Circle circle = entry.getKey();
            circle.remove();
        }
        super.clear();
    }

    /**
     * Handle onClick event for a Circle.
     */
    public final boolean handleClick(Circle circle) {
        // Returns true for any circle this manager owns, even when there is no listener. True
        // means the circle is managed here, not that the event was handled.
        if (manager.containsKey(circle)) {
            Item item = manager.get(circle);
            handleClick(circle, item);
            return true;
        }
        return false;
    }

    /**
     * Called by handleClick(Circle) for a managed Circle; notifies the
     * listener, if any.
     */
    protected void handleClick(Circle circle, Item item) {
        if(listener!=null) {
            listener.onClick(circle, item);
        }
    }

    /**
     * A listener that'll handle onClick events for Circles on GoogleMaps.
     */
    public interface OnCircleListener<Item> {
        /**
         * Called when a Circle was clicked.
         */
        void onClick(Circle circle, Item item);
    }
}
