/*
 * Reads association members from associationMember into MemberDataItem objects, following the same
 * pattern as the associate-member helper but without a second phone number. getAllMAM lists id,
 * name and image id for one region, or for all regions with REGION_ALL. getMAM loads the full
 * record for one id, and getMAMCount counts the rows. Results come from the asset database opened
 * by DBHelper.
 */
package com.allara.imotohrhd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.members.model.MemberDataItem;

import java.util.ArrayList;

public class DBMAMHelper extends DBHelper {

    // Column names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String ADDRESS = "address";
    private static final String CITY = "city";
    private static final String POSTAL_CODE = "postalCode";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String EMAIL = "email";
    private static final String WEBSITE = "website";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE_ID = "imageId";

    public DBMAMHelper(Context context) {
        super(context);
        table = "associationMember";
    }

    // Get data
    public MemberDataItem getMAM(int id) {
        // The id is a bound selection argument; the row must exist, because the getters read
        // straight after moveToFirst.
        try(Cursor cursor = this.getReadableDatabase().query(table, new String[]{KEY_ID,
                            KEY_NAME, ADDRESS, CITY, POSTAL_CODE, PHONE_NUMBER,
                            EMAIL, WEBSITE, DESCRIPTION, IMAGE_ID}, KEY_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);) {

            MemberDataItem mam = new MemberDataItem();

            if (cursor != null) {
                cursor.moveToFirst();

                // Indexes follow the projection: 6 is email, 7 website, 8 description and 9
                // imageId.
                mam.setId(cursor.getInt(0));
                mam.setName(cursor.getString(1));
                mam.setAddress(cursor.getString(2));
                mam.setCity(cursor.getString(3));
                mam.setPostalCode(cursor.getString(4));
                mam.setPhoneNumber(cursor.getString(5));
                mam.setEmail(cursor.getString(6));
                mam.setWebsite(cursor.getString(7));
                mam.setDescription(cursor.getString(8));
                mam.setImageId(cursor.getInt(9));

            }

            return mam;

        } finally {
            this.close();
        }
    }

    // Get all MAM by region
    public ArrayList<MemberDataItem> getAllMAM(int regionKey) {

        ArrayList<MemberDataItem> mams = new ArrayList<>();

        String selectQuery = "SELECT id, name, imageId FROM " + table;

        // A region key of -2 means all regions
        if (regionKey != MasterDetailMemberActivity.REGION_ALL) {
            // For example, regionKey 2 gives SELECT id, name, imageId FROM associationMember WHERE
            // region = 2; the int type keeps the clause numeric.
            selectQuery += " WHERE region = " + regionKey;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // The query runs before the try, so only the reading and closing steps are covered by the
        // finally block.
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor != null) {
                // moveToFirst is false when no row matches, which leaves mams empty.
                if (cursor.moveToFirst()) {
                    do {
                        MemberDataItem mam = new MemberDataItem();

                        mam.setId(cursor.getInt(0));
                        mam.setName(cursor.getString(1));
                        mam.setImageId(cursor.getInt(2));

                        mams.add(mam);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.close();
            }
        } finally {
            this.close();
        }

        // returning mam list
        return mams;
    }

    public int getMAMCount() {

        int count = 0;
        String selectQuery = "SELECT COUNT(id) "
        + " FROM " + table;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // COUNT(id) returns a single row, so count takes that one value, for example 12
                // for a table of 12 rows with non-null ids.
                count = cursor.getInt(0);
            } while (cursor.moveToNext());

            cursor.close();
            this.close();
        }

        return count;


    }


}
