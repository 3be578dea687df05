/*
 * Starts optional modules through reflection. Each entry point gets a class name, either from
 * ModuleConfig.modulesMap by key or as a fixed string, and hands it to modelInit. modelInit
 * creates the class with its no-arg constructor and calls one named public method. The "umengapm"
 * methods also need AppSettingConfig.UMAppKeyAndroid to be non-empty, and all four call methods on
 * that same class. Failures are printed and swallowed, so an absent module just leaves its feature
 * off.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.ModuleBean;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 第三方模块初始化
 */
public class AppReportUtils {
    /**
     * 博睿宸初始化
     */
    public static void BRReport(Context context) {
        // If "bonreeapm" is not in the map, init is skipped without an error.
        ModuleBean moduleBean = ModuleConfig.modulesMap.get("bonreeapm");
        if (moduleBean != null) {
            initConfig(context, moduleBean.modelName);
        }
    }

    /**
     * 听云初始化
     */
    public static void TYReport(Context context) {
        ModuleBean moduleBean = ModuleConfig.modulesMap.get("tingyunapm");
        if (moduleBean != null) {
            initConfig(context, moduleBean.modelName);
        }
    }
    /**
     * doraemon
     */
    public static void DRReport(Context context) {
        try {
            // There is no null check here: an absent "doraemonkit" key makes .modelName throw
            // NullPointerException, which the catch below absorbs.
            initConfig(context, ModuleConfig.modulesMap.get("doraemonkit").modelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * uni 小程序初始化
     */
    public static void UNIReport(Context context) {
        try {
            // An absent "unimp" key is handled the same way, through the catch.
            initConfig(context, ModuleConfig.modulesMap.get("unimp").modelName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 有赞初始化
     */
    public static void initYouZanConfig(Context context, String clientId, String appKey) {
        // Both credentials are required; if either is null or empty the method returns before any
        // reflection.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        try {
            Map map = new HashMap();

            map.put("clientId",clientId);
            map.put("appKey",appKey);

            // Uses a fixed class name instead of a modulesMap lookup; initConfig receives the
            // Context and a map holding "clientId" and "appKey".
            modelInit(context, "com.android.jsbcmasterapp.youzan.model.YouZanBean", "initConfig",
                    new Class[]{Context.class, Map.class}, new Object[]{context, map});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 友盟初始化
     */
    public static void initUMReport(Context context) {
        // This guard is shared by every "umengapm" method: no key or no registered module means
        // nothing is called.
        if (TextUtils.isEmpty(AppSettingConfig.UMAppKeyAndroid) ||
                ModuleConfig.modulesMap.get("umengapm") == null) {
            return;
        }
        try {
            Map map = new HashMap();

            map.put("appKey",AppSettingConfig.UMAppKeyAndroid);

            modelInit(context, ModuleConfig.modulesMap.get("umengapm").modelName, "initConfig", new Class[]{Context.class, Map.class}, new Object[]{context, map});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 友盟预初始化
     */
    public static void preInitUMReport(Context context) {
        if (TextUtils.isEmpty(AppSettingConfig.UMAppKeyAndroid) ||
                ModuleConfig.modulesMap.get("umengapm") == null) {
            return;
        }

        try {
            Map map = new HashMap();

            map.put("appKey",AppSettingConfig.UMAppKeyAndroid);

            // Targets the same class as initUMReport but calls preInitConfig, with the key passed
            // in the map under "appKey".
            modelInit(context, ModuleConfig.modulesMap.get("umengapm").modelName, "preInitConfig", new Class[]{Context.class, Map.class}, new Object[]{context, map});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void umResume(Context context) {
        if (TextUtils.isEmpty(AppSettingConfig.UMAppKeyAndroid) ||
                ModuleConfig.modulesMap.get("umengapm") == null) {
            return;
        }
        // No try block is needed here because modelInit catches everything itself.
        modelInit(context, ModuleConfig.modulesMap.get("umengapm").modelName, "onResume", new Class[]{Context.class}, new Object[]{context});
    }

    public static void umPause(Context context) {
        if (TextUtils.isEmpty(AppSettingConfig.UMAppKeyAndroid) ||
                ModuleConfig.modulesMap.get("umengapm") == null) {
            return;
        }
        modelInit(context, ModuleConfig.modulesMap.get("umengapm").modelName, "onPause", new Class[]{Context.class}, new Object[]{context});
    }

    public static void initConfig(Context context, String className) {
        // Shorthand for modules whose entry method takes only a Context.
        modelInit(context, className, "initConfig", new Class[]{Context.class}, new Object[]{context});
    }

    public static void modelInit(Context context, String className, String funcName, Class[] clazz, Object[] objects) {
        try {
            Class<?> clazz1 = Class.forName(className);
            // A new instance is made on every call, so any state the module keeps between calls
            // has to live outside that instance.
            Object o = clazz1.newInstance();
            // getMethod finds only public methods, including inherited ones, whose parameter types
            // match clazz exactly.
            Method method = clazz1.getMethod(funcName, clazz);
            method.invoke(o, objects);
        } catch (Exception e) {
            // Exceptions thrown inside the invoked method arrive wrapped as
            // InvocationTargetException and are printed here as well.
            e.printStackTrace();
        }
    }
}
