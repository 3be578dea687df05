/*
 * Process-wide record of which toolbar class to use. A caller stores a BaseToolBar subclass in
 * aClass, and getTopBar builds a new instance of it for each call. getInstance creates the single
 * manager on first use while holding the class lock.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.base.BaseToolBar;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 报头管理
 */

public class BarManager {

    private static BarManager barManager;

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }

    /**
     * Null until set; while it is unset, getTopBar returns null.
     */
    public Class aClass;
    /**
     * 获取当前实例
     * @return
     */
    public static BarManager getInstance() {
        synchronized (BarManager.class) {
            if (barManager == null) {
                barManager = new BarManager();
            }
        }
        return barManager;
    }

    public BaseToolBar getTopBar(Context context) {
        if (aClass == null) {
            return null;
        }
        try {
            // Needs a constructor that takes exactly a Context; setAccessible allows a non-public
            // one to be used.
            Constructor<?> cons = Class.forName(aClass.getName()).getDeclaredConstructor(Context.class);
            cons.setAccessible(true);
            BaseToolBar baseToolBar = (BaseToolBar) cons.newInstance(context);
            // Width fills the parent and height wraps the content.
            baseToolBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return baseToolBar;
        } catch (IllegalAccessException  | InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Any reflective failure is printed and gives null, so callers must handle a null toolbar.
        return null;
    }
}
