/*
 * Checks a set of runtime permissions against an activity, can ask the system for the missing ones
 * under request code GET_PERMISSION, and turns the grant results into a callback. The callback
 * given to getPermission is kept in a static field that onRequestPermissionsResult reads. The
 * activity must therefore forward its permission result here after a getPermission call with
 * autoRequest true. A later call replaces or clears that callback.
 */
package com.android.jsbcmasterapp.solveproblem.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtil {

    // 权限请求标识码
    public static final int GET_PERMISSION = 4097;

    /**
     * One slot for the whole process: overlapping requests share it and the most recent
     * getPermission call wins.
     */
    private static VerifyPermissionsCallback callbackMultiple;

    /**
     *
     * @param permissions  权限名称数组
     * @param activity  activity对象
     * @param autoRequest 是否自动请求
     * @param callback 权限请求回调
     * @return 有权限未启用返回true 否则返回false
     */
    public static boolean getPermission(String[] permissions, Activity activity, boolean autoRequest, VerifyPermissionsCallback callback) {

        boolean permissionNotOpen = false;

        // A null or empty array returns false before the stored callback is touched, so an earlier
        // callback stays in place.
        if (permissions == null || permissions.length == 0)
            return false;

        if (autoRequest) {
            callbackMultiple = callback;
        } else {
            // Cleared so that a result arriving after a check-only call fires no callback.
            callbackMultiple = null;
        }

        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();

        // 返回未允许的权限列表
        ArrayList<String> permissionNotOpenList = new ArrayList<>();

        // Below API 23 permissions are granted at install, so the loop is skipped and false is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (String permission : permissions) {
                if (activity.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_GRANTED) {
                    permissionNotOpenList.add(permission);
                }
            }

            if (permissionNotOpenList.size() > 0) {
                permissionNotOpen = true;
                if (autoRequest) {
                    // Only the missing permissions are requested; asking for camera and storage
                    // with camera already granted sends just storage.
                    activity.requestPermissions((String[]) permissionNotOpenList.toArray(new String[permissionNotOpenList.size()]), GET_PERMISSION);
                }
            }

        }

        // True means at least one permission is missing, whether or not a request was sent.
        return permissionNotOpen;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked; an empty result array, as from a cancelled request, is
        // ignored.
        if (grantResults.length > 0) {
            if (callbackMultiple != null) {
                ArrayList<String> permissionsError = new ArrayList<>();
                int index = 0;
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantResults[index] == PackageManager.PERMISSION_GRANTED) {}
                    // index advances once per permission, so each grant result is paired with the
                    // permission at the same position.
                    if (grantResults[index++] == PackageManager.PERMISSION_DENIED) {
                        permissionsError.add(permission);
                    }
                }

                // With no denials the all-granted callback runs; otherwise the denied names are
                // passed in request order.
                if (permissionsError.size() == 0) {
                    callbackMultiple.onPermissionAllGranted();
                } else {
                    callbackMultiple.onPermissionDeny(permissionsError.toArray(new String[0]));
                }
            }
        }
    }

    public interface VerifyPermissionsCallback {

        void onPermissionAllGranted();

        void onPermissionDeny(String[] permissions);
    }

}
