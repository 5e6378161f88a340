/*
 * Opens splash_cache.db through SQLiteOpenHelper, creating its single table on the first open and
 * rebuilding it, with the data lost, when the version rises. cacheJson swaps the stored text
 * inside one transaction, so the table is never left empty between the delete and the insert.
 */
package com.vallelia.news.splashlibrary.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite cache of the last good splash config: table JSON_CACHE holds one row, its JSON column.
 */
public class JsonCacheHelper extends SQLiteOpenHelper {
    public static final String databaseName = "splash_cache.db";
    public static final int databaseVersion = 1;

    public static JsonCacheHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Builds a new helper on each call, bound to the application context so that no activity
        // is retained.
        return new JsonCacheHelper(context.getApplicationContext(), name, factory, version);
    }

    public JsonCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE JSON_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, JSON TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase discards the cached row.
        db.execSQL("DROP TABLE IF EXISTS JSON_CACHE");
        onCreate(db);
    }

    /**
     * Replaces the cached config with json.
     */
    public void cacheJson(String json) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("JSON", json);
        db.beginTransaction();
        try {
            db.delete("JSON_CACHE", null, null);
            db.insert("JSON_CACHE", null, values);
            // Without this mark, endTransaction rolls back both steps and the old row stays.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
