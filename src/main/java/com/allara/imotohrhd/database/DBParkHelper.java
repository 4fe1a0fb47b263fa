/*
 * Reads park records from the park table for the member screens. It covers a park's opening
 * schedule, one park's full details, a list of parks optionally filtered by region, and the park
 * count. The schedule query joins opening dates to their opening days and merges the rows into one
 * ScheduleDate per date id. Coordinates are stored as separate lon and lat columns, so each reader
 * swaps them into LatLng's latitude-first order.
 */
package com.allara.imotohrhd.database;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.members.model.MemberDataItem;
import com.allara.imotohrhd.members.model.ScheduleDate;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DBParkHelper extends DBHelper {

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String ADDRESS = "address";
    private static final String CITY = "city";
    private static final String POSTAL_CODE = "postalCode";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String EMAIL = "email";
    private static final String WEBSITE = "website";
    private static final String DESCRIPTION = "description";
    private static final String PHONE_NUMBER_2 = "phoneNumber2";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lon";
    private static final String IMAGE_ID = "imageId";

    //Schedule
    private static final String TABLE_DATE = "openingDate";
    private static final String TABLE_DAY = "openingDay";

    public DBParkHelper(Context context) {
        super(context);
        // Sets the inherited table name that getPark, getAllParks and getParkCount query.
        table = "park";
    }

    /**
     * Each joined row is one day of one opening date. For example, a date with three day rows
     * gives a single ScheduleDate that holds three addDay entries, keyed in the SparseArray by the
     * date id.
     */
    public SparseArray<ScheduleDate> getScheduleParkByID(int id) {
        try (Cursor cursor = this.getReadableDatabase().rawQuery("SELECT date.id,date.dates,day.days,day.hourFrom,day.hourTo FROM "
                + TABLE_DATE + " as date JOIN " + TABLE_DAY + " as day ON date.id = day.openingDate WHERE date.parkId = ?", new String[]{String.valueOf(id)})) {
            SparseArray<ScheduleDate> array = new SparseArray<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ScheduleDate date = new ScheduleDate();
                    // When the date id has been seen before, the existing object is reused so its
                    // days build up. Only the first row for a date sets its id and date text.
                    if (array.get(cursor.getInt(0)) != null) {
                        date = array.get(cursor.getInt(0));
                    } else {
                        date.setId(cursor.getInt(0));
                        date.setDate(cursor.getString(1));
                    }
                    date.addDay(cursor.getString(2), cursor.getString(3), cursor.getString(4));
                    // Putting the same object back under the same key adds nothing new the second
                    // time. It is needed only for the first row of a date.
                    array.put(date.getId(), date);
                }
                while (cursor.moveToNext());
            }

            return array;
        } finally {
            this.close();
        }
    }

    public MemberDataItem getPark(int id) {
        // The column order puts LONGITUDE at index 10 and LATITUDE at index 11, and the indexes
        // below rely on this order.
        Cursor cursor = this.getReadableDatabase().query(table, new String[]{
                        KEY_ID, KEY_NAME, ADDRESS, CITY, POSTAL_CODE, PHONE_NUMBER, PHONE_NUMBER_2, EMAIL, WEBSITE,DESCRIPTION, LONGITUDE, LATITUDE, IMAGE_ID}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        MemberDataItem item = new MemberDataItem();
        if (cursor != null) {
            cursor.moveToFirst();
            item.setId(cursor.getInt(0));
            item.setName(cursor.getString(1));
            item.setAddress(cursor.getString(2));
            item.setCity(cursor.getString(3));
            item.setPostalCode(cursor.getString(4));
            item.setPhoneNumber(cursor.getString(5));
            item.setSecondPhoneNumber(cursor.getString(6));
            item.setEmail(cursor.getString(7));
            item.setWebsite(cursor.getString(8));
            item.setDescription(cursor.getString(9));
            // LatLng takes latitude first, so index 11 is passed before 10. The point is set only
            // when both columns are non-null.
            if (!cursor.isNull(11) && !cursor.isNull(10)) {
                item.setCoord(new LatLng(cursor.getDouble(11), cursor.getDouble(10)));
            }
            item.setImageId(cursor.getInt(12));
            cursor.close();
            this.close();
        }

        return item;
    }

    /**
     * A region key of -2 means all parks, and any other value filters on the region column. The
     * int is appended straight into the SQL text.
     */
    public ArrayList<MemberDataItem> getAllParks(int regionKey) {
        // Here lon is at index 2 and lat at index 3, so the LatLng call below passes 3 before 2.
        String selectQuery = "SELECT id,name,lon,lat,imageId FROM " + table;
        ArrayList<MemberDataItem> list = new ArrayList<>();

        if (regionKey != MasterDetailMemberActivity.REGION_ALL) {
            selectQuery = selectQuery + " WHERE region = " + regionKey;
        }

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MemberDataItem item = new MemberDataItem();

                    item.setId(Integer.parseInt(cursor.getString(0)));
                    item.setName(cursor.getString(1));
                    if (!cursor.isNull(2) && !cursor.isNull(3)) {
                        item.setCoord(new LatLng(cursor.getDouble(3), cursor.getDouble(2)));
                    }
                    item.setImageId(cursor.getInt(4));

                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            this.close();
        }
        return list;
    }

    public int getParkCount() {
        // COUNT returns a single row, so the loop runs once. The result stays 0 when the cursor is
        // null or has no row.
        String selectQuery = "SELECT COUNT(id) " + " FROM " + table;
        int result = 0;

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
                this.close();
            }
        }
        return result;
    }


}
