/*
 * Initializes the web JS SDK with the remote service's base address; GovernmentServicesBean calls
 * it from initConfig.
 */
package com.android.jsbcmasterapp.governmentservices.model;

import android.content.Context;

import com.hanweb.android.jssdklib.HanwebJSSDK;

public class GovernmentServicesSetup {
    public void setup(Context context) {
        HanwebJSSDK.initJSSDK(context,"https://www.jszwfw.gov.cn/jmopen/");
    }
}
