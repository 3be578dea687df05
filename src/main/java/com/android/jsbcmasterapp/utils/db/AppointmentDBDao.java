/*
 * Stores programme reservations in the appointment table of OpenHelper, one row per epgId holding
 * the reminder id, the start time and the programme as JSON. An insert replaces any existing row
 * for the same programme inside a transaction. A delete also cancels the reminder through
 * AppointmentUtils. The list query turns each JSON row back into an EPGDetailBean, ordered by
 * start time.
 */
package com.android.jsbcmasterapp.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 节目预约的本地记录（OpenHelper 的 appointment 表）。每条记录保存节目数据（JSON，含提醒 id nid）。
 */
public class AppointmentDBDao {

    /**
     * One Gson instance is reused for every row, since it keeps no per-call state.
     */
    private static final Gson gson = new Gson();
    private final OpenHelper helper;

    public AppointmentDBDao() {
        // Uses the application-wide helper when it exists; otherwise opens a new one on the
        // application instance.
        helper = MyApplication.helper != null ? MyApplication.helper : new OpenHelper(MyApplication.instance);
    }

    private Context getContext() {
        return helper.getContext();
    }

    /**
     * 保存预约（同一节目只保留一条）
     *
     * @param data 节目数据 JSON（含 nid）
     */
    public boolean insertAppointment(String epgId, String nid, long startTime, String data) {
        if (TextUtils.isEmpty(epgId)) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Delete then insert keeps a single row per epgId; an exception before
        // setTransactionSuccessful rolls both back.
        db.beginTransaction();
        try {
            db.delete(OpenHelper.TABLE_APPOINTMENT, "epgId = ?", new String[]{epgId});
            ContentValues values = new ContentValues();
            values.put("epgId", epgId);
            values.put("nid", nid);
            values.put("startTime", startTime);
            values.put("data", data);
            long row = db.insert(OpenHelper.TABLE_APPOINTMENT, null, values);
            db.setTransactionSuccessful();
            // db.insert returns -1 on failure, which becomes false here.
            return row != -1;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除节目的预约并取消它的提醒
     *
     * @param epgId 节目 id
     * @param nid   提醒 id，为 null 时从记录中查
     */
    public void deleteAppointment(String epgId, Object nid) {
        if (TextUtils.isEmpty(epgId)) {
            return;
        }
        // The reminder id is looked up before the row is deleted, because afterwards it would be
        // gone. A non-null nid of any type becomes text through String.valueOf.
        String reminderId = nid == null ? queryNidByEpgId(epgId) : String.valueOf(nid);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(OpenHelper.TABLE_APPOINTMENT, "epgId = ?", new String[]{epgId});
        // With no given or stored id, only the row is removed and no reminder is cancelled.
        if (!TextUtils.isEmpty(reminderId)) {
            AppointmentUtils.cancelReminder(getContext(), reminderId);
        }
    }

    /**
     * 所有预约，按开始时间排序
     */
    public ArrayList<EPGDetailBean> queryAllAppointment() {
        ArrayList<EPGDetailBean> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(OpenHelper.TABLE_APPOINTMENT, new String[]{"data"}, null, null, null, null, "startTime ASC");
        try {
            while (cursor.moveToNext()) {
                // A row whose JSON fails to parse is skipped, so one bad row does not empty the
                // whole list.
                try {
                    EPGDetailBean bean = gson.fromJson(cursor.getString(0), EPGDetailBean.class);
                    if (bean != null) {
                        list.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 节目的提醒 id；未预约时为 null
     */
    public String queryNidByEpgId(String epgId) {
        if (TextUtils.isEmpty(epgId)) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // Limit 1: if several rows exist for one epgId, only the first one returned is used.
        Cursor cursor = db.query(OpenHelper.TABLE_APPOINTMENT, new String[]{"nid"}, "epgId = ?", new String[]{epgId},
                null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}
