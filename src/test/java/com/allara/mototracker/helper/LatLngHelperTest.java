/*
 * Checks that `LatLngHelper` reads positions from JSON under several key names, with a set
 * precedence among them. It also checks reads from data streams, either as integer microdegrees or
 * as doubles written by its own `write`.
 */
package com.allara.mototracker.helper;

import static org.junit.Assert.assertEquals;

import com.allara.imotohrhd.AppTestRunner;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

@RunWith(AppTestRunner.class)
public class LatLngHelperTest {

    @Test
    public void readsJsonKeysInOrderAndMicrodegreeOrDoubleStreams() throws Exception {
        // "y" is the latitude and "x" the longitude.
        assertEquals(new LatLng(46.1, -74.6), LatLngHelper.read(new JSONObject("{\"y\":46.1,\"x\":-74.6}")));
        // When both names are present, "lat" and "lon" win over "Y" and "X", which gives (1, 3)
        // and not (2, 4).
        assertEquals(new LatLng(1, 3), LatLngHelper.read(new JSONObject("{\"Y\":2,\"lat\":1,\"X\":4,\"lon\":3}")));
        // A null "lon" with no "X" gives a longitude of 0.
        assertEquals(new LatLng(5, 0), LatLngHelper.read(new JSONObject("{\"Y\":5,\"lon\":null}")));
        try {
            LatLngHelper.read(new JSONObject());
            throw new AssertionError("an empty node has no position");
        } catch (JSONException expected) {
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Integers are microdegrees: 46125000 / 1e6 = 46.125 and -74600000 / 1e6 = -74.6.
        out.writeInt(46125000);
        out.writeInt(-74600000);
        LatLngHelper.write(new LatLng(45.402, -71.893), out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // Passing `true` reads the two integers. The plain `read` that follows takes the doubles
        // that `write` put after them, so the two calls must run in this order.
        assertEquals(new LatLng(46.125, -74.6), LatLngHelper.read(in, true));
        assertEquals(new LatLng(45.402, -71.893), LatLngHelper.read(in));
    }
}
