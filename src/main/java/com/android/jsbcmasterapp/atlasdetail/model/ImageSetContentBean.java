/*
 * One picture of an atlas, with its title, summary, image URL and position index.
 */
package com.android.jsbcmasterapp.atlasdetail.model;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 图集中的一张图片
 */
public class ImageSetContentBean extends BaseBean {
    public String title;
    public String summary;
    public String imageUrl;
    public int orderIndex;
}
