/*
 * Robolectric tests of the map screen: where the camera opens, which markers and trail overlays
 * are shown, the side panel's lists and details, the GPS button's states, and the preferences. The
 * static helpers are shared with other test classes. They start the activity with optional
 * LATITUDE and LONGITUDE extras, wait until the map fragment's GoogleMap holds all its markers,
 * read the panel fragment, and click list rows by their text. waitFor keeps idling the main
 * looper, because loads such as the AsyncTask work held in one test post their results back to it.
 * Location, sensors and permissions are faked through Robolectric shadows before the activity
 * starts.
 */
package com.allara.imotohrhd.map;

import static com.allara.imotohrhd.members.MembersTest.location;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.adapter.BrandAdapter;
import com.allara.imotohrhd.map.members.ParkMapDetailFragment;
import com.allara.imotohrhd.map.poi.POIMapDetailFragment;
import com.allara.imotohrhd.members.model.BrandDataItem;
import com.allara.maputils.gps.GpsState;
import com.allara.maputils.location.LocationService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class MapMotoActivityTest {

    /**
     * Runs up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds in
     * all, and stops as soon as the condition holds. The final assertion fails the test if the
     * condition never held.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A NaN latitude leaves out both extras, so the screen gets no start position; the longitude
     * is not checked in that case.
     */
    static Intent intent(double latitude, double longitude) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapMotoActivity.class);
        if (!Double.isNaN(latitude)) intent.putExtra("LATITUDE", latitude).putExtra("LONGITUDE", longitude);
        return intent;
    }

    public static MapMotoActivity start(double latitude, double longitude) {
        return Robolectric.buildActivity(MapMotoActivity.class, intent(latitude, longitude)).setup().get();
    }

    static MapFragment mapFragment(MapMotoActivity activity) {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /** The map once its dealers and parks are on it. */
    public static GoogleMap map(MapMotoActivity activity) throws InterruptedException {
        // 11 markers are the 6 dealers and 5 parks counted in the first test, so a non-null map
        // alone does not mean loading is finished.
        waitFor(() -> mapFragment(activity).getMap() != null && mapFragment(activity).getMap().getMarkers().size() == 11);
        return mapFragment(activity).getMap();
    }

    /**
     * Returns whichever fragment the side panel shows: a list, a dealer detail or a park detail.
     */
    public static Fragment panel(MapMotoActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.InfoPOI);
    }

    /**
     * Returns null when the view is not in the current layout, so a waitFor on it keeps polling
     * instead of throwing.
     */
    public static String text(MapMotoActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Markers are found by snippet, the place name; get() throws when no marker has that snippet.
     */
    static Marker marker(GoogleMap map, String snippet) {
        return map.getMarkers().stream().filter(m -> snippet.equals(m.getSnippet())).findFirst().get();
    }

    /**
     * Flattens a view to its texts, depth first, each text followed by "|"; an empty TextView
     * gives "|" alone, and other views give nothing. For example, a row holding "Piste Écho" and
     * an empty distance gives "Piste Écho||".
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    public static void clickRow(MapMotoActivity activity, String text) throws InterruptedException {
        ListView list = ((ListFragment) panel(activity)).getListView();
        // A one-element array lets the lambda record the row it finds. The scan runs from the last
        // row to the first and ends at -1 when nothing matches, in which case waitFor fails.
        int[] row = {-1};
        waitFor(() -> {
            for (row[0] = list.getCount() - 1; row[0] >= 0; row[0]--) {
                // Searching for text + "|" means the text must end a TextView's text, so a name
                // that only starts with it does not match.
                if (texts(list.getAdapter().getView(row[0], null, list)).contains(text + "|")) return true;
            }
            return false;
        });
        // performItemClick with a null view calls the list's item click listener with that row's
        // position and id.
        list.performItemClick(null, row[0], list.getItemIdAtPosition(row[0]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The slicing tiles ("x-y") that the trail overlays lie in. */
    static Set<String> tiles(GoogleMap map) {
        // Places each overlay's centre in a 0.5-degree grid counted from longitude -80 and
        // latitude 44. For example, a centre at 46.125, -74.6 gives floor(5.4 / 0.5) = 10 and
        // floor(2.125 / 0.5) = 4, so the tile is "10-4".
        return map.getGroundOverlays().stream().map(GroundOverlay::getBounds)
                .map(b -> (int) Math.floor(((b.southwest.longitude + b.northeast.longitude) / 2 + 80) / 0.5) + "-"
                        + (int) Math.floor(((b.southwest.latitude + b.northeast.latitude) / 2 - 44) / 0.5))
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Counts only the visible markers with the given title, since hidden markers stay on the map.
     */
    static long shown(GoogleMap map, String title) {
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title) && m.isVisible()).count();
    }

    @Test
    public void opensAtTheExtrasOverTheFixAndTheSavedCameraWithAMarkerForEachDealerAndParkWithCoordinates() throws Exception {
        // Location permission is granted and a GPS fix set at 46.81, -71.21, yet the first opening
        // must still centre on its extras.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(46.81, -71.21));
        ActivityController<MapMotoActivity> first = Robolectric.buildActivity(MapMotoActivity.class, intent(46.125, -74.600)).setup();
        assertEquals(new LatLng(46.125, -74.600), map(first.get()).getCameraPosition().target);
        // The first activity is destroyed before the second starts, and the second must open on
        // its own extras rather than on what the first left.
        first.pause().stop().destroy();
        GoogleMap map = map(start(45.402, -71.893));
        assertEquals(new LatLng(45.402, -71.893), map.getCameraPosition().target);
        // With extras, the zoom is 13, all six dealers and five parks are visible, and the map
        // type is normal.
        assertEquals(13, map.getCameraPosition().zoom, 0);
        assertEquals(6, shown(map, "Concessionnaires"));
        assertEquals(5, shown(map, "Parcs"));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void worldViewWithoutExtrasHidesTheMarkers() throws Exception {
        // Without extras, the camera stays at world level (zoom 4 or less) and every marker is
        // hidden, even though all 11 are on the map.
        GoogleMap map = map(start(Double.NaN, Double.NaN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getCameraPosition().zoom <= 4);
        assertTrue(map.getMarkers().stream().noneMatch(Marker::isVisible));
    }

    @Test
    public void trailsOfTheVisibleTilesAreDrawnAgainWhenTheCameraRests() throws Exception {
        GoogleMap map = map(start(46.125, -74.600));
        // At 46.125, -74.6 only tile "10-4" is drawn. After the drag to 45.402, -71.893, the
        // overlay set must become exactly tile "16-2": floor(8.107 / 0.5) = 16 and floor(1.402 /
        // 0.5) = 2.
        waitFor(() -> tiles(map).equals(Set.of("10-4")));
        map.dragCamera(new LatLng(45.402, -71.893));
        waitFor(() -> tiles(map).equals(Set.of("16-2")));
    }

    @Test
    public void markerInfoWindowOpensTheDealerInThePanelWhoseGoToMapCentresTheMap() throws Exception {
        MapMotoActivity activity = start(46.125, -74.600);
        GoogleMap map = map(activity);
        Marker dealer = marker(map, "Éclair Motosport");
        // The first click on the marker shows its info window, and a click on that window opens
        // the dealer detail in the panel.
        map.clickMarker(dealer);
        assertTrue(dealer.isInfoWindowShown());
        map.clickInfoWindow(dealer);
        waitFor(() -> "Éclair Motosport".equals(text(activity, R.id.lblPOI)));
        assertTrue(panel(activity) instanceof POIMapDetailFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.poiContainer).getVisibility());
        assertEquals("Détail", text(activity, R.id.lblContainerTitle));

        ((SwitchPreference) activity.getPrefFragment().findPreference("MCN")).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown(map, "Concessionnaires"));
        activity.findViewById(R.id.btnGoMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(45.402, -71.893), map.getCameraPosition().target);
        assertEquals(6, shown(map, "Concessionnaires"));
    }

    @Test
    public void parkMarkerOpensTheParkOverTheRegionsAndBackAndCloseLeave() throws Exception {
        MapMotoActivity activity = start(46.125, -74.600);
        GoogleMap map = map(activity);
        Marker park = marker(map, "Domaine Éole");
        map.clickMarker(park);
        map.clickInfoWindow(park);
        waitFor(() -> "Domaine Éole".equals(text(activity, R.id.lblMember)));
        assertTrue(panel(activity) instanceof ParkMapDetailFragment);
        // Back returns to the regions list and hides the back button, and quit hides the whole
        // poiContainer.
        activity.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Régions", text(activity, R.id.lblContainerTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
        activity.findViewById(R.id.quit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.poiContainer).getVisibility());
    }

    @Test
    public void panelBrowsesTypesBrandsDealersAndRegionsParksEachLoadOutlivingAStop() throws Exception {
        ActivityController<MapMotoActivity> controller = Robolectric.buildActivity(MapMotoActivity.class, intent(46.125, -74.600)).setup();
        MapMotoActivity activity = controller.get();
        map(activity);
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are handed to held instead of being run, so each load is still pending when
        // stopMidLoad pauses, stops, restarts and resumes the activity. Running them afterwards
        // checks that their results still reach the panel.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Runnable stopMidLoad = () -> {
            controller.pause().stop().restart().resume();
            while (!held.isEmpty()) held.remove(0).run();
        };
        activity.findViewById(R.id.btnPoiTypes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Points d'intérêt", text(activity, R.id.lblContainerTitle));
        clickRow(activity, "Concessionnaires");
        assertEquals("Marques", text(activity, R.id.lblContainerTitle));
        stopMidLoad.run();
        ListView brands = ((ListFragment) panel(activity)).getListView();
        waitFor(() -> brands.getCount() == 6);
        BrandAdapter adapter = (BrandAdapter) brands.getAdapter();
        BrandDataItem withoutIcon = new BrandDataItem();
        withoutIcon.setName("Beta");
        // A seventh brand without an icon lands at index 6. getView(6, row) reuses the view of row
        // 1, whose icon was visible, so the adapter must hide the icon again on reuse.
        adapter.brands.add(withoutIcon);
        View row = adapter.getView(1, null, brands);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgIconBrand).getVisibility());
        assertEquals(View.GONE, adapter.getView(6, row, brands).findViewById(R.id.imgIconBrand).getVisibility());
        clickRow(activity, "KTM");
        stopMidLoad.run();
        waitFor(() -> ((ListFragment) panel(activity)).getListView().getCount() == 2);
        clickRow(activity, "Garage Côté et fils");
        stopMidLoad.run();
        waitFor(() -> "Garage Côté et fils".equals(text(activity, R.id.lblPOI)));

        // The same chain is run for parks, with a stop during each load: regions, then Estrie with
        // its two parks, then the park detail.
        activity.findViewById(R.id.btnRegions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        stopMidLoad.run();
        clickRow(activity, "Estrie");
        assertEquals("Parcs", text(activity, R.id.lblContainerTitle));
        stopMidLoad.run();
        waitFor(() -> ((ListFragment) panel(activity)).getListView().getCount() == 2);
        clickRow(activity, "Centre moto de l'Estrie");
        stopMidLoad.run();
        waitFor(() -> "Centre moto de l'Estrie".equals(text(activity, R.id.lblMember)));
    }

    @Test
    public void parksSortByDistanceFromTheFixWithThoseWithoutCoordinatesLastAndNoDistanceShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(45.40, -71.89));
        MapMotoActivity activity = start(Double.NaN, Double.NaN);
        // The app binds the service; Robolectric doesn't create bound services, so it is created here.
        Robolectric.buildService(LocationService.class).create();
        map(activity);
        activity.findViewById(R.id.btnRegions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Toutes les régions" lists all 7 parks: the 5 with coordinates and 2 without.
        clickRow(activity, "Toutes les régions");
        ListView list = ((ListFragment) panel(activity)).getListView();
        waitFor(() -> list.getCount() == 7);
        ((RadioButton) activity.findViewById(R.id.rdbDistance)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) rows += texts(list.getAdapter().getView(i, null, list));
        assertTrue(rows, rows.startsWith("Centre moto de l'Estrie|1.92 km|Domaine Éole|"));
        assertTrue(rows, rows.endsWith("|abitibi Aventure hors route||Piste Écho||"));
    }

    @Test
    public void gpsControlCyclesUnlockedLockedCompassAndLockedFollowsTheFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(45.402, -71.893));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensorManager).addSensor(rotation);
        MapMotoActivity activity = start(Double.NaN, Double.NaN);
        GoogleMap map = map(activity);
        // The camera is dragged away first, so the jump back to the fix on the first GPS click can
        // be seen.
        map.dragCamera(new LatLng(46.125, -74.600));
        activity.findViewById(R.id.btnGps).performClick();
        assertEquals(GpsState.LOCKED, mapFragment(activity).getGpsState());
        assertEquals(new LatLng(45.402, -71.893), map.getCameraPosition().target);
        // While LOCKED, a new location must move the camera to it.
        shadowOf(locationManager).simulateLocation(location(45.5, -72.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(45.5, -72.0), map.getCameraPosition().target);
        activity.findViewById(R.id.btnGps).performClick();
        assertEquals(GpsState.COMPASS, mapFragment(activity).getGpsState());
        // turn is sin 45°, which equals cos 45°. The values {0, 0, -turn, turn} form a rotation
        // vector of a quarter turn about the z axis, which must become a bearing of 90 degrees in
        // COMPASS.
        float turn = (float) Math.sin(Math.PI / 4);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, -turn, turn}).build());
        assertEquals(90, map.getCameraPosition().bearing, 0.01);
        // A third click completes the cycle back to UNLOCKED.
        activity.findViewById(R.id.btnGps).performClick();
        assertEquals(GpsState.UNLOCKED, mapFragment(activity).getGpsState());
    }

    @Test
    public void gpsControlWithoutAFixSaysLocationNotFound() throws Exception {
        // No permission is granted and no fix is set, so the GPS click only shows a toast and the
        // state stays UNLOCKED.
        MapMotoActivity activity = start(46.125, -74.600);
        map(activity);
        activity.findViewById(R.id.btnGps).performClick();
        assertEquals("Position introuvable", ShadowToast.getTextOfLatestToast());
        assertEquals(GpsState.UNLOCKED, mapFragment(activity).getGpsState());
    }

    @Test
    public void preferenceChangesReachTheMap() throws Exception {
        MapMotoActivity activity = start(46.125, -74.600);
        GoogleMap map = map(activity);
        // Waits until overlays exist, so that their removal by the trails switch can be seen.
        waitFor(() -> !map.getGroundOverlays().isEmpty());
        activity.findViewById(R.id.btnPreferences).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prefPanel).getVisibility());
        ((SwitchPreference) activity.getPrefFragment().findPreference("MCN")).setChecked(false);
        ((SwitchPreference) activity.getPrefFragment().findPreference("trails")).setChecked(false);
        ((ListPreference) activity.getPrefFragment().findPreference("prefMap")).setValue("1");
        // The switch and list changes reach the map once the looper runs. Dealers are hidden,
        // parks are untouched, trails are removed, and the "1" map value gives satellite.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown(map, "Concessionnaires"));
        assertEquals(5, shown(map, "Parcs"));
        assertTrue(map.getGroundOverlays().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }
}
