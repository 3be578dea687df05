/*
 * Holds int codes that each name one layout for an item in a news list, with a Chinese comment
 * describing each layout. The general styles use values from 0 to 210, mostly multiples of ten.
 * The codes from 90001 to 90004 are kept apart for special cases, such as topic more-news rows and
 * the public service icon grids, so they cannot clash with the general range.
 */
package com.android.jsbcmasterapp.model;

public class ViewTypeConst {

    /**
     * 0 纯文字
     */
    public static final int JSBCShowTypePureText = 0;

    /**
     * Standard image style. Codes 11 and 12 below are its variants, with the image placed on the
     * left or on the right of the title.
     */
    public static final int JSBCShowTypeStandardImage = 10;
    /**
     * 2 左图+标题，图片在左侧
     */
    public static final int JSBCShowTypeStandardImageLeft = 11;

    /**
     * 3 左图+标题，图片在右侧
     */
    public static final int JSBCShowTypeStandardImageRight = 12;
    /**
     * 6.单图中，总体图大于高
     */
    public static final int JSBCShowTypeImageMiddle = 40;
    /**
     * 7.单图中 ，总体图标准
     */
    public static final int JSBCShowTypeImageMiddleStandard = 50;
    /**
     * 8.横滑动
     */
    public static final int JSBCShowTypeLateralSliding = 62;
    /**
     * 9.三图-小图片
     */
    public static final int JSBCShowTypeThreeSmallImages = 80;
    /**
     * 10.多图
     */
    public static final int JSBCShowTypeThreeImages = 90;

    /**
     * 12.视频类型
     */
    public static final int JSBCShowTypeVideoExc = 110;
    /**
     * 12.电台
     */
    public static final int JSBCShowTypeBoardcastVideo = 120;
    /**
     * 13.直播
     */
    public static final int JSBCShowTypeInterfaceLiveVideo = 130;
    /**
     * 14. 服务号
     */
    public static final int JSBCShowTypeServiceExc = 140;
    /**
     * 15. 服务号标题
     */
    public static final int JSBCShowTypeServiceBanner = 150;
    /**
     * 18. 专题模式
     */
    public static final int JSBCShowTypeSpecialExc = 160;

    /**
     * 现场快讯只显示文本
     */
    public static final int LCShowTypeOnSiteOnlyText = 170;

    /**
     * 现场快讯标准样式
     */
    public static final int LCShowTypeOnSiteStandard = 180;

    /**
     * 电视直播
     */
    public static final int JSBCShowTypeTVLive = 200;

    /**
     * 两侧文字
     */
    public static final int JSBCShowTypeTwoSideNews = 210;


    //----------------专门处理一些特新需求

    /**
     * 专题更多新闻
     */
    public static final int JSBCSHOWTYPE_SPECIAL_TOPIC_MORE_NEWS = 90001;

    /**
     * 公共服务号图标排列样式(双数)
     */
    public static final int JSBCSHOWTYPE_PUBLIC_SERVICE_EVEN = 90002;

    /**
     * 公共服务号图标排列样式(单数)
     */
    public static final int JSBCSHOWTYPE_PUBLIC_SERVICE_ODD = 90003;

    /**
     * 公共服务下方列表样式
     */
    public static final int JSBCSHOWTYPE_PUBLIC_SECTIONLIST = 90004;
}
