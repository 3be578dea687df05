package com.android.jsbcmasterapp.onscene.beans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.onscene.activitys.ReporterDetailActivity;

/**
 * Reporter detail data built on NewsListBean, adding profile fields such as photo, follow state,
 * counts and introduction. Both overrides key on the item's extraId: setParams adds it to the
 * Bundle, and Route opens ReporterDetailActivity with it under "id".
 */
public class ReporterDetailBean extends NewsListBean {
    public String publishId;
    public int channelId;
    public String photo;
    public NavInfoBean navInfo;
    public int isSubscribe;
    public int articleNum;
    public int favCount;
    public String backgroundImage;
    public String count;
    public String introduction;


    @Override
    public void setParams(Bundle params, NewsListBean bean) {
        // This key is put before super.setParams runs, so the superclass can still overwrite or
        // add to it.
        params.putString("extraId", bean.extraId);
        super.setParams(params, bean);
    }

    /**
     * The target id is read from contextItem, not from this bean's own fields.
     */
    @Override
    public void Route(Context appContext, NewsListBean contextItem) {
        appContext.startActivity(new Intent(appContext, ReporterDetailActivity.class)
                .putExtra("id", contextItem.extraId));
    }
}
