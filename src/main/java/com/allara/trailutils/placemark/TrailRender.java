/*
 * Draws the trails of one rectangular cell into a bitmap and shows it as a ground overlay.
 * updateVisibility decides from the visible bounds whether to render or clear. renderAsync runs
 * renderSync on a background task and swaps the overlay on the UI thread when it finishes.
 * renderTask and overlay hold the state: a new task is not started while one is pending, and clear
 * cancels it and removes the overlay. renderSync projects the cell with a spherical Mercator scale
 * tied to the zoom, maps each trail segment to pixels, and pads both the bitmap and the overlay
 * bounds by half a stroke on each side.
 */
package com.allara.trailutils.placemark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.allara.trailutils.model.Trail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.util.List;

public class TrailRender {
    protected Context context;
    protected LatLngBounds bounds;
    protected List<Trail> polylines;
    protected GroundOverlay overlay;
    /**
     * Zoom at which the current overlay was requested; an equal zoom lets renderAsync keep that
     * overlay.
     */
    protected float overlayZoom;
    protected AsyncTask<Void, Void, GroundOverlayOptions> renderTask;

    public TrailRender(Context context, LatLngBounds bounds, List<Trail> polylines) {
        this.context = context;
        this.bounds = bounds;
        this.polylines = polylines;
    }

    public void updateVisibility(GoogleMap map, float zoom, LatLngBounds visibleBounds) {
        // Strict overlap test, so a cell that only touches the visible edge counts as outside and
        // is cleared.
        if (bounds.southwest.latitude < visibleBounds.northeast.latitude && bounds.southwest.longitude < visibleBounds.northeast.longitude &&
                bounds.northeast.latitude > visibleBounds.southwest.latitude && bounds.northeast.longitude > visibleBounds.southwest.longitude) {
            renderAsync(map, zoom);
        } else {
            clear();
        }
    }

    protected void removeOldOverlay() {
        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }
    }

    public void renderAsync(GoogleMap map, float zoom) {
        // A pending task blocks new requests even for another zoom, and an existing overlay is
        // kept only when the zoom matches exactly.
        if (renderTask != null || (overlay != null && zoom == overlayZoom)) {
            return;
        }
        overlayZoom = zoom;
        renderTask = new AsyncTask<Void, Void, GroundOverlayOptions>() {
            @Override
            protected GroundOverlayOptions doInBackground(Void[] params) {
                return renderSync(context, zoom);
            }

            @Override
            protected void onPostExecute(GroundOverlayOptions overlayOptions) {
                // The old overlay stays on the map until the new one is ready, so the cell is not
                // blank while it re-renders.
                removeOldOverlay();
                overlay = map.addGroundOverlay(overlayOptions);
                renderTask = null;
            }
        };
        renderTask.execute();
    }

    public GroundOverlayOptions renderSync(Context context, float zoom) {
        // World width is TILE_SIZE * 2^(zoom - 1) = 256 * 2^zoom projected units, the map's world
        // width in dp at that zoom; e.g. zoom 10 gives 262144.
        SphericalMercatorProjection projection = new SphericalMercatorProjection(TrailRenderer.TILE_SIZE * Math.pow(2, zoom - 1));

        Point northEastD = projection.toPoint(bounds.northeast);
        Point southWestD = projection.toPoint(bounds.southwest);
        float density = context.getResources().getDisplayMetrics().density;
        // Multiplying by density turns projected units into pixels; projection y grows southward,
        // so the height is south minus north.
        double displayWidth = (northEastD.x - southWestD.x) * density;
        double displayHeight = (southWestD.y - northEastD.y) * density;

        // Les points en float
        Point northEast = projection.toPoint(bounds.northeast);
        Point southWest = projection.toPoint(bounds.southwest);
        double fWidth = northEast.x - southWest.x;
        double fHeight = southWest.y - northEast.y;

        // Le pinceau pour dessiner sur le bitmap
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        // La largeur de la ligne est 2.0 (la moitié vers l'intérieur et dehors)
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // La taille du bitmap est la taille de la tuile plus l'épaisseur du trait
        Bitmap bitmap = Bitmap.createBitmap(
                (int)Math.ceil(displayWidth + paint.getStrokeWidth()) ,
                (int)Math.ceil(displayHeight + paint.getStrokeWidth()),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        // Shifting by half a stroke keeps lines that run along the cell edges inside the padded
        // bitmap.
        canvas.translate(paint.getStrokeWidth() / 2, paint.getStrokeWidth() / 2);

        Point p1;
        Point p2;
        for (Trail item : polylines) {

            // Dessiner les deux points sur le canvas ayant les coordonnées pixel
            List<LatLng> coordinates = item.getCoordinates();
            // Only the color depends on the trail type; the stroke width stays at 2 * density for
            // every trail drawn here.
            item.formatPaint(paint);
            for (int i = 1; i < coordinates.size(); i++) {
                LatLng latLng1 = coordinates.get(i - 1);
                LatLng latLng2 = coordinates.get(i);
                // Si la ligne se trouve hors du contexte de la tuile on ne la dessine pas
                if (Math.min(latLng1.latitude, latLng2.latitude) > bounds.northeast.latitude ||
                        Math.max(latLng1.latitude, latLng2.latitude) < bounds.southwest.latitude ||
                        Math.min(latLng1.longitude, latLng2.longitude) > bounds.northeast.longitude ||
                        Math.max(latLng1.longitude, latLng2.longitude) < bounds.southwest.longitude) {
                    continue;
                }

                p1 = getBounded(projection, displayWidth,displayHeight, latLng1, northEast, southWest);
                p2 = getBounded(projection, displayWidth,displayHeight, latLng2, northEast, southWest);

                // Each segment is drawn on its own, so the stroke join never applies; a filled
                // circle of half the stroke width at every interior vertex rounds the joint
                // between consecutive segments.
                if (i > 1) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle((int)p1.x, (int)p1.y, paint.getStrokeWidth() / 2, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y, paint);
            }
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap.recycle();

        // Stroke width converted back to projected units: since displayWidth = fWidth * density,
        // delta equals strokeWidth / density, e.g. 6 px at density 3 gives 2 units, 1 per side.
        double delta = fWidth * (paint.getStrokeWidth() / displayWidth);
        double deltaH = fHeight * (paint.getStrokeWidth() / displayHeight);

        double deltaX = delta / 2;
        double deltaY = deltaH / 2;

        // Northeast moves up (smaller y) and east, southwest down and west, so the overlay bounds
        // grow by the same half stroke as the bitmap padding and the image is not stretched.
        Point northEastPlus = new Point(northEast.x + deltaX, northEast.y - deltaY);
        Point southWestPlus = new Point(southWest.x - deltaX, southWest.y + deltaY);

        // zIndex 3 puts the overlay above the trail polylines created with zIndex 0.
        return new GroundOverlayOptions()
                .image(icon)
                .zIndex(3)
                .positionFromBounds(bounds.including(projection.toLatLng(northEastPlus)).including(projection.toLatLng(southWestPlus)));
    }

    protected Point getBounded(SphericalMercatorProjection projection,
                               double displayWidth, double displayHeight,
                               LatLng latLng,
                               Point northEast, Point southWest) {
        Point p = projection.toPoint(latLng);
        // Each coordinate is its fraction of the cell's projected extent times the pixel size, x
        // measured from the west edge and y from the north edge, so points inside the cell fall
        // within 0..displayWidth and 0..displayHeight.
        return new Point(
                ((p.x - southWest.x) / (northEast.x - southWest.x)) * displayWidth,
                ((p.y - northEast.y) / (southWest.y - northEast.y)) * displayHeight);
    }

    public void clear() {
        // AsyncTask skips onPostExecute for a cancelled task, so a cleared cell never gets an
        // overlay back from a task started earlier.
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        removeOldOverlay();
    }
}
