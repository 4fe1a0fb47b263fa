/*
 * Reads associate members from the associateMember table into MemberDataItem objects. getAllMAEM
 * builds a list of id, name and image id, filtered by region unless REGION_ALL is passed. getMAEM
 * loads every column for one id, including the second phone number and the description.
 * getMAEMCount returns the number of rows. The lookup methods close the helper after reading, so
 * the database is reopened on each call.
 */
package com.allara.imotohrhd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.members.model.MemberDataItem;

import java.util.ArrayList;

public class DBMAEMHelper extends DBHelper {

    // Column names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String ADDRESS = "address";
    private static final String CITY = "city";
    private static final String POSTAL_CODE = "postalCode";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String PHONE_NUMBER_2 = "phoneNumber2";
    private static final String EMAIL = "email";
    private static final String WEBSITE = "website";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE_ID = "imageId";

    public DBMAEMHelper(Context context) {
        super(context);
        table = "associateMember";
    }

    // Get data
    public MemberDataItem getMAEM(int id) {
        // The id is a bound selection argument; the getters read the first row right after
        // moveToFirst, so the id must exist in the table.
        try(Cursor cursor = this.getReadableDatabase().query(table, new String[]{KEY_ID,
                            KEY_NAME, ADDRESS, CITY, POSTAL_CODE, PHONE_NUMBER, PHONE_NUMBER_2,
                            EMAIL, WEBSITE, DESCRIPTION, IMAGE_ID}, KEY_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);) {

            MemberDataItem maem = new MemberDataItem();

            if (cursor != null) {
                cursor.moveToFirst();

                // Indexes follow the projection: 6 is phoneNumber2, 9 the description and 10
                // imageId.
                maem.setId(cursor.getInt(0));
                maem.setName(cursor.getString(1));
                maem.setAddress(cursor.getString(2));
                maem.setCity(cursor.getString(3));
                maem.setPostalCode(cursor.getString(4));
                maem.setPhoneNumber(cursor.getString(5));
                maem.setSecondPhoneNumber(cursor.getString(6));
                maem.setEmail(cursor.getString(7));
                maem.setWebsite(cursor.getString(8));
                maem.setDescription(cursor.getString(9));
                maem.setImageId(cursor.getInt(10));

            }
            return maem;
        } finally {
            this.close();
        }
    }

    // Get all MAEM by region
    public ArrayList<MemberDataItem> getAllMAEM(int regionKey) {

        ArrayList<MemberDataItem> maems = new ArrayList<>();

        String selectQuery = "SELECT id, name, imageId FROM " + table;

        // A region key of -2 means all regions
        if (regionKey != MasterDetailMemberActivity.REGION_ALL) {
            // Example: regionKey 5 yields SELECT id, name, imageId FROM associateMember WHERE
            // region = 5.
            selectQuery += " WHERE region = " + regionKey;
        }
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MemberDataItem maem = new MemberDataItem();

                    maem.setId(cursor.getInt(0));
                    maem.setName(cursor.getString(1));
                    maem.setImageId(cursor.getInt(2));

                    maems.add(maem);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            this.close();
        } finally {
            // The finally block closes the helper even when the query or a getter throws.
            this.close();
        }

        // returning maem list
        return maems;
    }

    public int getMAEMCount() {

        int count = 0;
        // COUNT yields one row, so the loop sets count once; an empty table gives 0, and if no row
        // is read the method returns the initial 0.
        String selectQuery = "SELECT COUNT(id) "
                + " FROM " + table;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows
        if (cursor != null && cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
            cursor.close();
            this.close();
        }

        // returning maem count
        return count;


    }


}
