/*
 * Image entry holding a file reference with its width and height.
 */
package com.example.community.model;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 图片Bean
 */

public class ImagesBean extends NewsListBean {
    public String imageaFile;
    public int imageWidth;
    public int imageHeight;
}
