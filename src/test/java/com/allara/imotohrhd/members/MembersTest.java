/*
 * Robolectric tests drive MasterDetailMemberActivity, chosen by a "TYPE" extra, through listing,
 * region filtering, tapping a row, back and up navigation, distance sorting and saving state. Each
 * test starts from open, which waits through await until the list fragment has rows and the member
 * title has text. await advances the main looper and draws the decor view each round, so the
 * sliding pane can move. Results are read back through small helpers: names joins list item names,
 * texts collects visible text depth-first, title reads the member label and image reads the
 * drawable's source resource id.
 */
package com.allara.imotohrhd.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.allara.imotohrhd.members.model.MemberDataItem;
import com.allara.maputils.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(AppTestRunner.class)
public class MembersTest {
    /**
     * Robolectric's application, used below for permissions, the package manager and the location
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and fully sets up the activity, then returns only after at least one row is listed
     * and the title is non-empty; otherwise await's final assertion fails the test after about 10
     * s.
     */
    private static MasterDetailMemberActivity open(String type) throws InterruptedException {
        // Opened from Home by a tap, so in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The "TYPE" extra picks which member table is shown, e.g. "MAM", "MAEM", "MCM" or "MPA"
        // in the tests below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDetailMemberActivity.class).putExtra("TYPE", type);
        MasterDetailMemberActivity activity = Robolectric.buildActivity(MasterDetailMemberActivity.class, intent).setup().get();
        await(activity, () -> activity.lstFragment.getListView().getCount() > 0 && title(activity).length() > 0);
        return activity;
    }

    /** Runs the main looper, drawing frames (the pane slides as it draws), until done holds or 10 s. */
    public static void await(Activity activity, BooleanSupplier done) throws InterruptedException {
        // Drawing goes to an offscreen bitmap that no one reads; only the draw pass matters,
        // results are checked on the views.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // The condition is tested before each round, so one that already holds costs nothing; the
        // limit is 100 rounds of 100 ms looper time, the 10 s named above.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(canvas);
            // idleFor only moves the looper's clock, so a short real sleep gives work on other
            // threads time to progress between rounds.
            Thread.sleep(20);
        }
        // Checking again after the loop turns a timeout into a failed test instead of a silent
        // return.
        assertTrue(done.getAsBoolean());
    }

    /** Visible texts under a view, one a line. */
    public static String texts(View view) {
        // INVISIBLE or GONE views add nothing, and neither do their children, since recursion
        // stops here.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView's own text comes first, then each child in index order; e.g. a visible layout
        // holding "A", a GONE "B" and "C" yields "A\nC\n".
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Casts each adapter item to MemberDataItem and joins names with "|" in list order; an empty
     * list gives "".
     */
    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((MemberDataItem) list.getItemAtPosition(i)).getName());
        }
        return String.join("|", names);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lblMember)).getText().toString();
    }

    /**
     * Reads the resource id Robolectric records for how the drawable was created, so it can be
     * compared with R.drawable ids.
     */
    private static int image(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.infoContainer).findViewById(R.id.imgMember)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachTypeListsItsTableByFrenchNameAndShowsTheFirst() throws Exception {
        // Each row holds a type, its expected names in list order, and a line the detail pane must
        // contain; lowercase and accented initials sit among the rest (e.g. "entraide" before
        // "Érablière"), so case and accents are expected not to decide the order.
        String[][] expected = {
                {"MAM", "Association des randonneurs des Laurentides|Club Côté Jardin|entraide moto Montérégie|Érablière Moto Estrie|Motards du Fjord", "Saint-Jérôme, J7Z 4Z4"},
                {"MAEM", "Assurances Boréal|auberge du Vieux-Moulin|Équipements Nordik|Hôtel du Lac Tremblant", "(514) 555-0402"},
                {"MCM", "Club de sentiers Orford|Club Quad et Moto des Hautes-Laurentides|club Trail Portneuf|Éclaireurs du Lac-Saint-Jean|Les Boueux de Rouyn", "www.sentiersorford.example"}};
        for (String[] type : expected) {
            MasterDetailMemberActivity activity = open(type[0]);
            // open only waits for some rows, so this waits for the full, ordered list.
            await(activity, () -> names(activity.lstFragment.getListView()).equals(type[1]));
            String detail = texts(activity.findViewById(R.id.infoContainer));
            // The detail must start with the first listed name, showing the first row is selected
            // on load, and must hold the third column as a whole line.
            assertTrue(type[0] + ": " + detail, detail.startsWith(type[1].split("\\|")[0] + "\n") && detail.contains(type[2] + "\n"));
            // Only the "MCM" table expects the trail default image; the others expect the member
            // default image.
            assertEquals(type[0].equals("MCM") ? R.drawable.default_trail_image : R.drawable.default_member_image, image(activity));
        }
    }

    @Test
    public void parksFilterByRegionShowTheTappedParkAndComeBack() throws Exception {
        MasterDetailMemberActivity activity = open("MPA");
        ListView list = activity.lstFragment.getListView();
        // Seven parks are expected before any filter, in the same name order as above.
        await(activity, () -> names(list).equals("abitibi Aventure hors route|Centre moto de l'Estrie|Domaine Éole|École de pilotage Sainte-Agathe|Parc des Îles-de-Tremblant|Parc Zéphyr|Piste Écho"));
        // The test treats an open pane as the list being shown: tapping a row closes it, back and
        // up reopen it.
        assertTrue(activity.slidingPane.isOpen());
        // Seven entries, with the all-regions entry selected at the start.
        assertEquals(7, activity.spinnerRegions.getCount());
        assertEquals("Toutes les régions", texts(activity.spinnerRegions.getSelectedView()).trim());

        // Index 3 is the region that the wait below and the later check after back expect to be
        // "Estrie", keeping two parks.
        activity.spinnerRegions.setSelection(3);
        // Filtering also reselects, showing the first remaining park in the detail.
        await(activity, () -> names(list).equals("Centre moto de l'Estrie|Domaine Éole") && title(activity).equals("Centre moto de l'Estrie"));
        assertEquals(R.drawable.mpa_1, image(activity));

        // Taps the second filtered row, which closes the pane onto the detail.
        shadowOf(list).performItemClick(1);
        await(activity, () -> title(activity).equals("Domaine Éole") && !activity.slidingPane.isOpen());
        // The whole detail text, line by line in view order, including the button labels and the
        // schedule block.
        assertEquals("Domaine Éole\n900, chemin des Pères\nMagog, J1X 5R9\nPiste d'enduro balisée de 20 km.\n(819) 555-0223\n"
                        + "Voir sur la carte\nHoraire\nToute l'année\nTous les jours\n8:00 - 20:00\nwww.domaineeole.example\n",
                texts(activity.findViewById(R.id.infoContainer)));
        assertEquals(R.drawable.default_member_image, image(activity));

        // The number expected in the dial URI is the shown "(819) 555-0223" with only its digits
        // kept.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:8195550223"));
        // Registers a handler for this exact intent so the package manager can resolve it when the
        // phone button fires.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, new ResolveInfo());
        activity.findViewById(R.id.btnPhone).performClick();
        // filterEquals compares action, data, type, class and categories, not extras.
        assertTrue(dial.filterEquals(shadowOf(activity).getNextStartedActivity()));
        activity.findViewById(R.id.btnGoMap).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapMotoActivity.class.getName(), map.getComponent().getClassName());
        // A missing extra would read as 0 and fail; the tolerance only absorbs floating point
        // noise.
        assertEquals(45.27, map.getDoubleExtra("LATITUDE", 0), 1e-9);
        assertEquals(-72.152, map.getDoubleExtra("LONGITUDE", 0), 1e-9);

        // Keeps the current spinner to prove that back yields a new spinner instance.
        View regions = activity.spinnerRegions;
        activity.onBackPressed();
        // Waits until back has reopened the pane and a new spinner with an adapter is in place;
        // the checks after it expect the "Estrie" choice and the filtered list to survive.
        await(activity, () -> activity.slidingPane.isOpen() && activity.spinnerRegions != regions && activity.spinnerRegions.getAdapter() != null);
        assertEquals("Estrie", texts(activity.spinnerRegions.getSelectedView()).trim());
        assertEquals("Centre moto de l'Estrie|Domaine Éole", names(list));
        shadowOf(list).performItemClick(0);
        await(activity, () -> !activity.slidingPane.isOpen());
        // The home (up) item must reopen the pane just as back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        await(activity, () -> activity.slidingPane.isOpen());
    }

    @Test
    public void parksSortByDistanceFromTheDeviceAndRefresh() throws Exception {
        // Permission and a last known location are set before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(46.12, -74.59));
        MasterDetailMemberActivity activity = open("MPA");
        // The app binds the service; Robolectric doesn't create bound services, so it is created here.
        Robolectric.buildService(LocationService.class).create();
        ListView list = activity.lstFragment.getListView();

        // Switches to distance order; the expected list starts with the parks nearest the seeded
        // position and ends with the farthest.
        shadowOf(activity).clickMenuItem(R.id.action_order);
        await(activity, () -> names(list).startsWith("Parc des Îles-de-Tremblant|École de pilotage Sainte-Agathe|"));
        assertTrue(names(list).endsWith("|abitibi Aventure hors route|Piste Écho"));
        // A new position is pushed, and idling the looper delivers it before refresh asks for a
        // new order.
        shadowOf(locationManager).simulateLocation(location(45.40, -71.89));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // After refresh, the list is expected to be reordered from the new position.
        await(activity, () -> names(list).startsWith("Centre moto de l'Estrie|Domaine Éole|Parc Zéphyr|"));
        // A second tap on the order item is expected to return to name order at once, with no
        // wait.
        shadowOf(activity).clickMenuItem(R.id.action_order);
        assertTrue(names(list).startsWith("abitibi Aventure hors route|Centre moto de l'Estrie|"));
    }

    @Test
    public void savedStateKeepsTheViewsBesideTheLocationFlags() {
        // setup runs the full create, start and resume cycle without waiting for the list.
        ActivityController<MasterDetailMemberActivity> controller = Robolectric.buildActivity(MasterDetailMemberActivity.class,
                new Intent(app, MasterDetailMemberActivity.class).putExtra("TYPE", "MAM")).setup();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Both the activity's own "permissionPending" key and the framework's view hierarchy key
        // must be present, so saving keeps the superclass state.
        assertTrue(state.containsKey("permissionPending") && state.containsKey("android:viewHierarchyState"));
    }

    /**
     * Builds a GPS-provider location with the given coordinates, stamped with the current
     * wall-clock time.
     */
    public static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
