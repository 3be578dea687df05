/*
 * Integer codes for the kinds of content and destinations an item can open. NewsListBean.Route
 * switches on THIRD_APP, OPEN_WXMINIPROGRAM, LIVEGOODSHOME and LIVEGOODSDETAIL, and sends every
 * other code to the common detail screen. ChannelItem.getArticleType turns Node into Node_10001
 * when the item has child channels.
 */
package com.android.jsbcmasterapp.model;

/**
 * Codes are compared as plain ints and are not declared in numeric order, so check the whole list
 * for a clash before adding a new value.
 */
public class ArticleType {

	/** 一般图文 10 */
	public static final int GraphText = 10;
	/** 链接 20 */
	public static final int Link = 20;
	/** 第三方app */
	public static final int THIRD_APP = 21;
	/** 图组 30 */
	public static final int PicSet = 30;
	/** 视频 40 */
	public static final int Video = 40;

	/** 音频 50 */
	public static final int Audio = 50;

	/** 专辑 51 */
	public static final int AudioAlbum = 51;

	/** Live 70 */
	public static final int Live = 70;

	/** TVlive 80 */
	public static final int TVLive = 80;

	/** 视界 81 */
	public static final int AudioLive = 81;

	/** Feature 60 */
	public static final int Feature = 60;

	/** Column 61 */
	public static final int Column = 61;

	/** Question 90*/
	public static final int Question = 90;

	/** PublicService 91 */
	public static final int PublicService = 91;

	/** 消息中心 110 */
	public static final int MessageCenter = 110;

	/** 节点Node 100 */
	public static final int Node = 100;

	/** 节点Node 10001*/
	public static final int Node_10001 = 10001;

	/** 媒体Publisher 120 */
	public static final int PublisherIndex = 120;

	/** 媒体Publisher Detail 121 */
	public static final int PublisherDetail = 121;

	/** 现场 */
	public static final int OnScene = 122;

	//现场记者
	public static final int OnSceneReporterDetail = 123;

	public static final int YOUZAN = 180;

	/**
	 * Declared after YOUZAN although its value is lower; the order of declarations carries no
	 * meaning.
	 */
	public static final int DUI_BA = 170;

	/** 城市故事 190 */
	public static final int CityStory = 190;

	/** 个人故事200 */
	public static final int PersonalStory = 200;

	//跳转微信小程序
	public static final int OPEN_WXMINIPROGRAM = 140;

	//商城首页
	public static final int LIVEGOODSHOME = 160;

	//第三方商城详情
	public static final int LIVEGOODSDETAIL = 161;

	public static final int SECTIONLIST = 130;

	public static final int SECTIONLIST_GOVERMENT = 131;

	//圈子，动态
	public static final int CommunityCircle = 1851;
	//圈子，话题
	public static final int CommunityTopic = 1852;
}
