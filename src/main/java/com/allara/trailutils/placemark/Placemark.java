/*
 * Manages the trails of one tile given by zoom, x and y. The constructor starts a TrailTileLoader
 * for that tile, onLoaded stores the returned trails and their combined bounds, and updateMap has
 * a TrailRenderer task split them into TrailRender cells that are shown or hidden for the visible
 * region. rendererTask holds at most one pending split, and its result replaces the previous
 * renders list. The static helpers query the tile store off the UI thread and call back on it only
 * with a positive answer, and dispose cancels loading and removes overlays.
 */
package com.allara.trailutils.placemark;

import android.content.Context;
import android.os.AsyncTask;

import com.allara.trailutils.loader.TrailTileLoader;
import com.allara.trailutils.model.Trail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonElement;

import java.util.List;

public class Placemark implements TrailTileLoader.TrailLoaderListener {

    protected Context context;
    protected GoogleMap map;
    /**
     * Starting at -1 makes the first manageRenders call differ by at least 1 from any non-negative
     * camera zoom, so the first build always runs.
     */
    protected float rendersDisplayedZoom = -1;
    protected int zoom;
    protected int x;
    protected int y;
    protected LatLngBounds bounds;
    protected LatLngBounds lastVisibleBounds;
    protected TrailTileLoader trailTileLoader;
    protected List<Trail> polylines;
    protected List<TrailRender> renders;
    protected TrailRenderer rendererTask;

    /**
     * The listener is called only when the tile exists; a missing tile produces no callback at
     * all.
     */
    public static void exists(Context context, int zoom, int x, int y, PlacemarkExistsListener listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return TrailTileLoader.exists(context, zoom, x, y);
            }

            @Override
            protected void onPostExecute(Boolean exists) {
                if (listener != null && exists) {
                    listener.onExists();
                }
            }

        }.execute();
    }

    public static void readSlicing(Context context, int zoom, PlacemarkReadListener listener) {
        new AsyncTask<Void, Void, JsonElement>() {

            @Override
            protected JsonElement doInBackground(Void... params) {
                return TrailTileLoader.readSlicing(context, zoom);
            }

            @Override
            protected void onPostExecute(JsonElement slicing) {
                if (listener != null && slicing != null) {
                    listener.onRead(slicing);
                }
            }

        }.execute();
    }

    public static void readSettings(Context context, PlacemarkReadListener listener) {
        new AsyncTask<Void, Void, JsonElement>() {

            @Override
            protected JsonElement doInBackground(Void... params) {
                return TrailTileLoader.readSettings(context);
            }

            @Override
            protected void onPostExecute(JsonElement settings) {
                if (listener != null && settings != null) {
                    listener.onRead(settings);
                }
            }

        }.execute();
    }

    public Placemark(Context context, GoogleMap map, LatLngBounds lastVisibleBounds, int zoom, int x, int y) {
        this.context = context;
        this.map = map;
        this.zoom = zoom;
        this.x = x;
        this.y = y;
        this.lastVisibleBounds = lastVisibleBounds;

        trailTileLoader = new TrailTileLoader(context, this);
        // Loading begins here; when it finishes, onLoaded renders against the lastVisibleBounds
        // passed in, unless updateMap has replaced them meanwhile.
        trailTileLoader.load(zoom, x, y);
    }

    public void dispose() {
        // The loader is cancelled first, then the pending renderer task, whose onPostExecute
        // AsyncTask then skips, so old renders are never reinstalled, and finally the overlays of
        // the current renders.
        trailTileLoader.cancel();
        clearRendersTask();
        clearRenders();
    }

    public void clearRendersTask() {
        if (rendererTask != null) {
            rendererTask.cancel(true);
            rendererTask = null;
        }
    }

    public void clearRenders() {
        if (renders != null) {
            for (TrailRender render : renders) {
                render.clear();
            }
            renders = null;
        }
    }

    @Override
    public void onLoaded(List<Trail> polylines) {
        // An empty result leaves polylines and bounds null, so manageRenders stays idle for this
        // tile.
        if (polylines.size() > 0) {
            this.polylines = polylines;

            // Calculer le récthangle des placemarks
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // The tile box is the union of each trail's cached box, added through its two corners.
            for (Trail item : polylines) {
                LatLngBounds bounds = item.getBounds();
                builder.include(bounds.northeast);
                builder.include(bounds.southwest);
            }
            this.bounds = builder.build();

            updateMap(lastVisibleBounds);
        }
    }

    public void updateMap(LatLngBounds visibleBounds) {
        lastVisibleBounds = visibleBounds;
        float currentZoom = map.getCameraPosition().zoom;
        manageRenders(currentZoom);
        updateRendersVisibility(currentZoom);
    }

    public void manageRenders(float currentZoom) {
        if (this.polylines != null && polylines.size() > 0 && this.bounds != null) {
            float mapZoom = map.getCameraPosition().zoom;

            // Rebuilding is skipped while the camera stays within 1 zoom level of the last build
            // and renders exist or are being built; e.g. built at 10.0, a move to 10.6 keeps them,
            // a move to 11.2 rebuilds.
            if (Math.abs(mapZoom - rendersDisplayedZoom) < 1 && (renders != null || rendererTask != null)) {
                return;
            }
            rendersDisplayedZoom = mapZoom;


            if (rendererTask != null) {
                rendererTask.cancel(true);
            }

            // The cells are cut for currentZoom; onPostExecute runs on the UI thread, removes the
            // old renders' overlays, then shows the new cells for the camera zoom at that moment.
            rendererTask = new TrailRenderer(context, bounds, currentZoom, polylines) {
                @Override
                protected void onPostExecute(List<TrailRender> renders) {
                    rendererTask = null;
                    clearRenders();
                    Placemark.this.renders = renders;
                    updateRendersVisibility(map.getCameraPosition().zoom);                }
            };

            rendererTask.execute();
        }
    }

    public void updateRendersVisibility(float currentZoom) {
        if (renders != null) {
            for (TrailRender render : renders) {
                render.updateVisibility(map, currentZoom, lastVisibleBounds);
            }
        }
    }

    public interface PlacemarkExistsListener {
        void onExists();
    }

    public interface PlacemarkReadListener {
        void onRead(JsonElement data);
    }
}
