/*
 * Checks that several `MarkerManager`s sharing one map, through the `MapFragment`'s manager list,
 * each handle only the markers they added. A logging listener per manager records each callback
 * with the owner and marker title. The parks manager lets clicks through and the dealers manager
 * consumes them, which shows in whether the default info window opens. Removal and clearing are
 * checked to leave other managers' markers and plain map markers in place.
 */
package com.allara.maputils.manager;

import static com.allara.imotohrhd.map.MapMotoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.maputils.MapFragment;
import com.allara.maputils.item.MarkerItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class MarkerManagerTest {
    /**
     * Every listener appends here, so the order of entries is the order the callbacks fired.
     */
    private final List<String> log = new ArrayList<>();
    private GoogleMap map;
    private MarkerManager<MarkerItem> parks;
    private MarkerManager<MarkerItem> dealers;

    /** Logs what reaches it; consumes clicks when told to. */
    private MarkerManager.OnMarkerListener<MarkerItem> listener(String owner, boolean consumes) {
        return new MarkerManager.OnMarkerListener<MarkerItem>() {
            public View onInfoWindowCreate(Marker marker, MarkerItem item) { return null; }
            public View onInfoContentsCreate(Marker marker, MarkerItem item) { return null; }
            // Returning `true` consumes the click, which stops the map from showing the default
            // info window.
            public boolean onClick(Marker marker, MarkerItem item) { log.add(owner + " click " + marker.getTitle()); return consumes; }
            public void onInfoWindowClick(Marker marker, MarkerItem item) { log.add(owner + " window " + marker.getTitle()); }
            public void onInfoWindowLongClick(Marker marker, MarkerItem item) { log.add(owner + " long " + marker.getTitle()); }
            public void onInfoWindowClose(Marker marker, MarkerItem item) { log.add(owner + " close " + marker.getTitle()); }
        };
    }

    private static MarkerItem item(String title, double latitude, double longitude) {
        // `MarkerItem` is built from a lambda that turns a context into marker options with the
        // given position and title.
        return context -> new MarkerOptions().position(new LatLng(latitude, longitude)).title(title);
    }

    @Before
    public void setUp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment fragment = new MapFragment();
        // `commitNow` attaches the fragment at once, so the map can start loading before the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The map arrives asynchronously, and the managers need it when they are built.
        waitFor(() -> fragment.getMap() != null);
        map = fragment.getMap();
        // Registering with the fragment routes the map's marker events through both managers.
        fragment.getMarkerManagers().add(parks = new MarkerManager<>(activity, map, listener("parks", false)));
        fragment.getMarkerManagers().add(dealers = new MarkerManager<>(activity, map, listener("dealers", true)));
    }

    @Test
    public void eachTouchGoesOnlyToTheManagerOwningTheMarker() {
        Marker park = parks.add(item("park", 46.1, -74.6));
        Marker dealer = dealers.add(item("dealer", 45.4, -71.9));
        Marker stray = map.addMarker(new MarkerOptions().position(new LatLng(46.8, -71.2)).title("stray"));
        map.clickMarker(dealer);
        // The dealers listener consumed the click, so no info window opens.
        assertFalse(dealer.isInfoWindowShown());
        map.clickMarker(park);
        // The parks listener returned false, so the map shows the default info window.
        assertTrue(park.isInfoWindowShown());
        map.clickInfoWindow(park);
        map.longClickInfoWindow(park);
        map.clickMarker(stray);
        // The stray marker belongs to no manager. It gets the default window, and no listener ever
        // logs its title.
        assertTrue(stray.isInfoWindowShown());
        map.clickInfoWindow(stray);
        map.closeInfoWindow();
        // Each park event appears once under "parks", and the dealer click appears only under
        // "dealers".
        assertEquals(Arrays.asList("dealers click dealer", "parks click park", "parks window park", "parks long park", "parks close park"), log);
    }

    @Test
    public void removeAndClearTakeOnlyTheManagersOwnMarkersOffTheMap() {
        MarkerItem park = item("park", 46.1, -74.6);
        Marker parkMarker = parks.add(park);
        Marker otherPark = parks.add(item("other park", 45.3, -72.2));
        Marker dealer = dealers.add(item("dealer", 45.4, -71.9));
        // A manager asked to remove an item it never added returns null and leaves every marker on
        // the map.
        assertNull(dealers.remove(park));
        assertEquals(3, map.getMarkers().size());
        assertEquals(parkMarker, parks.remove(park));
        // Removal takes off only the park's marker and keeps the others in their order.
        assertEquals(Arrays.asList(otherPark, dealer), map.getMarkers());
        parks.clear();
        assertEquals(Arrays.asList(dealer), map.getMarkers());
        assertTrue(parks.getAll().isEmpty());
        // After `clear` the manager no longer claims a click on a marker it used to own.
        assertFalse(dealers.handleClick(otherPark));
    }
}
