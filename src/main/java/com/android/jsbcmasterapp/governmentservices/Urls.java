/*
 * Builds the token endpoint once, at class load, from the "user" server base.
 */
package com.android.jsbcmasterapp.governmentservices;

public class Urls {
    public static String GOVERNMENTSERVICESBEANTOKEN = com.android.jsbcmasterapp.utils.Urls.serverMap.get("user") + "Passportuser/jiangsuzhengwu/token";
}
