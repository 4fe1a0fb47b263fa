package com.allara.imotohrhd.search;

import static com.allara.imotohrhd.map.MapMotoActivityTest.clickRow;
import static com.allara.imotohrhd.map.MapMotoActivityTest.map;
import static com.allara.imotohrhd.map.MapMotoActivityTest.panel;
import static com.allara.imotohrhd.map.MapMotoActivityTest.start;
import static com.allara.imotohrhd.map.MapMotoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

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
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            return places.stream().filter(a -> name.startsWith(a.getLocality() + " ") && a.getLatitude() >= south && a.getLatitude() <= north
                    && a.getLongitude() >= west && a.getLongitude() <= east).limit(max).collect(Collectors.toList());
        }
    }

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

    static void submit(MapMotoActivity activity, String query) {
        TextView field = activity.findViewById(R.id.search).findViewById(R.id.search_src_text);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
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
        assertEquals(1, ((SearchFragment) panel(activity)).getListView().getCount());
        assertEquals("Sherbrooke QC Canada", text(activity, R.id.search_src_text));
        clickRow(activity, "Sherbrooke");
        assertEquals(new LatLng(45.404, -71.889), map.getCameraPosition().target);
    }

    @Test
    public void noResultSaysErrorSearch() throws Exception {
        ShadowBoxGeocoder.places.clear();
        MapMotoActivity activity = start(46.125, -74.600);
        submit(activity, "Nulle part");
        assertEquals("Aucune adresse trouvée.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSaysErrorOffline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MapMotoActivity activity = start(46.125, -74.600);
        submit(activity, "Sherbrooke");
        assertEquals("Aucune connexion Internet.", ShadowToast.getTextOfLatestToast());
    }
}
