/*
 * Saves Java-serialized objects as files under files/object_cache, one file per key, and reads
 * them back. Writes and reads are synchronized on the single shared instance, so within this
 * process they cannot interleave. A failed write or an unreadable file is deleted, so the next
 * read of that key returns null. loadNewslistCache reads a channel's news list and returns it only
 * if it is a NavChildBean.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.NavChildBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 列表数据的离线缓存：对象序列化后按 key 存到应用私有目录
 */
public class CacheUtils {

    /**
     * Subdirectory of the app's internal files directory; getFile creates it on demand.
     */
    private static final String CACHE_DIR = "object_cache";
    private static final CacheUtils instance = new CacheUtils();

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        return instance;
    }

    /**
     * Slashes and backslashes become underscores, so "news/1" and "news_1" share one file.
     */
    private File getFile(Context context, String key) {
        File dir = new File(context.getApplicationContext().getFilesDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // key 只作文件名，去掉路径分隔符
        return new File(dir, key.replace('/', '_').replace('\\', '_'));
    }

    /**
     * 写入缓存，对象须可序列化；object 为 null 时删除该缓存
     */
    public synchronized void writeObjectToFile(Context context, String key, Object object) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        File file = getFile(context, key);
        // Null or any non-Serializable object deletes the stored file, which is how a key is
        // cleared.
        if (!(object instanceof Serializable)) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, and a failed write removes the partial
            // file in the catch below.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 读取缓存，没有或读取失败时为 null
     */
    public synchronized Object readObjectFromFile(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        File file = getFile(context, key);
        // A missing file, or a directory with that name, returns null without opening a stream.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Returns whatever object was stored, so callers must check its type, as
            // loadNewslistCache does.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // 类结构变化等导致的旧缓存不可用，删除
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached only after a read failure, once the bad file has been deleted.
        return null;
    }

    /**
     * 栏目列表的缓存（ItemFragment 以 "newslist_" + 栏目 id 写入）
     */
    public NavChildBean loadNewslistCache(Context context, String channelId) {
        // A null channelId reads the key "newslist_null". An object of another type under the key
        // gives null.
        Object object = readObjectFromFile(context, "newslist_" + channelId);
        return object instanceof NavChildBean ? (NavChildBean) object : null;
    }
}
