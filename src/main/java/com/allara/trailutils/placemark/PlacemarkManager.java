/*
 * Decides which trail tiles cover the visible map and keeps one Placemark per tile. updateMap work
 * is posted to an EventManager under TAG_UPDATE, and each asynchronous read of settings or slicing
 * is bracketed by suspendEvents and runEvents on that tag. The first updateMap after construction
 * or refresh reads the slicing for zoom 1. It turns the visible bounds into a range of tile
 * indices, and displayPlacemark creates a Placemark for each index whose tile exists and is not
 * yet shown. Later updates reuse the slicing and pass the visible bounds to every Placemark.
 */
package com.allara.trailutils.placemark;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import com.allara.viewutils.EventManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonObject;
import com.google.maps.android.geometry.Bounds;

import java.util.ArrayList;
import java.util.List;

public class PlacemarkManager {

    public static final int TILE_COUNT = 5;
    public static final int TAG_UPDATE = 1;

    protected Context context;
    protected GoogleMap map;
    protected List<Placemark> placemarks = new ArrayList<>();
    protected Bounds bounds;
    protected RectF slice;
    protected Point minPosition;
    protected Point maxPosition;
    // Le zoom des placemarks courant (des polyline)
    protected int zoom = -1;
    // Differentiel de position des polylines
    protected double delta;
    protected EventManager eventManager;

    public PlacemarkManager(Context context, GoogleMap map) {
        this.context = context;
        this.eventManager = new EventManager();
        this.map = map;
        // Settings are requested as soon as the manager exists; their callback resets zoom to -1,
        // so the next updateMap reloads the slicing.
        setZoomLevel();
    }

    public int getZoom() {
        return zoom;
    }

    public void onResume() {
        eventManager.onResume();
    }

    public void onPause() {
        eventManager.onPause();
    }

    public void onDestroy() {
        eventManager.clear();
    }

    public void refresh() {
        // Placemarks are disposed before the settings reload, so their overlays disappear at once.
        clearPlacemarks();
        setZoomLevel();
        updateMap();
    }

    protected void setZoomLevel() {
        eventManager.suspendEvents(TAG_UPDATE);
        Placemark.readSettings(context, data -> {
            JsonObject settings = data.getAsJsonObject();
            zoom = -1;
            delta = settings.get("unitsPerTile").getAsDouble();

            eventManager.runEvents(TAG_UPDATE);
        });
    }

    public void updateMap() {
        // The visible region is read when the posted work runs, not when updateMap is called.
        eventManager.postUniqueEvent(TAG_UPDATE, () -> {
            LatLngBounds visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;

            // Au même niveau au départ !!!

            if (zoom == 1) {
                // Until the slicing callback has set slice and bounds, no positions can be
                // computed, so only the existing placemarks are updated.
                if (slice != null && bounds != null) {
                    calculatePositions(visibleBounds);
                }

                for (Placemark placemark : placemarks) {
                    placemark.updateMap(visibleBounds);
                }
            } else {
                // zoom becomes 1 before the read, so an update that runs meanwhile takes the first
                // branch instead of requesting the slicing again.
                zoom = 1;
                eventManager.suspendEvents(TAG_UPDATE);
                Placemark.readSlicing(context, zoom, data -> {
                    JsonObject slicing = data.getAsJsonObject();
                    // Only the slice size is used, since the rectangle's origin stays at 0, 0;
                    // calculatePositions divides longitudes by its width and latitudes by its
                    // height.
                    this.slice = new RectF(
                            0,
                            0,
                            slicing.get("sliceWidth").getAsFloat(),
                            slicing.get("sliceHeight").getAsFloat()
                    );
                    this.bounds = new Bounds(
                            slicing.get("boundsMinX").getAsDouble(),
                            slicing.get("boundsMaxX").getAsDouble(),
                            slicing.get("boundsMinY").getAsDouble(),
                            slicing.get("boundsMaxY").getAsDouble()
                    );

                    // Placemarks from the previous slicing are disposed before the new tile range
                    // is displayed.
                    clearPlacemarks();
                    calculatePositions(visibleBounds);
                    eventManager.runEvents(TAG_UPDATE);
                });
            }
        });
    }

    // Calcule les positions des tiles qui occupent l'écran courant
    protected void calculatePositions(LatLngBounds visibleBounds) {
        // Calculer les positions des placemarks de chaque coté
        minPosition = new Point(
                (int)Math.floor((visibleBounds.southwest.longitude - bounds.minX) / slice.width()),
                (int)Math.floor((visibleBounds.southwest.latitude - bounds.minY) / slice.height())
        );

        // The southwest corner is floored and the northeast one ceiled; e.g. with minX -80 and
        // sliceWidth 2, visible longitudes -75.5 to -71 give x from floor(2.25) = 2 to ceil(4.5) =
        // 5.
        maxPosition = new Point(
                (int)Math.ceil((visibleBounds.northeast.longitude - bounds.minX) / slice.width()),
                (int)Math.ceil((visibleBounds.northeast.latitude - bounds.minY) / slice.height())
        );

        displayPlacemarks(visibleBounds);
    }

    public void displayPlacemarks(LatLngBounds visibleBounds) {
        Log.i("MAP", String.format("Z:%d X:%d-%d Y:%d-%d", zoom, minPosition.x, maxPosition.x, minPosition.y, maxPosition.y));

        int x, y;
        // Both ends of the range are included, and tiles already shown are skipped inside
        // displayPlacemark.
        for (x = minPosition.x; x <= maxPosition.x; x++) {
            for (y = minPosition.y; y <= maxPosition.y; y++) {
                displayPlacemark(visibleBounds, zoom, x, y);
            }
        }
    }

    public void displayPlacemark(LatLngBounds visibleBounds, int zoom, int x, int y) {
        // Si le placemark est en cours d'affichage
        for (Placemark placemark : placemarks) {
            // Tiles are matched by x and y only; the zoom argument is not compared.
            if (placemark.x == x && placemark.y == y) {
                return;
            }
        }

        // The Placemark is created only after the background check confirms the tile exists, and
        // only if another update did not create one for the tile while the check ran.
        Placemark.exists(context, zoom, x, y, () -> {
            for (Placemark placemark : placemarks) {
                if (placemark.x == x && placemark.y == y) {
                    return;
                }
            }
            Placemark placemark = new Placemark(context, map, visibleBounds, zoom, x, y);
            placemarks.add(placemark);
        });
    }

    public void clearPlacemarks() {
        // Each Placemark is disposed so its loader, renderer task and overlays are released before
        // the list is emptied.
        for (Placemark placemark : placemarks) {
            placemark.dispose();
        }
        placemarks.clear();
    }
}
