/*
 * Splits a tile's bounds into a grid of cells no larger than TILE_SIZE pixels at a given zoom, and
 * builds a TrailRender for each cell that some trail overlaps. The split runs in doInBackground.
 * Subclasses receive the cell list in onPostExecute, which AsyncTask calls on the UI thread.
 */
package com.allara.trailutils.placemark;

import android.content.Context;
import android.os.AsyncTask;

import com.allara.trailutils.model.Trail;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.List;

public abstract class TrailRenderer extends AsyncTask<Void, Void, List<TrailRender>> {
    public static final int TILE_SIZE = 512;

    protected Context context;
    protected LatLngBounds bounds;
    protected List<Trail> polylines;
    protected float zoom;

    public TrailRenderer(Context context, LatLngBounds bounds, float zoom, List<Trail> polylines) {
        this.context = context;
        this.bounds = bounds;
        this.polylines = polylines;
        this.zoom = zoom;
    }

    @Override
    protected List<TrailRender> doInBackground(Void... params) {
        // This is the same scale TrailRender.renderSync uses, so the cell sizes measured here
        // match the bitmaps drawn there.
        SphericalMercatorProjection projection = new SphericalMercatorProjection(TILE_SIZE * Math.pow(2, zoom - 1));

        Point northEastD = projection.toPoint(bounds.northeast);
        Point southWestD = projection.toPoint(bounds.southwest);
        float density = context.getResources().getDisplayMetrics().density;
        double displayWidth = (northEastD.x - southWestD.x) * density;
        double displayHeight = (southWestD.y - northEastD.y) * density;

        // La tailles des découpages
        int cutX = (int)Math.ceil(displayWidth / TILE_SIZE);
        int cutY = (int)Math.ceil(displayHeight / TILE_SIZE);
        List<TrailRender> renders = new ArrayList<>();

        // Les dimensions de chaque render: la hauteur en unités projetées, la largeur en degrés
        double renderHeight = (southWestD.y - northEastD.y) / cutY;
        // Splitting rows evenly in projected y keeps cell heights equal in pixels, which latitude
        // steps would not under Mercator; longitude is linear in projected x, so degrees suffice
        // for columns.
        double renderWidth = (bounds.northeast.longitude - bounds.southwest.longitude) / cutX;

        for (int i = 0; i < cutY; i++) {
            for (int j = 0; j < cutX; j++) {
                // Row i counts from the south: subtracting i * renderHeight from the southern y
                // moves north.
                LatLng renderSouthWest = new LatLng(
                        projection.toLatLng(new Point(southWestD.x, southWestD.y - i * renderHeight)).latitude,
                        bounds.southwest.longitude + j * renderWidth);

                LatLng renderNorthEast = new LatLng(
                        projection.toLatLng(new Point(southWestD.x, southWestD.y - (i + 1) * renderHeight)).latitude,
                        bounds.southwest.longitude + (j + 1) * renderWidth);

                List<Trail> localPolylines = new ArrayList<>();
                for (Trail item : polylines) {
                    LatLngBounds bounds = item.getBounds();
                    // Strict overlap with each trail's cached bounds, so one trail can land in
                    // several cells.
                    if (renderSouthWest.latitude < bounds.northeast.latitude && renderSouthWest.longitude < bounds.northeast.longitude &&
                            renderNorthEast.latitude > bounds.southwest.latitude && renderNorthEast.longitude > bounds.southwest.longitude) {
                        // Ce placemark se trouve dans cette région
                        localPolylines.add(item);
                    }
                }

                // Cells without trails get no TrailRender and therefore never create an overlay.
                if (!localPolylines.isEmpty()) {
                    renders.add(new TrailRender(context, new LatLngBounds(renderSouthWest, renderNorthEast), localPolylines));
                }
            }
        }

        return renders;
    }

    @Override
    protected abstract void onPostExecute(List<TrailRender> renders);
}
