/*
 * Holds one shared instance, created on first use and reached through getInstance, plus a static
 * network check. isNetworkAvailable asks the system connectivity service for every known network
 * and answers true once any of them is connected.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class LoginUtil {

    /**
     * Holder class: the instance is built only when getInstance first touches this class, and
     * class initialization guarantees it is built once even across threads.
     */
    private static final class LoginUtilInstance{
        private static final LoginUtil instance=new LoginUtil();
    }
    public static LoginUtil getInstance(){
        return LoginUtilInstance.instance;
    }
    public interface OnLoginListener{

    }
    public OnLoginListener loginListener;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
        ;

    };

    /**
     * Returns false when the connectivity service is absent or reports no networks; otherwise
     * returns true at the first CONNECTED entry, so one connected network out of three is enough.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void otherLogin(String str, OnLoginListener onLoginListener){

    }

}
