package com.android.jsbcmasterapp.utils;

import java.util.HashMap;

/**
 * 可链式 put 的 HashMap，用来写 JS-SDK 的能力表（JSsdkConfig.configMap）：
 * new MyMap().putVal("title", true).putVal("desc", true)。
 */
public class MyMap extends HashMap<String, Object> {

    /**
     * put 后返回自身，便于连写
     */
    public MyMap putVal(String key, Object value) {
        put(key, value);
        return this;
    }
}
