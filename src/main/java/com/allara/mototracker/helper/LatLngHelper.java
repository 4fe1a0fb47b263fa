/*
 * Builds LatLng values from JSON objects or binary streams and writes them back to streams. The
 * binary readers and the writer all use latitude-then-longitude order. A pair written by write
 * therefore reads back with the two-argument read, or with the three-argument read when intFloat
 * is false.
 */
package com.allara.mototracker.helper;

import com.google.android.gms.maps.model.LatLng;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LatLngHelper {

    public static LatLng read(JSONObject node) throws JSONException{
        // An absent or empty object is rejected, but an object that lacks every coordinate key
        // still yields 0.0, 0.0.
        if (node == null || node.length() == 0) throw new JSONException("The node is null or empty.");

        double lat = 0.0, lng = 0.0;
        // isNull is true for a missing key or a JSON null, so the keys are tried in order: {"y":
        // 45.5, "lat": null} gives latitude 45.5.
        if (!node.isNull("lat"))
            lat = node.getDouble("lat");
        else if (!node.isNull("y"))
            lat = node.getDouble("y");
        else if (!node.isNull("Y"))
            lat = node.getDouble("Y");
        if (!node.isNull("lon"))
            lng = node.getDouble("lon");
        else if (!node.isNull("x"))
            lng = node.getDouble("x");
        else if (!node.isNull("X"))
            lng = node.getDouble("X");

        return new LatLng(lat, lng);
    }

    public static LatLng read(DataInputStream stream) throws IOException {

        double lat = stream.readDouble();
        double lng = stream.readDouble();

        return new LatLng(lat, lng);
    }

    public static LatLng read(DataInputStream in, boolean intFloat) throws IOException{

        double lat, lng;

        if (intFloat) {
            // Integer mode reads millionths of a degree: 45123456 becomes 45.123456.
            int latE6 = in.readInt();
            int lngE6 = in.readInt();

            lat = latE6 / Math.pow(10, 6);
            lng = lngE6 / Math.pow(10, 6);


        } else {
            lat = in.readDouble();
            lng = in.readDouble();
        }

        return new LatLng(lat, lng);
    }

    public static void write(LatLng position, DataOutputStream stream) throws IOException{

        stream.writeDouble(position.latitude);
        stream.writeDouble(position.longitude);
    }


}
