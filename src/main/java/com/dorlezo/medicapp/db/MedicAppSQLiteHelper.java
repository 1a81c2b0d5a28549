/*
 * Defines the favourites database file, its single table and its column names, and how the schema
 * is created and migrated. SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade when the
 * stored version differs from 2. DatabaseHelper builds its queries from the public column
 * constants.
 */
package com.dorlezo.medicapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class MedicAppSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "favourite_sections";
    public static final String COLUMN_ID = "section_id";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_SLUG = "supplier_slug";
    public static final String COLUMN_NAME = "section_name";
    public static final String COLUMN_ISASSET = "is_asset";
    public static final String COLUMN_COLOR = "color";

    /**
     * section_id is declared INT PRIMARY KEY, so ids must be unique. supplier_slug, which lookups
     * and deletes use, has no constraint.
     */
    private static final String DATABSE_CREATE = "CREATE TABLE "
            + TABLE_NAME + " (" + COLUMN_NAME + " VARCHAR, " + COLUMN_ID
            + " INT PRIMARY KEY, " + COLUMN_ISASSET + " INT, " + COLUMN_SLUG + " VARCHAR, "
            + COLUMN_CONTENT + " VARCHAR, " + COLUMN_COLOR + " VARCHAR );";
    private static final String DATABSE_DROP = "DROP TABLE IF EXISTS "
            + TABLE_NAME;
    private static final String DATABASE_NAME = "medicapp.db";
    private static final int DATABASE_VERSION = 2;


    public MedicAppSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABSE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MedicAppSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Going from 1 to 2 only adds the is_asset column and keeps the saved favourites. Any
        // other upgrade drops and recreates the table, and the favourites are lost. The warning
        // above is logged in both cases.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_ISASSET + " INT");
        } else {
            db.execSQL(DATABSE_DROP);
            onCreate(db);
        }
        
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade always drops the table, so the app starts with no favourites.
        db.execSQL(DATABSE_DROP);
        onCreate(db);
    }

}
