/*
 * Gson target for both the lawyer list and the single-lawyer detail in DisputeBiz, filled by
 * matching JSON key names.
 */
package com.android.jsbcmasterapp.solveproblem.model;

import com.android.jsbcmasterapp.model.BaseBean;

public class Lawyers extends BaseBean {

    public String id;

    //名字
    public String name;

    //照片
    public String avatar;

    //从业范围
    public String category;

    //擅长
    public String goodAt;

    //律所
    public String lawFirm;

    //介绍
    public String intro;

    //维权咨询页面律师选取标记
    public int ConsultOrShow;
}
