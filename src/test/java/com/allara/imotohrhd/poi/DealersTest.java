/*
 * Drives the dealer list screen of `PoiActivity` end to end under Robolectric. It gives the app a
 * location permission and a last known fix, then checks the name sort, the brand spinner, the
 * distance sort and the brand filter. It also checks the detail pane, the map hand-off and how
 * state survives a back press. The `names` helper turns each adapter row into text, so every step
 * can be compared as one "|"-joined string.
 */
package com.allara.imotohrhd.poi;

import static com.allara.imotohrhd.members.MembersTest.await;
import static com.allara.imotohrhd.members.MembersTest.location;
import static com.allara.imotohrhd.members.MembersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.allara.imotohrhd.poi.fragments.PoiListFragment;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.allara.maputils.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DealersTest {

    /** The rows as the list draws them: name, then distance when sorted by distance. */
    private static String names(ListView list) {
        // Each row view is built fresh from the adapter. Its text is trimmed, and newlines become
        // spaces, so "Sports Tremblant\n0.47 km" compares as "Sports Tremblant 0.47 km".
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(texts(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' '));
        }
        return String.join("|", names);
    }

    @Test
    public void dealersOfABrandByNameOrDistanceAndTheTappedDealer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a GPS fix at 46.12,-74.59 give the distance sort a starting point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(46.12, -74.59));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The "TYPE" extra "MCN" picks which places the activity lists.
        PoiActivity activity = Robolectric.buildActivity(PoiActivity.class, new Intent(app, PoiActivity.class).putExtra("TYPE", "MCN")).setup().get();
        Robolectric.buildService(LocationService.class).create();
        ListView list = ((PoiListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.poiFragment)).getListView();
        SlidingPaneLayout pane = activity.findViewById(R.id.sliding_pane);
        // Loading is asynchronous, so the test waits for all 7 rows. The name order ignores case
        // and accents: "atelier" comes first and "Éclair" sorts as an E.
        await(activity, () -> list.getCount() == 7);
        assertEquals("atelier Motos Granby|Éclair Motosport|Garage Côté et fils|Moto Rivière-du-Nord|Performance Québec|Saguenay Moto|Sports Tremblant", names(list));

        Spinner brands = activity.findViewById(R.id.action_region);
        List<String> brandNames = new ArrayList<>();
        for (int i = 0; i < brands.getCount(); i++) brandNames.add(texts(brands.getAdapter().getView(i, null, brands)).trim());
        // The first spinner entry stands for all brands. The brands follow in alphabetical order.
        assertEquals("[Toutes les marques, Honda, KTM, Kawasaki, Suzuki, Yamaha]", brandNames.toString());
        // The order action switches to distance, and each row gains a km figure. The nearest
        // dealer is 0.47 km away.
        shadowOf(activity).clickMenuItem(R.id.action_order);
        await(activity, () -> names(list).startsWith("Sports Tremblant 0.47 km|Moto Rivière-du-Nord 5"));
        // The message argument prints the whole list if the farthest dealer is not last.
        assertTrue(names(list), names(list).endsWith("|atelier Motos Granby"));
        // Entry 1 (Honda) leaves 3 dealers, still in distance order.
        brands.setSelection(1);
        await(activity, () -> names(list).startsWith("Moto Rivière-du-Nord 5"));
        assertEquals(3, list.getCount());
        brands.setSelection(2);
        // Entry 2 (KTM) leaves two dealers. The regex allows any 21x.x km figure for the second
        // one.
        await(activity, () -> names(list).matches("Sports Tremblant 0.47 km\\|Garage Côté et fils 21\\d.\\d+ km"));
        // No row has been tapped yet, yet the detail fragment already shows Sports Tremblant, the
        // first row of the filtered list. Its brands are listed one per line.
        String detail = texts(activity.getSupportFragmentManager().findFragmentById(R.id.detailPoiFragment).requireView());
        assertEquals("Sports Tremblant\n1020, rue de Saint-Jovite\nMont-Tremblant, J8E 3J8\nKTM\nKawasaki\n(819) 555-0124\nVoir sur la carte\n"
                + "ventes@sportstremblant.example\nwww.sportstremblant.example\n", detail);
        // A second tap on the order action returns to name order and keeps the KTM filter.
        shadowOf(activity).clickMenuItem(R.id.action_order);
        await(activity, () -> names(list).equals("Garage Côté et fils|Sports Tremblant"));

        shadowOf(list).performItemClick(0);
        // Tapping a row closes the sliding pane to show the detail, so the wait checks both the
        // pane state and the new title.
        await(activity, () -> !pane.isOpen() && texts(activity.findViewById(R.id.detailPoiFragment)).startsWith("Garage Côté et fils\n"));
        assertEquals("Garage Côté et fils\n75, rue Principale Ouest\nMagog, J1X 2A7\nKTM\n(819) 555-0146\nVoir sur la carte\n",
                texts(activity.findViewById(R.id.detailPoiFragment)));
        // The map button starts `MapMotoActivity` with the dealer's latitude and longitude as
        // double extras.
        activity.findViewById(R.id.btnGoMap).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapMotoActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(45.2665, map.getDoubleExtra("LATITUDE", 0), 1e-9);
        assertEquals(-72.149, map.getDoubleExtra("LONGITUDE", 0), 1e-9);

        activity.onBackPressed();
        // Back reopens the list pane. The toolbar spinner is then a new view, so the test waits
        // for the swap before using it.
        await(activity, () -> pane.isOpen() && activity.findViewById(R.id.action_region) != brands);
        Spinner again = activity.findViewById(R.id.action_region);
        await(activity, () -> again.getAdapter() != null);
        // The new spinner restores KTM, and the list keeps both the filter and the name order.
        assertEquals("KTM", texts(again.getSelectedView()).trim());
        assertEquals("Garage Côté et fils|Sports Tremblant", names(list));
    }
}
