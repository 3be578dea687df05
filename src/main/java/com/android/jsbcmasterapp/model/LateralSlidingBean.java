/*
 * News bean for items in a horizontally sliding list. It adds two flags to the detail bundle and
 * routes a tap either through the inherited Route or through a Route method found by reflection on
 * the class TypeUtils gives for the article type.
 */
package com.android.jsbcmasterapp.model;

import android.content.Context;
import android.os.Bundle;

import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.TypeUtils;

import java.lang.reflect.Method;

/**
 * 左右滑动bean
 */
public class LateralSlidingBean extends NewsListBean {

    @Override
    public void setParams(Bundle bundle, NewsListBean bean) {
        // Both flags are set before super.setParams, which sets isImageTranslucentTheme to true
        // again.
        bundle.putBoolean("from_list", true);
        bundle.putBoolean("isImageTranslucentTheme", true);
        super.setParams(bundle, bean);
    }

    public void slidingRoute(Context context, LateralSlidingBean newsListBean) {
        try {
            // Types registered in ModuleConfig.classNames go straight to the inherited Route;
            // other types use their own class.
            if (ModuleConfig.classNames.containsKey(newsListBean.articleType)) {
                Route(context, newsListBean);
            } else {
                Class<?> className = TypeUtils.getBean(newsListBean.articleType);
                Method method = className.getDeclaredMethod("Route",
                        new Class[]{Context.class, NewsListBean.class});
                method.invoke(className.newInstance(), context, newsListBean);
            }
        } catch (Exception e) {
            // Any failure, such as no class for the type, no declared Route, or no usable
            // constructor, falls back to the default routing.
            Route(context, newsListBean);
        }
    }
}
