/*
 * News-list entry that adds a translucent image theme flag to the launch bundle, then applies the
 * base parameters.
 */
package com.android.jsbcmasterapp.solveproblem.model;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 行天下
 */
public class SolveDisputeBean extends NewsListBean {


    @Override
    public void setParams(Bundle bundle, NewsListBean bean) {
        // Written before the super call, so if the base class writes this same key, its value
        // replaces this one.
        bundle.putBoolean("isImageTranslucentTheme",true);
        super.setParams(bundle, bean);
    }


}
