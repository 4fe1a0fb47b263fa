/*
 * Covers the trail stack from file to screen. `BshReader` parses tile assets into polylines with
 * typed attributes. `TrailTileLoader` keeps trails that have a type, and `Trail` derives its
 * colour and width from that type. `PlacemarkManager` works out which slicing tiles cover the
 * camera view and draws each tile once, even when updates overlap.
 */
package com.allara.trailutils;

import static com.allara.imotohrhd.map.MapMotoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.trailutils.format.BshReader;
import com.allara.trailutils.format.BshPolyline;
import com.allara.trailutils.loader.TrailTileLoader;
import com.allara.trailutils.model.Trail;
import com.allara.trailutils.placemark.PlacemarkManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class TrailsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bshReaderReadsPointsLongitudeFirstAndEachAttributeTypeAtItsWidth() {
        BshReader reader = new BshReader(context);
        // The reader resolves a relative path under the app's assets and returns one polyline per
        // record.
        List<BshPolyline> tremblant = reader.read("tiles/Z1/Z1-10-4.bsh");
        assertEquals(4, tremblant.size());
        // Points are stored longitude first, yet each comes back as a `LatLng` with latitude
        // first.
        assertEquals(new LatLng(46.4, -74.95), tremblant.get(0).getLatLngs().get(0));
        // Each attribute keeps its stored width: whole numbers come back as `Integer`, decimals as
        // `Double` and the flag as `Boolean`.
        assertEquals(Arrays.asList(3, "Sentier 3 Tremblant–Labelle", "Club Quad et Moto des Hautes-Laurentides", "P", 52.5, true, 3),
                tremblant.get(0).getAttributes());
        // The same slot holds a `Float` in one record and a `Byte` in the next, so the type is
        // chosen per record and not per column.
        assertEquals(2.5f, tremblant.get(1).getAttributes().get(5));
        assertEquals((byte) 2, tremblant.get(2).getAttributes().get(5));
        assertEquals(Arrays.asList(0, "Relevé", "Tracé à valider"), tremblant.get(3).getAttributes());
        // This tile also yields `Short` and `Character` attributes.
        assertEquals(Arrays.asList(52, "Régional des Monts", "Association des randonneurs des Laurentides", "R", 45.5, (short) 52, 'R'),
                reader.read("tiles/Z1/Z1-11-4.bsh").get(1).getAttributes());
        // A `Long` attribute comes back as a long.
        assertEquals(20261101L, reader.read("tiles/Z1/Z1-11-3.bsh").get(0).getAttributes().get(5));
    }

    @Test
    public void tileLoaderKeepsTypedTrailsWhoseTypePicksColourAndWidth() throws Exception {
        List<Trail> trails = new ArrayList<>();
        // The loader reports its trails through the callback on another thread, so the test waits
        // for the list to fill.
        new TrailTileLoader(context, trails::addAll).load(1, 15, 2);
        waitFor(() -> !trails.isEmpty());
        // Only trails that have a type are kept, in the order the tile lists them.
        assertEquals(Arrays.asList("P", "Z", "1"), trails.stream().map(Trail::getType).collect(Collectors.toList()));
        // Each rule lists a type, the expected colour and the expected width. For example
        // "provincial" and "1" are both blue but 4 and 2 wide, and an unknown "?" falls back to
        // black at width 2.
        Object[][] rules = {{"provincial", "#0000FF", 4}, {"1", "#0000FF", 2}, {"V", "#999999", 4}, {"regional", "#00CC00", 3},
                {"L", "#FF9900", 2}, {"zec", "#800080", 2}, {"?", "#000000", 2}};
        for (Object[] rule : rules) {
            // The coordinates of a loaded trail are reused, so only the type differs from one case
            // to the next.
            Trail trail = new Trail(context, (String) rule[0], trails.get(0).getCoordinates());
            assertEquals((String) rule[0], Color.parseColor((String) rule[1]), trail.getColor());
            assertEquals((String) rule[0], rule[2], trail.getWidth());
        }
    }

    @Test
    public void placemarkManagerLoadsTheSlicingTilesCoveringTheVisibleRegionOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A one-element array lets the callback store the map, since a lambda cannot assign a
        // local variable.
        GoogleMap[] map = {null};
        fragment.getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        List<String> tiles = new ArrayList<>();
        // The override records each requested tile instead of drawing it, which isolates the
        // choice of tiles.
        PlacemarkManager manager = new PlacemarkManager(activity, map[0]) {
            @Override
            public void displayPlacemark(LatLngBounds visibleBounds, int zoom, int x, int y) {
                tiles.add(zoom + "-" + x + "-" + y);
            }
        };
        // At camera zoom 13 the view around 46.125,-74.600 is covered by four tiles at slicing
        // zoom 1: x 10–11 and y 4–5.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.125, -74.600), 13));
        manager.updateMap();
        waitFor(() -> !tiles.isEmpty());
        assertEquals(Arrays.asList("1-10-4", "1-10-5", "1-11-4", "1-11-5"), tiles);

        // Two updates before the existence checks of the new tiles end draw each tile once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This manager uses the real `displayPlacemark`, so its overlays land on the map.
        PlacemarkManager trails = new PlacemarkManager(activity, map[0]);
        trails.updateMap();
        shadowOf(Looper.getMainLooper()).idle();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.402, -71.893), 13));
        trails.updateMap();
        // The two updates run before the looper drains. The overlay count of 4 then shows that
        // each tile of the new view is drawn only once.
        trails.updateMap();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, map[0].getGroundOverlays().size());
    }
}
