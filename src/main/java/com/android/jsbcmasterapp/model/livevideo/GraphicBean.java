/*
 * One message in a picture-and-text live feed: the author name and avatar, a timestamp that also
 * serves as the paging cursor, and the message's ordered content pieces.
 */
package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;

/**
 * 图文直播的一条消息
 */
public class GraphicBean extends BaseBean {
    public String nickName;
    public String headUrl;
    /**
     * 发布时间，也是下一页的游标
     */
    public long orderIndex;
    public ArrayList<GraphicDetailBean> contentJson;
}
