package com.allara.trailutils.format;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One polyline record of a .bsh file: its feature id, type string, points and typed attribute
 * values (Boolean, Byte, Character, Float, Double, Short, Integer, Long or String, in file order).
 * BshReader fills the point and attribute lists in place.
 */
public class BshPolyline {

    private int featureId;
    private String type;
    private List<LatLng> latLngs = new ArrayList<>();
    private List<Object> attributes = new ArrayList<>();

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public List<Object> getAttributes() {
        return attributes;
    }
}
