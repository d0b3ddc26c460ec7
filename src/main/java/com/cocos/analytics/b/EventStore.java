/*
 * Keeps analytics records in one SQLite table named log until they are uploaded. open() must run
 * first, after CAAgent has a context, because the other methods use db directly and expect it
 * open. Every method is static synchronized on the class, so an insert can't fall between
 * records() reading and deleteUpTo() removing. AUTOINCREMENT ids only rise, so id order is insert
 * order.
 */
package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.AnalyticsLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/**
 * The event store: SQLite on CAAgent's context, where each record, its type and data, waits until
 * it is uploaded.
 */
final class EventStore {
    private static SQLiteDatabase db;

    static synchronized void open() {
        Context context = CAAgent.sharedInstance().getContext();
        // Before CAAgent.init there is no context, so db is left as it was and no database file is
        // made.
        if (context == null) {
            return;
        }
        try {
            db = context.openOrCreateDatabase("cocos_analytics.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS log (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data BLOB)");
        } catch (SQLiteException e) {
            AnalyticsLog.e(e);
            // After a failed open, db is null and isOpen() reports false.
            db = null;
        }
    }

    static synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    static synchronized long count() {
        return DatabaseUtils.queryNumEntries(db, "log");
    }

    static synchronized void insert(String type, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        db.insert("log", null, values);
    }

    /**
     * The waiting records, oldest first, by id: {"type", "data"}.
     */
    static synchronized TreeMap<Long, JSONObject> records() {
        TreeMap<Long, JSONObject> records = new TreeMap<>();
        try (Cursor cursor = db.query("log", new String[]{"_id", "type", "data"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                record.put("type", cursor.getString(1));
                // The blob goes into the record as UTF-8 text, not as raw bytes.
                record.put("data", new String(cursor.getBlob(2), StandardCharsets.UTF_8));
                records.put(cursor.getLong(0), record);
            }
        } catch (JSONException e) {
            AnalyticsLog.e(e);
        }
        return records;
    }

    /**
     * Removes the records up to lastId, those that the server took.
     */
    static synchronized void deleteUpTo(long lastId) {
        // Ids above lastId stay: if records 3 to 5 were read and 6 was inserted during the upload,
        // deleteUpTo(5) keeps 6 for the next run.
        db.delete("log", "_id <= ?", new String[]{String.valueOf(lastId)});
    }
}
