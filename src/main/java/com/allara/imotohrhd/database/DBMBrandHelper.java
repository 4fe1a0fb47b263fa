/*
 * Loads the motorcycle brand list from the brand table, sorted by name, for use as a choice list
 * whose first entry is a synthetic "all brands" item with id -1 and a localized label.
 */
package com.allara.imotohrhd.database;

import android.content.Context;
import android.database.Cursor;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.BrandDataItem;

import java.util.ArrayList;

public class DBMBrandHelper extends DBHelper {

    private final Context context;

    public DBMBrandHelper(Context context) {
        super(context);
        this.context = context;
    }

    public ArrayList<BrandDataItem> getAllBrand() {
        ArrayList<BrandDataItem> list = new ArrayList<>();
        // Rows with id 0 are left out, and DISTINCT stops a duplicated brand row from showing
        // twice.
        String allBrandsQuery = "SELECT DISTINCT b.id, b.brandName "
                + "FROM brand as b "
                + "WHERE b.id != 0 "
                + "ORDER BY b.brandName";

        try {
            Cursor cursor = this.getReadableDatabase().
                    rawQuery(allBrandsQuery, null);
            if (cursor != null) {
                // The "all brands" entry is added only when the cursor is non-null, so it always
                // comes before the real brands. Its id of -1 can be passed to callers that treat
                // any id of zero or less as "no filter".
                BrandDataItem item = new BrandDataItem();
                item.setId(-1);
                item.setName(context.getString(R.string.allBrand));
                list.add(item);
                while (cursor.moveToNext()) {
                    BrandDataItem brand = new BrandDataItem();
                    // The id is read as text and parsed, so a non-numeric id throws
                    // NumberFormatException.
                    brand.setId(Integer.parseInt(cursor.getString(0)));
                    brand.setName(cursor.getString(1));
                    list.add(brand);
                }
            }
            cursor.close();
            close();
        } finally {
            close();
        }

        return list;
    }
}
