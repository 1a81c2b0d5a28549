/*
 * Stores, lists, checks and deletes favourite sections in the favourite_sections table that
 * MedicAppSQLiteHelper defines. Checks and deletes match rows by slug. Each method opens its own
 * helper and connection and closes the database before it returns, so no connection is held
 * between calls. Each favourite is saved in full, with content and color, and listing rebuilds
 * Section objects from the stored rows. A row is returned only if its slug is still a key in the
 * current sections or assets map.
 */
package com.dorlezo.medicapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorlezo.medicapp.models.Asset;
import com.dorlezo.medicapp.models.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseHelper {

    private final Context context;

    public DatabaseHelper(Context _context) {
        context = _context;
    }
    
    /**
     * Returns true when at least one row has the asset's slug, because moveToFirst fails on an
     * empty result. Rows are matched by slug, not by id.
     */
    public boolean hasFavouriteSection(Asset section){
    	boolean result = false;
        SQLiteOpenHelper dbHelper = new MedicAppSQLiteHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        assert database != null;
        String selectQuery = "SELECT * FROM " + MedicAppSQLiteHelper.TABLE_NAME +
                " WHERE " + MedicAppSQLiteHelper.COLUMN_SLUG + " = ? ";
        String[] selectionArgs = {
                section.slug
        };
        Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()){
        	result = true;
        }
        database.close();
		cursor.close();
        return result;
    	
    }

    /**
     * Returns a Section for each row whose slug is a key in allSections or allAssets, in cursor
     * order. Rows whose slug is in neither map stay in the table but are left out. On an empty
     * table the cursor already counts as after the last row, so the loop is skipped and an empty
     * list is returned.
     */
    public List<Section> getFavouriteSections(Map<String, Section> allSections, Map<String, Asset> allAssets) {
        List<Section> sections = new ArrayList<Section>();
        SQLiteOpenHelper dbHelper = new MedicAppSQLiteHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        assert database != null;
        Cursor cursor = database.query(MedicAppSQLiteHelper.TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        // Goes through the cursor.

        while (!cursor.isAfterLast()) {
            String slug = cursor.getString(cursor.getColumnIndex(MedicAppSQLiteHelper.COLUMN_SLUG));
            // Filters out favourited sections that are no longer found in the
            // eguide
            if (allSections.containsKey(slug) || allAssets.containsKey(slug)){
            	Section section = new Section();
	            section.name = cursor.getString(cursor
	                    .getColumnIndex(MedicAppSQLiteHelper.COLUMN_NAME));
	            section.slug = cursor.getString(cursor
	                    .getColumnIndex(MedicAppSQLiteHelper.COLUMN_SLUG));
	            section.id = cursor.getInt(cursor
	                    .getColumnIndex(MedicAppSQLiteHelper.COLUMN_ID));
	            // A NULL is_asset value reads as 0.
	            section.isAsset = cursor.getInt(cursor
	                    .getColumnIndex(MedicAppSQLiteHelper.COLUMN_ISASSET));
	            section.setColor(cursor.getString(cursor
	                    .getColumnIndex(MedicAppSQLiteHelper.COLUMN_COLOR)));
	            section.setContent(cursor.getString(cursor
	                    .getColumnIndex(MedicAppSQLiteHelper.COLUMN_CONTENT)));
	            sections.add(section);
            }
            cursor.moveToNext();
        }
        database.close();
        cursor.close();
        return sections;
    }

    /**
     * Deletes every row with the asset's slug. The count i is 0 when the asset was not a
     * favourite, and it is only used in the verbose log.
     */
    public void removeFavouriteSection(Asset section) {
        SQLiteOpenHelper dbHelper = new MedicAppSQLiteHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        assert database != null;
        int i = database.delete(MedicAppSQLiteHelper.TABLE_NAME,
                MedicAppSQLiteHelper.COLUMN_SLUG + " = ?", new String[]{section.slug});
        Log.v("Favourites", i + " " + section.name + ", item removed from favourites");
        database.close();
    }

    /**
     * Inserts one row copied from the asset's fields. section_id is the primary key, so when that
     * id is already stored, insert adds nothing and returns -1 instead of throwing.
     */
    public void addFavoriteSection(Asset section) {
        SQLiteOpenHelper dbHelper = new MedicAppSQLiteHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MedicAppSQLiteHelper.COLUMN_NAME, section.name);
        values.put(MedicAppSQLiteHelper.COLUMN_CONTENT, section.getContent());
        values.put(MedicAppSQLiteHelper.COLUMN_SLUG, section.slug);
        values.put(MedicAppSQLiteHelper.COLUMN_ID, section.id);
        values.put(MedicAppSQLiteHelper.COLUMN_ISASSET, section.isAsset);
        values.put(MedicAppSQLiteHelper.COLUMN_COLOR, section.getColor());
        assert database != null;
        database.insert(MedicAppSQLiteHelper.TABLE_NAME, null, values);
        Log.v("Favourites", section.id + " " + section.name + ", item added to favourites");
        database.close();
    }

}
