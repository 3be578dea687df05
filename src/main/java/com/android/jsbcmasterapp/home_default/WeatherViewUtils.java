/*
 * Weather view helper; getView finds a child by id and casts it unchecked to the caller's View
 * type, so a mismatch fails at the caller.
 */
package com.android.jsbcmasterapp.home_default;

import android.content.Context;
import android.view.View;

public class WeatherViewUtils {

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View parent, int id){
        return (T) parent.findViewById(id);
    }


    /**
     * 更新天气布局
     * @param view
     */
    public void showWeather(Context context, View view){

    }

}
