/*
 * Reads motorcycle dealers from the dealer table and turns their comma-separated brand id column
 * into readable brand names. A single dealer, fetched by id, gets its full contact details, and
 * its brand names come from an IN query on the brand table. The list methods read only id, name,
 * brands and coordinates. They map brand ids to names in memory against the list from
 * DBMBrandHelper. A brand filter of zero or less falls back to every dealer.
 */
package com.allara.imotohrhd.database;

import android.content.Context;
import android.database.Cursor;

import com.allara.imotohrhd.members.model.BrandDataItem;
import com.allara.imotohrhd.poi.model.MCNDataItem;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBMCNHelper extends DBHelper {

    //MCN table
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lon";
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";
    private static final String ADDRESS = "address";
    private static final String BRANDS = "brands";
    private static final String CITY = "city";
    private static final String POSTAL_CODE = "postalCode";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String EMAIL = "email";
    private static final String WEBSITE = "website";

    /**
     * A separate helper instance that supplies the ordered brand list used by getListMCN.
     */
    private final DBMBrandHelper brandHelper;

    public DBMCNHelper(Context context) {
        super(context);
        // Sets the inherited table name that the column-based query in getMCN uses.
        table = "dealer";
        brandHelper = new DBMBrandHelper(context);
    }

    public MCNDataItem getMCN(int id) throws IOException {
        try (Cursor cursor = this.getReadableDatabase()
                .query(table, new String[]{KEY_ID, KEY_NAME, ADDRESS, CITY, POSTAL_CODE, PHONE_NUMBER, EMAIL, WEBSITE, BRANDS, LATITUDE, LONGITUDE}, "id=?",
                        new String[]{String.valueOf(id)}, null, null, null, null)) {

            MCNDataItem mcn = new MCNDataItem();
            if (cursor != null) {
                cursor.moveToFirst();

                mcn.setId(cursor.getInt(0));
                mcn.setTitre(cursor.getString(1));
                mcn.setAdress(cursor.getString(2));
                mcn.setCity(cursor.getString(3));
                mcn.setPostalCode(cursor.getString(4));
                mcn.setPhoneNumber(cursor.getString(5));
                mcn.setEmail(cursor.getString(6));
                mcn.setWebsite(cursor.getString(7));
                // The brands text is split on commas, and the resulting names come back sorted by
                // brand name, not in the stored id order.
                mcn.setConcessions(findAllBrand(cursor.getString(8).split(",")));

                // A coordinate is set only when both lat and lon are non-null, so a dealer with a
                // missing value gets no LatLng.
                if (!cursor.isNull(9) && !cursor.isNull(10)) {
                    mcn.setCoord(new LatLng(cursor.getDouble(9), cursor.getDouble(10)));
                }
            }
            return mcn;
        } finally {
            this.close();
        }
    }

    public ArrayList<POIDataItem> getMCNbyBrand(int brandID) throws IOException {
        // Only a positive id filters. For example, brands "3,12" becomes ",3,12,", which matches
        // the pattern for 12 ("%,12,%") but not the one for 1 ("%,1,%"). The padding stops a
        // partial number from matching.
        if(brandID > 0) {
            return getListMCN("SELECT id, name, brands, lat, lon " +
                    "FROM dealer " +
                    "WHERE ',' || brands || ',' " +
                    "LIKE '%,' || ? || ',%'", new String[]{Integer.toString(brandID)});
        }else {
            return getAllMCN();
        }
    }

    public ArrayList<POIDataItem> getAllMCN() throws IOException {
        return getListMCN("SELECT id, name, brands, lat, lon " +
                "FROM dealer", null);
    }

    private ArrayList<POIDataItem> getListMCN(String rawQuery, String[] selectionArgs){
        // The brand list is loaded before the dealer query. Its order, which is by brand name,
        // sets the order of each dealer's concession names.
        ArrayList<BrandDataItem> brands = brandHelper.getAllBrand();

        ArrayList<POIDataItem> list = new ArrayList<>();
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery(rawQuery,  selectionArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MCNDataItem mcn = new MCNDataItem();

                        mcn.setId(Integer.parseInt(cursor.getString(0)));
                        mcn.setName(cursor.getString(1));
                        mcn.setTitre(cursor.getString(1));

                        // contains compares whole strings, so "12" never matches id 1. A value
                        // stored with spaces, such as " 3", would not match id 3.
                        List<String> brandsString = Arrays.asList(cursor.getString(2).split(","));

                        ArrayList<String> dealerBrands = new ArrayList<>();
                        for (BrandDataItem item : brands) {
                            if (brandsString.contains(String.valueOf(item.getId()))) {
                                dealerBrands.add(item.getName());
                            }
                        }
                        mcn.setConcessions(dealerBrands);

                        if (!cursor.isNull(3) && !cursor.isNull(4)) {
                            mcn.setCoord(new LatLng(cursor.getDouble(3), cursor.getDouble(4)));
                        }

                        list.add(mcn);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.close();
            }
        } finally {
            this.close();
        }
        return list;
    }

    private ArrayList<String> findAllBrand(String[] brandIds) {
        ArrayList<String> list = new ArrayList<>();
        // The ids are appended directly into the SQL text. For example, ["3","12"] builds "SELECT
        // brandName FROM brand WHERE id IN (3,12) ORDER BY brandName".
        StringBuilder query = new StringBuilder("SELECT brandName FROM brand WHERE id IN (");
        for (int i = 0; i < brandIds.length; i++) {
            if(i != 0) {
                query.append(",");
            }
            query.append(brandIds[i]);
        }
        query.append(") ORDER BY brandName");
        try {
            Cursor cursor = this.getReadableDatabase().
                    rawQuery(query.toString(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.close();
            }
        } finally {
            this.close();
        }
        return list;
    }


}
