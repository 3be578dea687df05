/*
 * One content piece of a picture-and-text live message. The fields that matter depend on type: for
 * example, an image (type 1) uses imgUrl, width and height.
 */
package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 图文直播中的一段内容：type 0 文字，1 图片，2 视频
 */
public class GraphicDetailBean extends BaseBean {
    public int type;
    public String content;
    public String imgUrl;
    public double width;
    public double height;
    public String playUrl;
    public String playCover;
}
