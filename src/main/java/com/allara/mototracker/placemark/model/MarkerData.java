/*
 * Base for map markers with a type and a coordinate, where subclasses supply the title, the
 * snippet and how the MarkerOptions are built.
 */
package com.allara.mototracker.placemark.model;

import android.content.Context;

import com.allara.maputils.item.MarkerItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MarkerData implements MarkerItem {

    protected String mType;
    protected LatLng mCoordinate;
    private MarkerOptions mMarkerOptions;

    public String getType() {
        return mType;
    }

    public LatLng getCoordinate() {
        return mCoordinate;
    }

    protected abstract MarkerOptions buildMarkerOptions(Context context);

    public abstract String getTitle();

    public abstract String getSnippet(Context context);

    @Override
    public MarkerOptions createMarkerOptions(Context context) {
        // Built once per instance: the first call's context is used, and later calls return the
        // same options object.
        if (mMarkerOptions == null) {
            mMarkerOptions = buildMarkerOptions(context);
        }
        return mMarkerOptions;
    }

}
