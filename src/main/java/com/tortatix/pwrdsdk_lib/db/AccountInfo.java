/*
 * Stores the accounts the login dialog can offer in a local SQLite file, one row per uid, and
 * reads them back newest first. Each static operation opens the database through db(), runs one
 * statement and closes it again. LoginStore saves a row after each successful login, so logging in
 * again with a known uid updates that row's name, type, token and time.
 */
package com.tortatix.pwrdsdk_lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved account of the login dialog, kept in the SDK's SQLite table "account" (one row per uid).
 */
public class AccountInfo {
    private final String uid;
    private final String name;
    private final int type;
    private final String token;
    private final long lastLoginTime;

    public AccountInfo(String uid, String name, int type, String token, long lastLoginTime) {
        this.uid = uid;
        this.name = name;
        this.type = type;
        this.token = token;
        this.lastLoginTime = lastLoginTime;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    private static SQLiteDatabase db(Context context) {
        // Built on the application context so the helper holds no activity. A new helper is
        // created on each call, and the first open of the file runs onCreate to make the table.
        return new SQLiteOpenHelper(context.getApplicationContext(), "pwrdsdk_account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE account (uid TEXT PRIMARY KEY, name TEXT, type INTEGER, token TEXT,"
                        + " last_login_time INTEGER)");
            }

            // Left empty; with the version fixed at 1 it is never called.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** Inserts the account, or replaces the row of the same uid. */
    public static void save(Context context, AccountInfo account) {
        ContentValues values = new ContentValues();
        values.put("uid", account.uid);
        values.put("name", account.name);
        values.put("type", account.type);
        values.put("token", account.token);
        values.put("last_login_time", account.lastLoginTime);
        // Try-with-resources closes the database after each save.
        try (SQLiteDatabase db = db(context)) {
            // uid is the primary key, so CONFLICT_REPLACE swaps out an existing row with that uid
            // instead of failing.
            db.insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The saved accounts, last used first. */
    public static List<AccountInfo> loadAll(Context context) {
        List<AccountInfo> accounts = new ArrayList<>();
        try (SQLiteDatabase db = db(context);
             Cursor c = db.query("account", null, null, null, null, null, "last_login_time DESC")) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
                accounts.add(new AccountInfo(c.getString(c.getColumnIndexOrThrow("uid")),
                        c.getString(c.getColumnIndexOrThrow("name")), c.getInt(c.getColumnIndexOrThrow("type")),
                        c.getString(c.getColumnIndexOrThrow("token")),
                        c.getLong(c.getColumnIndexOrThrow("last_login_time"))));
            }
        }
        // Empty when the table has no rows.
        return accounts;
    }

    public static void delete(Context context, String uid) {
        try (SQLiteDatabase db = db(context)) {
            // Deletes nothing when no row has that uid.
            db.delete("account", "uid = ?", new String[]{uid});
        }
    }
}
