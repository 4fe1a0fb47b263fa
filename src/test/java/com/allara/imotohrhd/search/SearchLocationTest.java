/*
 * Tests the address search on the map screen. A Robolectric shadow stands in for the bounded
 * `Geocoder` look-up and answers from a static list of places, or null when `noService` is set.
 * `submit` types a query and fires the search action. The tests then check the result panel, the
 * toasts for no result, being offline and having no service, the row labels, and how the search
 * field handles the keyboard, focus, back and collapse.
 */
package com.allara.imotohrhd.search;

import static com.allara.imotohrhd.map.MapMotoActivityTest.clickRow;
import static com.allara.imotohrhd.map.MapMotoActivityTest.map;
import static com.allara.imotohrhd.map.MapMotoActivityTest.panel;
import static com.allara.imotohrhd.map.MapMotoActivityTest.start;
import static com.allara.imotohrhd.map.MapMotoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
@Config(shadows = SearchLocationTest.ShadowBoxGeocoder.class)
public class SearchLocationTest {

    /** The host's geocoder for the bounded name look-up, which Robolectric's ShadowGeocoder leaves out: the places named by the query inside the box. */
    @Implements(Geocoder.class)
    public static class ShadowBoxGeocoder {
        /**
         * The list is static and shared by all tests. Any test that needs a given set of results
         * clears it first.
         */
        static final List<Address> places = new ArrayList<>();
        /** No geocoding service: the geocoder answers null. */
        static boolean noService;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            // A place matches only when the query starts with its locality followed by a space,
            // and when it lies inside the given box. A result shown as "Sherbrooke QC Canada"
            // fits, and the England entry at 53.0,2.0 falls outside a box around Québec.
            return noService ? null : places.stream().filter(a -> name.startsWith(a.getLocality() + " ") && a.getLatitude() >= south && a.getLatitude() <= north
                    && a.getLongitude() >= west && a.getLongitude() <= east).limit(max).collect(Collectors.toList());
        }
    }

    /**
     * The thoroughfare is set to the locality, so a result row can be found and clicked by that
     * name.
     */
    static Address place(String locality, String adminArea, double latitude, double longitude) {
        Address address = new Address(Locale.CANADA_FRENCH);
        address.setLocality(locality);
        address.setThoroughfare(locality);
        address.setAdminArea(adminArea);
        address.setCountryCode("CA");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Before
    public void geocoderHasAService() {
        // `noService` is static, so it is reset before every test to keep one test's outage from
        // leaking into the next.
        ShadowBoxGeocoder.noService = false;
    }

    static void submit(MapMotoActivity activity, String query) {
        // The query goes into the inner text view of the search widget, which is the view that
        // handles the editor action.
        TextView field = activity.findViewById(R.id.search).findViewById(R.id.search_src_text);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is handled through the main looper, so it is idled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addressFoundInQuebecIsListedAndTappingItCentresTheMap() throws Exception {
        ShadowBoxGeocoder.places.clear();
        ShadowBoxGeocoder.places.add(place("Sherbrooke", "Québec", 45.404, -71.889));
        ShadowBoxGeocoder.places.add(place("Sherbrooke", "England", 53.0, 2.0));
        MapMotoActivity activity = start(46.125, -74.600);
        GoogleMap map = map(activity);
        submit(activity, "Sherbrooke");
        assertTrue(panel(activity) instanceof SearchFragment);
        assertEquals("Résultats de la recherche", text(activity, R.id.lblContainerTitle));
        // Of the two "Sherbrooke" places, only the one in Québec passes the box, which leaves one
        // row.
        assertEquals(1, ((SearchFragment) panel(activity)).getListView().getCount());
        // After the search the field shows the place as locality, province code and country.
        assertEquals("Sherbrooke QC Canada", text(activity, R.id.search_src_text));
        clickRow(activity, "Sherbrooke");
        // Tapping the row moves the camera target to the place's exact coordinates.
        assertEquals(new LatLng(45.404, -71.889), map.getCameraPosition().target);
    }

    @Test
    public void noResultSaysErrorSearch() throws Exception {
        ShadowBoxGeocoder.places.clear();
        MapMotoActivity activity = start(46.125, -74.600);
        submit(activity, "Nulle part");
        // An empty result list is reported with the "address not found" toast.
        assertEquals("Aucune adresse trouvée.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSaysErrorOffline() throws Exception {
        // With no active network the offline toast is shown, so a missing network is detected
        // before any look-up result is reported.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MapMotoActivity activity = start(46.125, -74.600);
        submit(activity, "Sherbrooke");
        assertEquals("Aucune connexion Internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddressWithOneLineIsListedByThatLine() throws Exception {
        ShadowBoxGeocoder.places.clear();
        Address address = place("Sherbrooke", "Québec", 45.404, -71.889);
        // With no thoroughfare, the row label falls back to the first address line.
        address.setThoroughfare(null);
        address.setAddressLine(0, "2500 boul. de l'Université, Sherbrooke, QC J1K 2R1");
        ShadowBoxGeocoder.places.add(address);
        MapMotoActivity activity = start(46.125, -74.600);
        submit(activity, "Sherbrooke");
        ListView list = ((SearchFragment) panel(activity)).getListView();
        TextView label = list.getAdapter().getView(0, null, list).findViewById(R.id.lblAddress);
        assertEquals("2500 boul. de l'Université, Sherbrooke, QC J1K 2R1", label.getText().toString());
    }

    @Test
    public void noGeocodingServiceSaysErrorSearch() throws Exception {
        ShadowBoxGeocoder.noService = true;
        MapMotoActivity activity = start(46.125, -74.600);
        submit(activity, "Sherbrooke");
        // A null answer from the geocoder gives the same toast as an empty list.
        assertEquals("Aucune adresse trouvée.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithTheKeyboardHiddenLeavesItHidden() throws Exception {
        ShadowBoxGeocoder.places.clear();
        ShadowBoxGeocoder.places.add(place("Sherbrooke", "Québec", 45.404, -71.889));
        MapMotoActivity activity = start(46.125, -74.600);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        submit(activity, "Sherbrooke");
        assertTrue(panel(activity) instanceof SearchFragment);
        // A search fired from the editor action does not bring up the soft keyboard.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    static TextView open(MapMotoActivity activity) {
        // Tapping the search icon expands the field, and idling lets the expansion and focus
        // request finish.
        activity.findViewById(R.id.search_menu_item_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.search_src_text);
    }

    @Test
    public void backInTheFieldClosesTheSearchAndStaysOnTheMap() throws Exception {
        MapMotoActivity activity = start(46.125, -74.600);
        TextView field = open(activity);
        assertTrue(field.hasFocus());
        // A full down and up pair is sent, so the back key is handled as a real press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(field.hasFocus());
        // Back only closes the search. The activity does not finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void iconifiedByDefaultOffKeepsAnOpenSearchOpen() throws Exception {
        MapMotoActivity activity = start(46.125, -74.600);
        TextView field = open(activity);
        SearchLocation search = activity.findViewById(R.id.search);
        // Turning off iconified-by-default while the search is open must not collapse it, and the
        // action view and field stay visible.
        search.setIconifiedByDefault(false);
        assertTrue(search.isExpandedInActionView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_action_view).getVisibility());
        assertTrue(field.isShown());
    }

    @Test
    public void aClosedSearchOpenedAgainTakesTheTyping() throws Exception {
        MapMotoActivity activity = start(46.125, -74.600);
        TextView field = open(activity);
        // The close button drops the field's focus, and collapsing then empties the action view.
        activity.findViewById(R.id.search_close_btn).performClick();
        assertFalse(field.hasFocus());
        ((SearchLocation) activity.findViewById(R.id.search)).collapseActionView();
        open(activity);
        // Reopening after a collapse gives focus back to the same field, so typing goes to it.
        assertTrue(field.hasFocus());
    }
}
