/*
 * Checks the database read helpers against the app's bundled data: regions, dealers by brand, and
 * parks with their coordinates and schedules. Each helper is built on the Robolectric application
 * context. A row without coordinates comes back with a null coordinate rather than failing.
 */
package com.allara.imotohrhd.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.SparseArray;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.members.model.AdminRegion;
import com.allara.imotohrhd.members.model.MemberDataItem;
import com.allara.imotohrhd.members.model.ScheduleDate;
import com.allara.imotohrhd.poi.model.MCNDataItem;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DatabaseHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The helper returns exactly six regions, ids 2, 3, 5, 8, 15 and 16, in that order.
     */
    @Test
    public void regionsLeaveOutTheWholeProvince() {
        List<Integer> ids = new ArrayList<>();
        for (AdminRegion region : new DBAdminRegionHelper(context).getAllAdminRegions()) ids.add(region.getID());
        assertEquals("[2, 3, 5, 8, 15, 16]", ids.toString());
    }

    /**
     * Brand 1 must match dealers 1, 3 and 6 but none of brand 12's dealers, so an id is not
     * matched inside a longer one. Brand -1 returns all seven dealers.
     */
    @Test
    public void dealersOfABrandMatchWholeIdsAndNameOnlyKnownBrands() throws Exception {
        DBMCNHelper helper = new DBMCNHelper(context);
        assertEquals("[1 [Honda, Yamaha], 3 [Honda, Suzuki], 6 [Honda]]", dealers(helper.getMCNbyBrand(1)));
        assertEquals("[2 [KTM, Kawasaki], 4 [KTM]]", dealers(helper.getMCNbyBrand(12)));
        assertEquals(7, helper.getMCNbyBrand(-1).size());
        MCNDataItem dealer = helper.getMCN(2);
        assertEquals("[KTM, Kawasaki]", dealer.getConcessions().toString());
        assertEquals(new LatLng(46.1195, -74.596), dealer.getCoord());
        // Dealer 7 has no coordinates, so getCoord gives null.
        assertNull(helper.getMCN(7).getCoord());
    }

    /**
     * Formats each dealer as "id [concessions]", casting because getMCNbyBrand returns
     * POIDataItem.
     */
    private static String dealers(List<POIDataItem> dealers) {
        List<String> list = new ArrayList<>();
        for (POIDataItem dealer : dealers) list.add(dealer.getId() + " " + ((MCNDataItem) dealer).getConcessions());
        return list.toString();
    }

    @Test
    public void parksReadLatitudeAndLongitudeAndGroupScheduleDays() {
        DBParkHelper helper = new DBParkHelper(context);
        assertEquals(new LatLng(45.27, -72.152), helper.getPark(3).getCoord());
        // Park 6 has no coordinates, while region 15 holds parks 1 and 2, both with coordinates.
        assertNull(helper.getPark(6).getCoord());
        List<String> parks = new ArrayList<>();
        for (MemberDataItem park : helper.getAllParks(15)) parks.add(park.getId() + " " + park.getCoord());
        assertEquals("[1 " + new LatLng(46.125, -74.6) + ", 2 " + new LatLng(46.05, -74.28) + "]", parks.toString());

        // Park 1's schedule comes back as two entries keyed 1 and 2. Entry 1 is a date range with
        // two days, and entry 2 starts with Samedi. Park 4 gives an empty array, not null.
        SparseArray<ScheduleDate> schedule = helper.getScheduleParkByID(1);
        assertEquals(2, schedule.size());
        assertEquals("15 mai au 15 octobre", schedule.get(1).getDate());
        assertEquals(2, schedule.get(1).getLstDays().size());
        assertEquals("Samedi", schedule.get(2).getLstDays().get(0).getDays());
        assertEquals(0, helper.getScheduleParkByID(4).size());
    }
}
