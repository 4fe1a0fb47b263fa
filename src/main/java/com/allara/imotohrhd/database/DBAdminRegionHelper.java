/*
 * Reads the administrativeRegion table of the asset-backed database into AdminRegion objects that
 * carry an id and a name.
 */
package com.allara.imotohrhd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allara.imotohrhd.members.model.AdminRegion;

import java.util.ArrayList;

public class DBAdminRegionHelper extends DBHelper {


    public DBAdminRegionHelper(Context context) {
        super(context);
        table = "administrativeRegion";
    }

    // Get data
    public ArrayList<AdminRegion> getAllAdminRegions() {
        ArrayList<AdminRegion> adminRegions = new ArrayList<>();
        // The row with id 0 is excluded, so it never appears in the result; an empty table gives
        // an empty list.
        final String selectQuery = "SELECT " + "id,region" + " FROM " + table + " WHERE id != 0";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            try (Cursor cursor = db.rawQuery(selectQuery, null)) {
                // looping through all rows and adding to list
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            AdminRegion region = new AdminRegion();
                            region.setID(cursor.getInt(0));
                            region.setName(cursor.getString(1));

                            adminRegions.add(region);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } finally {
            // Closes the helper's database after every read, including when the query throws; the
            // next call reopens it through getReadableDatabase.
            this.close();
        }

        return adminRegions;
    }
}
