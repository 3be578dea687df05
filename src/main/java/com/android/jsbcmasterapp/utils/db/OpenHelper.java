/*
 * Creates and holds the app's SQLite database with three tables: channel lists, search history and
 * programme reservations. Their table names are shared with the DAOs in this package. A version
 * change drops all three tables and recreates them. Search history is also handled here: add keeps
 * each trimmed keyword once and caps the table at 20 rows, query returns rows newest first, and
 * clear empties the table.
 */
package com.android.jsbcmasterapp.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：栏目（channel，见 sort/ChannelDao）、搜索历史（search_history）、节目预约（appointment，见 AppointmentDBDao）
 */
public class OpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "jsbcmasterapp.db";
    /**
     * Raising this number triggers onUpgrade, which discards all stored rows.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_CHANNEL = "channel";
    static final String TABLE_SEARCH_HISTORY = "search_history";
    static final String TABLE_APPOINTMENT = "appointment";

    /**
     * 保留的搜索历史条数
     */
    private static final int MAX_SEARCH_HISTORY = 20;

    private final Context context;

    /**
     * Falls back to the given context when it has no application context.
     */
    public OpenHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, DB_VERSION);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 用户栏目（selected=1）与未订阅栏目（selected=0），orderId 为各自列表中的顺序
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id INTEGER, "
                + "name TEXT, "
                + "orderId INTEGER, "
                + "selected INTEGER, "
                + "nodetype INTEGER, "
                + "nodepic TEXT, "
                + "url TEXT, "
                + "ratio TEXT, "
                + "articleType INTEGER, "
                + "articleId TEXT, "
                + "bannerStyle INTEGER, "
                + "buttonRowCount INTEGER, "
                + "buttonColumnCount INTEGER, "
                + "extraId TEXT)");
        // Because keyword is UNIQUE, inserting a keyword twice would fail, which is why
        // addSearchHistory deletes the old row first.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH_HISTORY + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "keyword TEXT UNIQUE, "
                + "time INTEGER)");
        // 预约的节目：节目 id、提醒 id、开始时间（毫秒）、节目数据（JSON）
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPOINTMENT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "epgId TEXT, "
                + "nid TEXT, "
                + "startTime INTEGER, "
                + "data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate is needed because CREATE TABLE IF NOT EXISTS would otherwise
        // keep the old table layouts.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPOINTMENT);
        onCreate(db);
    }

    /**
     * 记录搜索词：已有的移到最前，超出条数的旧记录删除
     */
    public void addSearchHistory(String keyword) {
        // Blank or whitespace-only keywords are ignored. Keys are stored trimmed, so " news " and
        // "news" are one entry.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String key = keyword.trim();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting and reinserting gives the keyword the highest _id, which moves it to the
            // front of the history.
            db.delete(TABLE_SEARCH_HISTORY, "keyword = ?", new String[]{key});
            ContentValues values = new ContentValues();
            values.put("keyword", key);
            values.put("time", System.currentTimeMillis());
            db.insert(TABLE_SEARCH_HISTORY, null, values);
            // Keeps only the 20 rows with the highest _id. Example: after a 21st distinct keyword,
            // the row with the lowest _id is removed.
            db.execSQL("DELETE FROM " + TABLE_SEARCH_HISTORY + " WHERE _id NOT IN (SELECT _id FROM "
                    + TABLE_SEARCH_HISTORY + " ORDER BY _id DESC LIMIT ?)", new Object[]{MAX_SEARCH_HISTORY});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 搜索历史，最近的在前
     */
    public List<String> querySearchHistory() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by _id matches the trimming rule, since a re-searched keyword gets a new,
        // higher _id.
        Cursor cursor = db.query(TABLE_SEARCH_HISTORY, new String[]{"keyword"}, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 清除全部搜索历史（唯一的调用方传 null）
     */
    public void clearSearchHistory(String keyword) {
        // Deletes every row; the keyword argument is not used.
        getWritableDatabase().delete(TABLE_SEARCH_HISTORY, null, null);
    }
}
