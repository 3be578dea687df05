/*
 * Keeps program reminders in step between the AppointmentDBDao table and AlarmManager.
 * addAppointment checks the program, stores a row with a derived nid and the program as JSON, and
 * sets a wake-up alarm for the start time. The alarm fires AppointmentReceiver, which rechecks the
 * table and posts a notification whose tap broadcast carries the same JSON. The nid ties it all
 * together: it forms the alarm action, and parsed to an int it is the request code of both
 * PendingIntents and the notification id, so cancelReminder can rebuild and cancel each of them.
 */
package com.android.jsbcmasterapp.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.push.PushActivity;
import com.android.jsbcmasterapp.push.PushCustomReceiver;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 电视 / 广播节目预约：保存预约记录，并在节目开始时发出提醒通知。
 * 点击通知时，节目数据（含 nid）作为推送内容交给 service.MyReceiver，由 RedirectUtil 打开节目页。
 */
public class AppointmentUtils {

    /**
     * Serves both as the notification channel id and as the prefix of each alarm's action.
     */
    private static final String CHANNEL_ID = "appointment";
    private static final String EXTRA_NID = "nid";
    /**
     * The tap broadcast is addressed by class name to this receiver in the app's own package.
     */
    private static final String CLICK_RECEIVER = "com.android.jsbcmasterapp.service.MyReceiver";
    private static final Gson gson = new Gson();

    private static final AppointmentUtils instance = new AppointmentUtils();

    private AppointmentUtils() {
    }

    public static AppointmentUtils getInstance() {
        return instance;
    }

    /**
     * 预约节目
     *
     * @param date 节目所在日期（yyyy-MM-dd）
     * @param bean 节目
     * @param epg  频道节目单
     * @return 是否新增了预约
     */
    public boolean addAppointment(Context context, String date, EPGDetailBean bean, EPGInfoBean epg) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.ID)) {
            return false;
        }
        // timeStamp is used when positive; otherwise StartTime is parsed as a full date-time
        // string. A start at or before now is refused.
        long startTime = bean.timeStamp > 0 ? bean.timeStamp : Utils.changeDate2Stamp(bean.StartTime, "yyyy-MM-dd HH:mm:ss");
        if (startTime <= System.currentTimeMillis()) {
            ToastUtils.showShort(context, "节目已开始，无法预约");
            return false;
        }
        AppointmentDBDao dao = new AppointmentDBDao();
        // Duplicates are detected by program ID, so a program already in the table is not booked
        // again.
        if (!TextUtils.isEmpty(dao.queryNidByEpgId(bean.ID))) {
            ToastUtils.showShort(context, "已预约该节目");
            return false;
        }
        // 80 电视节目，81 广播节目（我的预约中据此打开对应页面）
        bean.articletype = bean.isRadio ? 81 : 80;
        // nid depends on both program ID and start time. The decimal string of an int always
        // parses back through parseId.
        String nid = String.valueOf(Math.abs((bean.ID + "_" + startTime).hashCode()));
        String data;
        try {
            // articletype, set just above, is part of the serialized JSON, and nid is added for
            // whoever opens the notification. A serialization failure aborts before anything is
            // stored.
            JsonObject json = gson.toJsonTree(bean).getAsJsonObject();
            json.addProperty(EXTRA_NID, nid);
            data = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The alarm is set only after the row is stored, so each reminder has a row the receiver
        // can find.
        if (!dao.insertAppointment(bean.ID, nid, startTime, data)) {
            ToastUtils.showShort(context, "预约失败");
            return false;
        }
        scheduleReminder(context, nid, startTime, data);
        ToastUtils.showShort(context, "预约成功，节目开始时将提醒您");
        return true;
    }

    /**
     * 取消预约
     */
    public void cancalAppointment(Context context, EPGDetailBean bean, int index) {
        // Only the table row is removed here. A pending alarm still fires, but AppointmentReceiver
        // finds no row and posts nothing.
        if (bean == null || TextUtils.isEmpty(bean.ID)) {
            return;
        }
        new AppointmentDBDao().deleteAppointment(bean.ID, null);
        if (context != null) {
            ToastUtils.showShort(context, "已取消预约");
        }
    }

    private static PendingIntent reminderIntent(Context context, String nid, String data, int flags) {
        Intent intent = new Intent(context, AppointmentReceiver.class);
        // A distinct action per nid keeps alarms for different programs apart, since PendingIntent
        // matching ignores extras. With FLAG_UPDATE_CURRENT, a matching intent has its extras
        // replaced instead of creating a second alarm.
        intent.setAction(CHANNEL_ID + "_" + nid);
        intent.putExtra(EXTRA_NID, nid);
        if (data != null) {
            intent.putExtra(PushActivity.EXTRA_PUSH_DATA, data);
        }
        return PendingIntent.getBroadcast(context, parseId(nid), intent, flags | immutableFlag());
    }

    private static int immutableFlag() {
        // FLAG_IMMUTABLE exists from API 23; earlier versions get no extra flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * nids built by addAppointment parse directly. Any other text falls back to its hashCode, and
     * null to 0.
     */
    private static int parseId(String nid) {
        try {
            return Integer.parseInt(nid);
        } catch (Exception e) {
            return nid == null ? 0 : nid.hashCode();
        }
    }

    private static void scheduleReminder(Context context, String nid, long startTime, String data) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = reminderIntent(context, nid, data, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; on newer Android versions
        // set may deliver the alarm later than asked.
        alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
    }

    /**
     * 取消节目的提醒（删除预约记录时调用）
     */
    public static void cancelReminder(Context context, String nid) {
        if (context == null || TextUtils.isEmpty(nid)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilt with the same action, component and request code, so it matches the scheduled
        // alarm even without the data extra.
        PendingIntent pendingIntent = reminderIntent(context, nid, null, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The notification id equals the request code, so an already shown reminder is removed
            // too.
            manager.cancel(parseId(nid));
        }
    }

    /**
     * 节目开始时发出提醒通知（需在 AndroidManifest 中注册）
     */
    public static class AppointmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String nid = intent.getStringExtra(EXTRA_NID);
            String data = intent.getStringExtra(PushActivity.EXTRA_PUSH_DATA);
            if (TextUtils.isEmpty(nid) || TextUtils.isEmpty(data)) {
                return;
            }
            // 已取消的预约不再提醒
            if (TextUtils.isEmpty(new AppointmentDBDao().queryNidByEpgId(readEpgId(data)))) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on each delivery; creating an existing channel id again does not add a
                // second channel.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "节目预约", NotificationManager.IMPORTANCE_HIGH));
            }
            Intent click = new Intent(PushCustomReceiver.ACTION_NOTIFICATION_CLICK)
                    .setClassName(context.getPackageName(), CLICK_RECEIVER)
                    .putExtra(PushActivity.EXTRA_PUSH_DATA, data);
            // Uses the same request code as the alarm, but the intent differs, so the two
            // PendingIntents stay separate.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, parseId(nid), click,
                    PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
            // Falls back to a system icon when the app icon id cannot be resolved.
            int icon = Res.getMipMapID("app_icon");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon > 0 ? icon : android.R.drawable.ic_popup_reminder)
                    .setContentTitle("节目预约提醒")
                    .setContentText("您预约的节目《" + readProgramName(data) + "》开始了")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            manager.notify(parseId(nid), builder.build());
        }

        /**
         * Reads the fields Gson wrote from EPGDetailBean. Malformed JSON or a missing field gives
         * null here, so the table lookup finds no row, and an empty name in readProgramName.
         */
        private static String readEpgId(String data) {
            try {
                return gson.fromJson(data, JsonObject.class).get("ID").getAsString();
            } catch (Exception e) {
                return null;
            }
        }

        private static String readProgramName(String data) {
            try {
                return gson.fromJson(data, JsonObject.class).get("ProgramName").getAsString();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
