package com.allara.imotohrhd.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Base for the table helpers. SQLiteAssetHelper supplies imotohr.db from the app assets.
 */
public class DBHelper extends SQLiteAssetHelper {

    // Database name
    protected static final String DATABASE_NAME = "imotohr.db";
    /**
     * Raise this when the asset database changes. With setForcedUpgrade, a version change replaces
     * the installed copy and drops local changes.
     */
    protected static final int DATABASE_VERSION = 29;
    protected Context context ;
    /**
     * Each subclass constructor sets the table it reads.
     */
    protected String table;
    
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        setForcedUpgrade();
    }
}
