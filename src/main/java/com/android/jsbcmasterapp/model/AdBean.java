/*
 * Plain serializable record for one advertisement: its image and title, placement and type codes,
 * a countdown value, and the node and article ids it can lead to.
 */
package com.android.jsbcmasterapp.model;

/**
 * 广告bean
 */
public class AdBean extends BaseBean {
    public String photo;                          //图片地址
    public String title;

    public int adArea;                            //广告区域
    public int position;                          //广告位置
    public int adType;                            //广告类型
    public int period;                            //倒计时

    public String nodeId;                          //节点ID
    public String detailArticleId;                 //跳转内容ID
    public int articleType;
    public String articleId;                      //文章id
}
