/*
 * Keeps logged-in accounts in a SQLite table with one row per uid. Every write stamps the current
 * time, so a read sorted by time returns the latest login first. Callers get a raw cursor, which
 * they must close.
 */
package com.lorlenix.wygamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 本地登录账号库：每个 uid 一行，按登录时间倒序读取（最新的在前）。
 */
public class AccountDbUtils {

    static final String TABLE = "account";
    static final String UID = "uid";
    static final String ACCOUNT = "account";
    static final String PWD = "pwd";
    static final String TOKEN = "token";
    static final String LOGIN_TYPE = "login_type";
    static final String PHONE = "phone";
    static final String TIME = "time";

    private static DbHelper sHelper;
    private static Context sContext;

    /**
     * Synchronized so that two threads cannot both build a helper. Compares by reference with
     * Utils.getContext(). A different context closes the old helper before a new one is opened on
     * the new context.
     */
    private static synchronized SQLiteDatabase db() {
        if (sHelper == null || sContext != Utils.getContext()) {
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = Utils.getContext();
            sHelper = new DbHelper(sContext);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * The caller owns the returned cursor and must close it. Rows come newest first because both
     * write methods refresh TIME.
     */
    public static Cursor queryAllAccountDesc() {
        return db().query(TABLE, null, null, null, null, null, TIME + " DESC");
    }

    public static void insertOrUpdateAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        values.put(ACCOUNT, account);
        values.put(PWD, pwd);
        values.put(TOKEN, token);
        values.put(LOGIN_TYPE, loginType);
        values.put(PHONE, phone);
        values.put(TIME, System.currentTimeMillis());
        // Update first, and insert only when no row matched. Example: the first login of uid "42"
        // updates 0 rows and so inserts a row. A second login updates that row in place.
        if (db().update(TABLE, values, UID + "=?", new String[]{uid}) <= 0) {
            db().insert(TABLE, null, values);
        }
    }

    /**
     * Changes only an existing row. For an unknown uid nothing is updated and nothing is inserted.
     * The refreshed TIME moves this account to the top of the list.
     */
    public static void updateAccountToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put(TOKEN, token);
        values.put(TIME, System.currentTimeMillis());
        db().update(TABLE, values, UID + "=?", new String[]{uid});
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "wy_account.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because uid is the primary key, an insert for a uid that already exists fails
            // instead of adding a duplicate row.
            db.execSQL("CREATE TABLE " + TABLE + " (" + UID + " TEXT PRIMARY KEY, " + ACCOUNT + " TEXT, "
                    + PWD + " TEXT, " + TOKEN + " TEXT, " + LOGIN_TYPE + " TEXT, " + PHONE + " TEXT, " + TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
