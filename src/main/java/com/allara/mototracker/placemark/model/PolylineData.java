/*
 * Base for map lines over a coordinate list that subclasses fill. It keeps the options used to
 * draw the line and the Polyline later set on it, so remove can take the line off the map.
 */
package com.allara.mototracker.placemark.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Iterator;
import java.util.List;

public abstract class PolylineData extends GoogleMapData implements Iterable<LatLng> {
    protected List<LatLng> mCoordinates;
    protected Polyline mPolyline;
    protected PolylineOptions mPolylineOptions;

    public List<LatLng> getCoordinates() {
        return mCoordinates;
    }

    public PolylineOptions getPolylineOptions() {
        // Lazy: this returns null unless createPolylineOptions assigns mPolylineOptions.
        if (mPolylineOptions == null)
            createPolylineOptions();
        return mPolylineOptions;
    }

    public void setPolylineOptions(PolylineOptions options) {
        this.mPolylineOptions = options;
    }

    public Polyline getPolyline() {
        return mPolyline;
    }

    public void setPolyline(Polyline polyline) {
        mPolyline = polyline;
    }

    public abstract void createPolylineOptions();

    public abstract String getTitle();

    @Override
    public Iterator<LatLng> iterator() {
        // Iterates the live list, so a null mCoordinates throws here.
        return mCoordinates.iterator();
    }

    /**
     * Удаляет линию с GoogleMap
     */
    public void remove() {
        // Does nothing before setPolyline, and the reference is kept after removal.
        if (getPolyline() != null)
            getPolyline().remove();
    }

}
