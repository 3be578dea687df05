/*
 * Static helpers for preference storage, version info, time formatting, input checks, URL edits,
 * view sizing, files and launching other apps. Every preference method goes through getPrefs to
 * the single private file PREFS_NAME, also opened by SpUtil; readers catch ClassCastException and
 * return the default when a key holds another type. The time helpers share toMillis and
 * formatSeconds, so seconds-versus-milliseconds detection and mm:ss output agree across methods.
 * Image saving goes through prepareFile, which falls back to a cache directory, and the app
 * launchers throw ActivityNotFoundException for the caller to report. isActive and lastClickTime
 * are the only mutable static state.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.jsbcmasterapp.Res;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：本地存储（同一个 SharedPreferences 文件）、时间格式化、尺寸换算、文件读写、键盘等
 */
public class Utils {

    /**
     * 所有偏好设置保存在同一个文件中（SpUtil 也使用该文件）
     */
    static final String PREFS_NAME = "jsbcmasterapp_config";

    /**
     * 主页面是否在运行（推送点击时决定直接跳转还是先启动欢迎页）
     */
    public static boolean isActive = false;

    /**
     * Default pattern for calcTimeDiff and for the date-string fallback in getTimeValueForNews.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Minimum gap in milliseconds between accepted clicks in isNotFastClick.
     */
    private static final int FAST_CLICK_DELAY = 800;
    /**
     * Time of the last accepted click; starting at 0 means the first call always passes.
     */
    private static long lastClickTime = 0;

    /**
     * Eleven digits: 1, then 3–9, then nine more, e.g. 13812345678 matches and 12812345678 does
     * not.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Optional area code (0 plus 2–3 digits, optional hyphen), a 7–8 digit number, then an
     * optional hyphen with a 1–6 digit extension, e.g. 010-12345678-123 or 12345678.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");

    private static SharedPreferences getPrefs(Context context) {
        // Resolving through the application context makes any Context passed in open the same
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ 本地存储

    public static void saveData(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String obtainData(Context context, String key, String defValue) {
        try {
            return getPrefs(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void saveIntData(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int obtainIntData(Context context, String key, int defValue) {
        try {
            return getPrefs(context).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void saveLongData(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long obtainLongData(Context context, String key, long defValue) {
        try {
            return getPrefs(context).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean obtainBooleanData(Context context, String key, boolean defValue) {
        try {
            return getPrefs(context).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * 保存开放平台（微博、微信、QQ）的配置，供分享与第三方登录读取
     */
    public static void registerPlatform(Context context, String sinaAppKey, String sinaAppSecret,
                                        String weiXinAppId, String weiXinAppSecret, String weiXinMiniProgramId,
                                        String qqAppKey, String qqAppSecret) {
        // All seven keys go into one editor and one apply; a null argument removes that key, as
        // SharedPreferences treats putString with null as remove.
        getPrefs(context).edit()
                .putString("sinaAppKey", sinaAppKey)
                .putString("sinaAppSecret", sinaAppSecret)
                .putString("weiXinAppId", weiXinAppId)
                .putString("weiXinAppSecret", weiXinAppSecret)
                .putString("weiXinMiniProgramId", weiXinMiniProgramId)
                .putString("QQAppKey", qqAppKey)
                .putString("QQAppSecret", qqAppSecret)
                .apply();
    }

    // ------------------------------------------------------------------ 版本

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic fields; any failure is logged and null is returned,
            // which callers turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前版本名，如 "1.0.0"
     */
    public static String obtainCurrentVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 当前版本号
     */
    @SuppressWarnings("deprecation")
    public static int obtainCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int versionCode field is deprecated on newer platforms, hence the warning
        // suppression.
        return info == null ? 0 : info.versionCode;
    }

    public static int obtainVersionCode(Context context) {
        return obtainCurrentVersionCode(context);
    }

    /**
     * 追加到 WebView UserAgent 之后的应用标识
     */
    public static String getUA(Context context) {
        // The leading space lets the result be appended straight onto an existing UA, e.g. "
        // jsbcmasterapp/1.0.0 (pkg)".
        return " jsbcmasterapp/" + obtainCurrentVersion(context) + " (" + context.getPackageName() + ")";
    }

    // ------------------------------------------------------------------ 时间

    public static String addZero(int num) {
        // Only 0–9 are padded: 5 gives "05", 12 gives "12", -3 gives "-3".
        return num < 10 && num >= 0 ? "0" + num : String.valueOf(num);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 形式的时间转为毫秒时间戳，无法解析时返回 0
     */
    public static long calcTimeDiff(String time) {
        // Returns an absolute epoch time in milliseconds, not a difference; it only delegates to
        // changeDate2Stamp.
        return calcTimeDiff(time, DEFAULT_DATE_FORMAT);
    }

    public static long calcTimeDiff(String time, String format) {
        return changeDate2Stamp(time, format);
    }

    /**
     * 按格式把日期字符串转为毫秒时间戳，无法解析时返回 0
     */
    public static long changeDate2Stamp(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // A new formatter per call keeps SimpleDateFormat, which keeps parse state, from being
            // shared between threads; the input is trimmed first.
            Date d = new SimpleDateFormat(format, Locale.CHINA).parse(date.trim());
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 时间戳（毫秒；10 位以内按秒）按格式输出，不是数字时原样返回
     */
    public static String changeTimestamp2Date(String timestamp, String format) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        String value = timestamp.trim();
        SimpleDateFormat out = new SimpleDateFormat(format, Locale.CHINA);
        try {
            // "1600000000" is below the seconds threshold and multiplied by 1000; "2020-01-01"
            // fails to parse and is returned as given.
            long stamp = Long.parseLong(value);
            return out.format(new Date(toMillis(stamp)));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static long toMillis(long stamp) {
        // 10 位及以下视为秒
        return Math.abs(stamp) < 100000000000L ? stamp * 1000 : stamp;
    }

    /**
     * 播放时长（毫秒）格式化为 mm:ss，超过一小时为 HH:mm:ss
     */
    public static String generateTime(long time) {
        // Negative input clamps to 0, and integer division drops partial seconds: 65999 ms is 65
        // s, giving "01:05".
        long totalSeconds = Math.max(0, time / 1000);
        return formatSeconds(totalSeconds, false);
    }

    /**
     * 秒数格式化为时间，showHour 为 true 时总是输出 HH:mm:ss
     */
    public static String generateTime(int seconds, boolean showHour) {
        return formatSeconds(Math.max(0, seconds), showHour);
    }

    private static String formatSeconds(long totalSeconds, boolean showHour) {
        // 3725 s splits into 1 h, 2 min, 5 s for "01:02:05"; hours are not capped, so 90000 s
        // gives "25:00:00".
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (showHour || hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        // Under an hour without showHour, e.g. 125 s gives "02:05".
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 媒体时长（秒）格式化为 mm:ss / HH:mm:ss
     */
    public static String getTime(int duration) {
        return formatSeconds(Math.max(0, duration), false);
    }

    /**
     * 日期中的日，如 "05"
     */
    public static String getDay(long time) {
        // Formatted in the device's default time zone.
        return new SimpleDateFormat("dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 日期中的月份与年份，如 "Dec 2020"
     */
    public static String getMonthYear(long time) {
        // English locale is fixed so the month abbreviation stays English whatever the device
        // language.
        return new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * 列表中的相对时间：刚刚、n分钟前、n小时前、昨天，更早显示日期
     */
    public static String getTimeValueForNews(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long stamp;
        try {
            // A number is tried first, then a "yyyy-MM-dd HH:mm:ss" string; input that is neither
            // is returned unchanged.
            stamp = toMillis(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            stamp = changeDate2Stamp(time, DEFAULT_DATE_FORMAT);
            if (stamp == 0) {
                return time;
            }
        }
        long now = System.currentTimeMillis();
        // A future timestamp gives a negative diff and falls into "刚刚".
        long diff = now - stamp;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Division floors: 150000 ms ago gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // 24–48 hours is judged by elapsed time, not by calendar day.
        if (diff < 48 * 60 * 60 * 1000L) {
            return "昨天";
        }
        SimpleDateFormat sameYear = new SimpleDateFormat("yyyy", Locale.CHINA);
        // Year strings are compared in the default time zone; same year shows "MM-dd", otherwise
        // the full date.
        if (sameYear.format(new Date(now)).equals(sameYear.format(new Date(stamp)))) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(stamp));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(stamp));
    }

    // ------------------------------------------------------------------ 校验

    /**
     * 手机号（11 位，1 开头）
     */
    public static boolean isMobile(CharSequence mobile) {
        // The value is trimmed first, so " 13812345678 " passes.
        return !TextUtils.isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile.toString().trim()).matches();
    }

    /**
     * 联系电话：手机号或固定电话（可带区号、分机号）
     */
    public static boolean isPhoneNumberValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String value = phone.trim();
        return MOBILE_PATTERN.matcher(value).matches() || PHONE_PATTERN.matcher(value).matches();
    }

    /**
     * 防止重复点击：距上次有效点击不足 800 毫秒时返回 false
     */
    public static synchronized boolean isNotFastClick() {
        // Synchronized so two threads cannot both pass inside one window; only accepted clicks
        // move lastClickTime, so taps that keep coming do not extend the lockout.
        long now = System.currentTimeMillis();
        // With last 1000, a click at 1700 (gap 700) is rejected and one at 1800 (gap 800)
        // accepted.
        if (now - lastClickTime >= FAST_CLICK_DELAY) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * 手机号中间四位显示为 *，如 138****5678
     */
    public static String hideFourNumberToStar(String phone) {
        // Null, empty or shorter than 7 chars is returned unchanged.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        // Keeps the first 3 chars and everything from index 7: "13812345678" becomes
        // "138****5678", and a 7-char input becomes its first 3 plus "****".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // ------------------------------------------------------------------ 地址

    /**
     * 补全网页地址：缺少协议时加上 http://
     */
    public static String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String value = url.trim();
        String lower = value.toLowerCase(Locale.ROOT);
        // The prefix check uses a lower-cased copy, but the trimmed value keeps its original case.
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("javascript:") || lower.startsWith("about:")) {
            return value;
        }
        if (value.startsWith("//")) {
            return "http:" + value;
        }
        return "http://" + value;
    }

    /**
     * 在地址后追加查询参数，已有 ? 时用 & 连接
     */
    public static String getUrlAppendParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        if (url.contains("?")) {
            // "a?x=1" with "y=2" gives "a?x=1&y=2", and "a?" with "y=2" gives "a?y=2".
            return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + param;
        }
        return url + "?" + param;
    }

    /**
     * 资源名转换：图标名（拼音等）统一为小写，便于按名字查找图片资源
     */
    public static String exChange(String str) {
        if (str == null) {
            return "";
        }
        // The root locale keeps lower-casing independent of device language.
        return str.trim().toLowerCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ 尺寸与视图

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 测量视图尺寸：type 0 为宽，1 为高
     */
    public static int getSize(View view, int type) {
        if (view == null) {
            return 0;
        }
        // UNSPECIFIED lets the view report the size it wants; this replaces its current measured
        // size, and any type other than 0 returns height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return type == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    public static void resetViewSize(ImageView view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet added to a parent may have no params, so plain ViewGroup params are
            // created.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setTextSizeSP(TextView textView, float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 给 TextView 设置图标：direction 0 左、1 上、2 右、3 下
     */
    public static void setDrawable(Context context, int direction, TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        // resId ≤ 0 gives a null drawable, which clears all four compound drawables.
        Drawable drawable = resId > 0 ? ContextCompat.getDrawable(context, resId) : null;
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        switch (direction) {
            case 0:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 1:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case 3:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
            // Any direction outside 0, 1 and 3 places the drawable on the right.
            case 2:
            default:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
        }
    }

    /**
     * 把视图内容绘制成图片
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out is measured and laid out at its wanted size, at least
        // 1×1 since createBitmap rejects zero sizes.
        if (width <= 0 || height <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's token still identifies the window.
            focus = activity.getWindow().getDecorView();
        }
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyBoard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // A view that cannot take focus ignores requestFocus, so focus is enabled first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 页面进入动画
     */
    public static void redirectTransition(Activity activity) {
        if (activity != null) {
            // Exit animation 0 leaves the outgoing page without animation.
            activity.overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    // ------------------------------------------------------------------ 文件

    /**
     * 读取 assets 下的文本文件，失败时返回空字符串
     */
    public static String readAssets(Context context, String fileName) {
        try {
            // readStream closes the stream when done.
            return readStream(context.getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取文本：先找应用私有目录（或绝对路径）下的文件，没有时读 assets
     */
    public static String readFile(Context context, String fileName) {
        try {
            // A leading "/" means an absolute path; anything else is relative to the private files
            // directory.
            File file = fileName.startsWith("/") ? new File(fileName) : new File(context.getFilesDir(), fileName);
            if (file.isFile()) {
                return readStream(new FileInputStream(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the file is missing, not a regular file, or reading failed.
        return readAssets(context, fileName);
    }

    private static String readStream(InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        // Decoded as UTF-8; closing the reader also closes the wrapped stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * 图片保存为 jpg 文件，返回文件路径；目录不可写时改存到应用缓存目录
     */
    public static String createFile(Context context, Bitmap bitmap, String folder, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = prepareFile(context, folder, fileName);
        if (file == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 JPEG; JPEG keeps no alpha, so transparent areas are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on success and on failure; close errors are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * 图片资源保存为 jpg 文件（已存在时直接返回），返回文件路径
     */
    public static String createFile(Context context, int resId, String folder, String fileName) {
        File target = prepareFile(context, folder, fileName);
        // An existing non-empty file of that name is reused without decoding again.
        if (target != null && target.exists() && target.length() > 0) {
            return target.getPath();
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // decodeResource gives null for resources that are not bitmaps, such as vector
            // drawables; those are drawn at intrinsic size, at least 1 since some drawables report
            // -1.
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null) {
                    int w = Math.max(1, drawable.getIntrinsicWidth());
                    int h = Math.max(1, drawable.getIntrinsicHeight());
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no bitmap could be made, this returns null.
        return createFile(context, bitmap, folder, fileName);
    }

    private static File prepareFile(Context context, String folder, String fileName) {
        String name = fileName == null ? "" : fileName;
        // Leading slashes are stripped so the name stays inside the directory: "/a.jpg" becomes
        // "a.jpg".
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        if (TextUtils.isEmpty(name)) {
            // An empty name becomes "<current millis>.jpg".
            name = System.currentTimeMillis() + ".jpg";
        }
        if (!TextUtils.isEmpty(folder)) {
            File dir = new File(folder);
            // The folder must exist or be creatable and also be writable; otherwise the cache
            // fallback below is used.
            if (dir.isDirectory() || dir.mkdirs()) {
                if (dir.canWrite()) {
                    return new File(dir, name);
                }
            }
        }
        // The external cache can be null when that storage is unavailable, so the internal cache
        // is used.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * 文件或目录的大小（字节）
     */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Directory sizes are summed recursively; an empty or unlistable directory counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化，如 0B、12.50KB、3.20MB
     */
    public static String formetFileSize(long size) {
        // Zero and negative sizes both give "0B".
        if (size <= 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            // Under 1024 shows whole bytes; above that two decimals: 12800 gives "12.50KB",
            // 3355443 gives "3.20MB".
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除目录下的所有文件，deleteThisPath 为 true 时连同该目录一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        deleteFile(new File(filePath), deleteThisPath);
    }

    private static void deleteFile(File file, boolean deleteThis) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always deleted; only the top-level path honours the flag, so
                    // false empties a directory, and on a plain file false does nothing.
                    deleteFile(child, true);
                }
            }
        }
        if (deleteThis) {
            file.delete();
        }
    }

    /**
     * 用系统中能打开该类型的应用打开文件
     */
    public static void openFileInSystem(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (mime == null) {
            mime = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, mime);
            // No matching app, or a path the provider does not cover, throws and is reported by a
            // toast.
            activity.startActivity(Intent.createChooser(intent, "打开文件"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(activity, "没有可以打开该文件的应用");
        }
    }

    // ------------------------------------------------------------------ 打开第三方应用

    /**
     * 按 scheme 地址打开第三方应用。activityConfigs 为 [包名] 或 [包名, Activity 类名]，
     * opts 中的键值作为参数传入。无法打开时抛出异常，由调用方提示。
     */
    public static void openAppByScheme(Context context, String url, String[] activityConfigs, JSONObject opts) {
        Intent intent;
        // A URL takes priority; without one the package's launch intent is used.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (activityConfigs != null && activityConfigs.length > 0) {
            intent = context.getPackageManager().getLaunchIntentForPackage(activityConfigs[0]);
            if (intent == null) {
                throw new ActivityNotFoundException("app not installed: " + activityConfigs[0]);
            }
        } else {
            throw new ActivityNotFoundException("no url");
        }
        if (activityConfigs != null) {
            // With a class name the intent targets that exact component; with only a package it
            // resolves within that app.
            if (activityConfigs.length > 1 && !TextUtils.isEmpty(activityConfigs[1])) {
                intent.setComponent(new ComponentName(activityConfigs[0], activityConfigs[1]));
            } else if (activityConfigs.length > 0 && !TextUtils.isEmpty(activityConfigs[0])) {
                intent.setPackage(activityConfigs[0]);
            }
        }
        putExtras(intent, opts);
        // Starting an activity from a non-Activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 按包名（及 Activity 类名）打开第三方应用；未安装时抛出异常，由调用方提示
     */
    public static void openAppByActivityName(Context context, String packageName, String activityName) {
        if (TextUtils.isEmpty(packageName)) {
            throw new ActivityNotFoundException("no package");
        }
        Intent intent;
        if (TextUtils.isEmpty(activityName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                throw new ActivityNotFoundException("app not installed: " + packageName);
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, activityName));
            // Resolving first makes a missing activity fail with a clear message before
            // startActivity.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new ActivityNotFoundException("activity not found: " + activityName);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void putExtras(Intent intent, JSONObject opts) {
        if (opts == null) {
            return;
        }
        Iterator<String> keys = opts.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = opts.opt(key);
            // Integer, Long, Boolean and Double keep their types; null and JSONObject.NULL are
            // skipped; anything else, nested objects included, becomes a string, e.g.
            // {"id":5,"tag":"a"} gives int 5 and String "a".
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value != null && value != JSONObject.NULL) {
                intent.putExtra(key, String.valueOf(value));
            }
        }
    }
}
