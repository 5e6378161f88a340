/*
 * Stores each unfinished download as one row of a single table keyed by task id. save inserts or
 * replaces the whole row, delete removes it, and both queries build a DownloadTask from every
 * matching row.
 */
package com.lanvenor.autoupdater.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvenor.autoupdater.storage.model.DownloadTask;

import java.util.ArrayList;

// The download tasks not yet finished, in SQLite; each call opens and closes the database
public class TaskStore extends SQLiteOpenHelper {

    public TaskStore(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version would keep the old
        // table unchanged.
        super(context, "autoupdater_tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters here: query reads columns by position, 0 to 6, in exactly this
        // order.
        db.execSQL("CREATE TABLE tasks (id TEXT PRIMARY KEY, package_name TEXT, url TEXT, file_name TEXT,"
                + " file_path TEXT, completed_size INTEGER, total_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<DownloadTask> getAllTasks() {
        return query(null, null);
    }

    public ArrayList<DownloadTask> getTasks(String packageName) {
        return query("package_name = ?", new String[]{packageName});
    }

    public void save(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("id", task.getId());
        values.put("package_name", task.getPackageName());
        values.put("url", task.getUrl());
        values.put("file_name", task.getFileName());
        values.put("file_path", task.getFilePath());
        values.put("completed_size", task.getCompletedSize());
        values.put("total_size", task.getTotalSize());
        // CONFLICT_REPLACE makes this an upsert on id, so the worker's repeated saves keep one row
        // per task.
        getWritableDatabase().insertWithOnConflict("tasks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    public void delete(String id) {
        getWritableDatabase().delete("tasks", "id = ?", new String[]{id});
        close();
    }

    private ArrayList<DownloadTask> query(String selection, String[] args) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        // Null columns select every column in table order, which the indexed reads below rely on.
        // A null selection returns all rows.
        Cursor cursor = getReadableDatabase().query("tasks", null, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            DownloadTask task = new DownloadTask();
            task.setId(cursor.getString(0));
            task.setPackageName(cursor.getString(1));
            task.setUrl(cursor.getString(2));
            task.setFileName(cursor.getString(3));
            task.setFilePath(cursor.getString(4));
            task.setCompletedSize(cursor.getLong(5));
            task.setTotalSize(cursor.getLong(6));
            list.add(task);
        }
        cursor.close();
        // Closing after each call means no connection stays open between calls, at the cost of
        // reopening the database each time.
        close();
        return list;
    }
}
