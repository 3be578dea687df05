/*
 * Base for the app's serializable beans, with two empty initConfig hooks that subclasses may
 * override.
 */
package com.android.jsbcmasterapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * bean基类
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public void initConfig(Context context) {
    }

    public void initConfig(Context context, Map<String, Object> data) {
    }

}
