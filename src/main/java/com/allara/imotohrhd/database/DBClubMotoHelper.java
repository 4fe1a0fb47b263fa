/*
 * Reads clubs from the clubSentiers table, whose columns have French names, into MemberDataItem
 * objects. getAllClubMoto returns a short list of id, name and image id, filtered by region unless
 * REGION_ALL is passed. getClubMoto fills every field for one id, and getMCMCount counts all rows.
 * Both lookup methods close the helper in finally blocks, so no connection stays open between
 * calls.
 */
package com.allara.imotohrhd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.members.model.MemberDataItem;

import java.util.ArrayList;

public class DBClubMotoHelper extends DBHelper {

    // Column names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "nom";
    private static final String ADDRESS = "adresse";
    private static final String CITY = "ville";
    private static final String POSTAL_CODE = "codePostal";
    private static final String PHONE_NUMBER = "telephone";
    private static final String FAX = "fax";
    private static final String EMAIL = "courriel";
    private static final String WEBSITE = "siteWeb";
    private static final String IMAGE_ID = "imageId";


    public DBClubMotoHelper(Context context) {
        super(context);
        table = "clubSentiers";
    }

    // Get data
    public MemberDataItem getClubMoto(int id) {
        // The id is passed as a bound selection argument. Precondition: a row with this id exists,
        // since the getters read the first row right after moveToFirst.
        try (Cursor cursor = this.getReadableDatabase().query(table, new String[]{KEY_ID,
                             KEY_NAME, ADDRESS, CITY, POSTAL_CODE, PHONE_NUMBER,
                             FAX, EMAIL, WEBSITE, IMAGE_ID}, KEY_ID + "=?",
                     new String[]{String.valueOf(id)}, null, null, null, null);) {

            MemberDataItem clubMoto = new MemberDataItem();

            if (cursor != null) {
                cursor.moveToFirst();

                // Column indexes follow the projection order above, from 0 for id through 9 for
                // imageId.
                clubMoto.setId(cursor.getInt(0));
                clubMoto.setName(cursor.getString(1));
                clubMoto.setAddress(cursor.getString(2));
                clubMoto.setCity(cursor.getString(3));
                clubMoto.setPostalCode(cursor.getString(4));
                clubMoto.setPhoneNumber(cursor.getString(5));
                clubMoto.setFax(cursor.getString(6));
                clubMoto.setEmail(cursor.getString(7));
                clubMoto.setWebsite(cursor.getString(8));
                clubMoto.setImageId(cursor.getInt(9));
            }

            return clubMoto;
        } finally {
            this.close();
        }
    }

    // Get all clubs by region
    public ArrayList<MemberDataItem> getAllClubMoto(int regionKey) {

        ArrayList<MemberDataItem> cms = new ArrayList<>();

        String selectQuery = "SELECT id," + KEY_NAME + "," + IMAGE_ID + " FROM " + table;

        // A region key of -2 means all regions
        if (regionKey != MasterDetailMemberActivity.REGION_ALL) {
            // regionKey is an int, so it is appended directly; for example, 3 gives SELECT
            // id,nom,imageId FROM clubSentiers WHERE region = 3.
            selectQuery += " WHERE region = " + regionKey;
        }

        try (Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null)
        ) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MemberDataItem cm = new MemberDataItem();

                    // The id is read as text and parsed, so a non-numeric value here would throw
                    // NumberFormatException.
                    cm.setId(Integer.parseInt(cursor.getString(0)));
                    cm.setName(cursor.getString(1));
                    cm.setImageId(cursor.getInt(2));

                    cms.add(cm);
                } while (cursor.moveToNext());
            }
        } finally {
            this.close();
        }

        return cms;
    }

    public int getMCMCount() {

        int count = 0;

        // COUNT returns exactly one row, so the loop runs once and count ends up as that value; an
        // empty table gives 0.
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


        return count;

    }
}
