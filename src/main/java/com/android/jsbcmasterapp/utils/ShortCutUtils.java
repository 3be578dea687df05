/*
 * Creates a home-screen shortcut that opens the app's Welcome activity, carrying the article id,
 * module name, type and an isShortCut flag as extras. addShortcut sends the launcher's
 * INSTALL_SHORTCUT broadcast, and addShortCutAboveN asks ShortcutManagerCompat to pin a shortcut,
 * with ShortCutReceiver as the callback. Neither method chooses between the two paths; the caller
 * decides which one to call.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.android.jsbcmasterapp.service.ShortCutReceiver;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;

public class ShortCutUtils {

    public static void addShortcut(Activity activity,String categoryId, String articleTitle, Bitmap pictureBitmap, int articleType, String appId) {
        // Only launchers that still listen for this broadcast act on it; nothing reports back
        // whether the shortcut was created.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");// 添加shortcut的Intent

        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, articleTitle);
        // 是否允许重复创建
        shortcut.putExtra("duplicate", false);

        // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, pictureBitmap);

        // The target is named by a class-name string, so renaming Welcome would break the shortcut
        // without a compile error.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("id",categoryId);
        shortcutIntent.putExtra("isShortCut",true);
        shortcutIntent.putExtra("moduleName",appId);
        shortcutIntent.putExtra("articleType",articleType);
        shortcutIntent.setClassName(activity.getPackageName(),"com.android.jsbcmasterapp.Welcome");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        activity.sendBroadcast(shortcut);


    }

    public static void addShortCutAboveN(Context context , String cid, String articleTitle, Bitmap articleBitmap, int articleType, String appId){
        // When pinning is not supported, the method does nothing and shows no dialog.
        if(ShortcutManagerCompat.isRequestPinShortcutSupported(context)){
            Intent shortcutIntent = new Intent();
            shortcutIntent.setClassName(context.getPackageName(),"com.android.jsbcmasterapp.Welcome");
            shortcutIntent.putExtra("id",cid);
            shortcutIntent.putExtra("isShortCut",true);
            // Here "duplicate" is an extra on the launch intent, not on the pin request.
            shortcutIntent.putExtra("duplicate",true);
            shortcutIntent.putExtra("moduleName",appId);
            shortcutIntent.putExtra("articleType",articleType);
            // A shortcut intent must have an action, so ACTION_VIEW is required for build() to
            // succeed.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // cid is used as the shortcut id, so requests with the same cid refer to the same
            // shortcut.
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context,cid)
                    .setIcon(IconCompat.createWithBitmap(articleBitmap))
                    .setShortLabel(articleTitle)
                    .setIntent(shortcutIntent)
                    .build();
            Intent shortCutCallbackIntent = new Intent(context, ShortCutReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call, so
            // the callback always carries the latest intent.
            PendingIntent shortCutCallBack = PendingIntent.getBroadcast(context, 0, shortCutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            boolean result = ShortcutManagerCompat.requestPinShortcut(context,shortcutInfo,shortCutCallBack.getIntentSender());
            //result为false，表示创建快捷方式失败
            if(!result){
                GeneralNoticeSingleDialog generalNoticeSingleDialog =  new GeneralNoticeSingleDialog(context,"创建快捷方式失败，请手动开启创建桌面快捷方式权限！");
                // The sure button only closes the notice; it takes no further action.
                generalNoticeSingleDialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
                    @Override
                    public void onSure() {
                    }
                };
                generalNoticeSingleDialog.show();
            }
        }

    }
}
