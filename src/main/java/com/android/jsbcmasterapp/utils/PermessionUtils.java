/*
 * Wraps runtime permission checks, treating every permission as granted below API 23.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermessionUtils {
    //判断权限
    public static boolean checkPermession(Context cotext, String permessionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cotext.checkSelfPermission(permessionName) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //申请权限
    public static boolean checkRequestPermession(Context cotext, String[] permessionName, int code) {
        // Stops at the first missing permission and requests the whole array at once with the
        // given code, returning false; the context must be an Activity for the cast. True means
        // all were already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (String str:permessionName) {
                if (cotext.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) cotext).requestPermissions(permessionName, code);
                    return false;
                }
            }

        }
        return true;
    }
}
