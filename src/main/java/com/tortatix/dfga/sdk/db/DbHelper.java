/*
 * Opens dfga.db at version 1, creating the event and device tables the first time the file is
 * opened. Every DAO operation runs through call.
 */
package com.tortatix.dfga.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

/** The dfga database with its event and device tables. */
class DbHelper extends SQLiteOpenHelper {

    /**
     * One unit of work against the open database; call returns its result.
     */
    interface Operation<T> {
        T run(SQLiteDatabase db);
    }

    DbHelper(Context context) {
        super(context, "dfga.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE event (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id TEXT, type TEXT,"
                + " event_key TEXT, params TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE device (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT, model TEXT,"
                + " os_version TEXT, package_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }

    /** Runs an operation on the database, turning Android's SQLException into java.sql's. */
    <T> T call(Operation<T> operation) throws SQLException {
        try {
            // getWritableDatabase reuses the open database after the first call; a failure to open
            // it is caught below as well.
            return operation.run(getWritableDatabase());
        } catch (android.database.SQLException e) {
            // The checked java.sql type forces every DAO caller to handle database failures.
            throw new SQLException(e);
        }
    }
}
