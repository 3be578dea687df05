/*
 * Keeps the context, GT3 helper and config bean passed to its constructor in private fields;
 * execute takes no arguments and returns nothing.
 */
package com.android.jsbcmasterapp.geetest;

import android.content.Context;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;

public class RequestAPI1 {
   private GT3GeetestUtils gt3GeetestUtils;
   private GT3ConfigBean gt3ConfigBean;
   private Context context;

   public RequestAPI1(Context context,GT3GeetestUtils gt3GeetestUtils, GT3ConfigBean gt3ConfigBean){
        this.gt3GeetestUtils = gt3GeetestUtils;
      this.gt3ConfigBean = gt3ConfigBean;
      this.context = context;
    }
    public void execute(){
   }
}
