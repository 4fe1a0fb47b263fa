/*
 * Holds one trail as a typed list of coordinates and turns it into map drawing data. The
 * one-letter type, set from a constructor, a JSON node or a binary stream, selects a stroke color
 * and width. The coordinates feed both a cached bounding box and the Maps polyline options. write
 * emits a UTF type string, an int point count, then each point through LatLngHelper, which is the
 * order both stream loaders read back.
 */
package com.allara.trailutils.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.allara.mototracker.helper.LatLngHelper;
import com.allara.mototracker.placemark.model.PolylineData;
import com.allara.trailutils.format.BshPolyline;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trail extends PolylineData {
    public static final String TYPE_ZEC = "Z";
    public static final String TYPE_TRAVERSIER = "V";
    public static final String TYPE_LOCAL = "L";
    public static final String TYPE_REGIONAL = "R";
    public static final String TYPE_PROVINCIAL = "P";

    private List<LatLng> coordinates;
    protected LatLngBounds bounds;
    private Context context;

    public void setType(String type) {
        // Keeps only the first character, upper-cased, so "provincial" and "P" both become
        // TYPE_PROVINCIAL; an empty string throws StringIndexOutOfBoundsException and null throws
        // NullPointerException.
        this.mType = String.valueOf(type.toUpperCase().charAt(0));
    }

    @Override
    public List<LatLng> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<LatLng> coordinates) {
        this.coordinates = coordinates;
    }

    public Trail(Context context) {
        this.context = context;
    }

    public Trail(BshPolyline polyline) {
        this.setCoordinates(polyline.getLatLngs());
        // The type comes from the polyline's attribute at index 3, turned into a string before
        // setType cuts it to one letter.
        this.setType(polyline.getAttributes().get(3).toString());
    }

    public Trail(Context context, String type, List<LatLng> coordinates) {
        this.setType(type);
        this.setCoordinates(coordinates);
        this.context = context;
    }

    public LatLngBounds getBounds() {
        // Built on the first call and kept in the field afterwards, so later calls return the same
        // box; with no coordinates LatLngBounds.Builder.build throws IllegalStateException.
        if (bounds == null) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng point : getCoordinates()) {
                builder.include(point);
            }
            bounds = builder.build();
        }
        return bounds;
    }

    @Override
    public void write(DataOutputStream stream ) throws IOException {
        stream.writeUTF(getType());
        stream.writeInt(getCoordinates().size());
        for (LatLng point : getCoordinates()) {
            LatLngHelper.write(point, stream);
        }
    }

    @Override
    public void load(JSONObject jsonObject) throws Exception {
        // An empty object is rejected as well as null, before any key is looked up.
        if (jsonObject == null || jsonObject.length() == 0) {
            throw new Exception("The node is null or empty.");
        }
        // styleUrl supplies the type, of which only the first character survives setType.
        this.setType(jsonObject.getString("styleUrl"));
        JSONArray latLngs = jsonObject.getJSONArray("coordinates");
        int count = latLngs.length();
        List<LatLng> newCoordinates = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject latLngElement = latLngs.getJSONObject(i);
            newCoordinates.add(LatLngHelper.read(latLngElement));
        }
        this.setCoordinates(newCoordinates);
    }

    @Override
    public void load(DataInputStream stream) throws IOException {
        // This override always passes true for hiResolution; the overload below lets the caller
        // choose how each point is read.
        this.setType(stream.readUTF());
        List<LatLng> newCoordinates = new ArrayList<>();
        int count = stream.readInt();
        for (int i = 0; i < count; i++) {
            LatLng point = LatLngHelper.read(stream, true);
            newCoordinates.add(point);
        }
        this.setCoordinates(newCoordinates);
    }

    public void load(DataInputStream stream, boolean hiResolution) throws IOException {
        this.setType(stream.readUTF());
        List<LatLng> newCoordinates = new ArrayList<>();
        int count = stream.readInt();
        for (int i = 0; i < count; i++) {
            LatLng point = LatLngHelper.read(stream, hiResolution);
            newCoordinates.add(point);
        }
        this.setCoordinates(newCoordinates);
    }

    public void formatPaint(Paint paint) {
        paint.setColor(this.getColor());
    }

    public int getColor() {
        // Unknown types fall through to black, and "1" shares the color of TYPE_PROVINCIAL.
        switch (getType()) {
            case TYPE_ZEC:
                return Color.parseColor("#FF800080");
            case TYPE_TRAVERSIER:
                return Color.parseColor("#FF999999");
            case TYPE_LOCAL:
                return Color.parseColor("#FFFF9900");
            case TYPE_REGIONAL:
                return Color.parseColor("#FF00CC00");
            case TYPE_PROVINCIAL:
            case "1":
                return Color.parseColor("#FF0000FF");
            default:
                return Color.BLACK;
        }
    }

    public int getWidth() {
        // P and V are 4 wide, R is 3, and every other type, including Z and L, is 2.
        switch (getType()) {
            case TYPE_PROVINCIAL:
            case TYPE_TRAVERSIER:
                return 4;
            case TYPE_REGIONAL:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void createPolylineOptions() {
        // Color and width both derive from the type; zIndex 0 keeps these polylines below the
        // ground overlays that TrailRender adds at zIndex 3.
        mPolylineOptions = new PolylineOptions()
                .color(getColor())
                .width(getWidth())
                .zIndex(0f)
                .addAll(getCoordinates());
    }
}
