/*
 * Data for one news or scene item, extending NewsListBean with images in several sizes, video,
 * audio and live links, share, comment and screenshot flags, like and play counts, and nested
 * sub-items. It has no logic. Most yes/no flags are ints, while HaveVideo and HaveVote are
 * strings, so readers must compare them by the type each one has.
 */
package com.android.jsbcmasterapp.onscene.beans;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

public class SceneBean extends NewsListBean {
    /**
     * Held as a long date value, like PublishDate.
     */
    public long ShowDate;//显示日期
    public int ShowTag;
    public int CanLike;//是否可以点赞
    public String NavID;//频道ID

    public String MyType;//显示类型

    public String Photo;//小图
    public String Photo2;//大图
    public String Photo3;//超大图
    public String Photo_s1;//列表小图
    public String Photo_s2;//列表大图

    public String Uploader;//作者
    public String UploaderGroup;//作者单位
    public int UploaderLevel;//作者等级

    public String VideoUrl;//视频地址
    public String SubTitle;//副标题

    public int IsFavourited;//是否收藏

    public String FloatSmallPic;//文章里浮动小图片
    public String FloatBigPic;//文章里浮动大图片
    public int FloatSmallPicWidth;
    public int FloatSmallPicHeight;
    public int FloatBigPicWidth;
    public int FloatBigPicHeight;
    public String BannerPhoto;
    public int BannerPhotoWidth;
    public int BannerPhotoHeight;
    public String HaveVideo;
    public int VideoDuration;//视频时长

    public String ShareThumb;//分享小图
    public String GlobalID;
    public String ExtraId;
    public String ViewCount;//阅读数

    public String LatestProgramTitle;//直播间最新标题

    public int IsSmartRecommendArticle;//是否智能推荐
    /**
     * Starts at -1 rather than 0, so an index that was never set can be told apart from index 0.
     */
    public int smartChangeIndex = -1;

    /**
     * This vote flag is a boolean, unlike the int flags around it.
     */
    public boolean isVoted;

    public String Href;

    public String DocFrom;//显示在页面的源自于

    public String Href4replay;//回放地址
    public String Href4live;//直播地址
    public String Href4audio;//音频地址
    public String HaveVote;//是否有投票

    public String LiveStartTime;//直播开始时间
    public String TextliveUrl;//图文直播网页地址
    public int UseSpecialFont;
    public String FooterBgColor;
    public String FooterColor;
    public String ColumnPhoto;
    public String Footer;//文章页结尾语
    public String PosterPhoto;//海报

    public boolean isLiveList;//标记是否为正在直播
    public int CommentCnt;//评论数
    public int Commentable;//是否可以评论
    public int IsJiangSuNews;//是否是江苏发布   1：是 0： 否
    public int IsWeather;//是否是天气类型  1：显示天气模块  0:不显示
    public int IsTopic;
    public int CanNotShare;//是否可分享
    public int CanSnapshot;//是否可截屏
    public int TingShuType;//是否显示听书图标
    public String iid;
    /**
     * Image entries of the nested ImgBean type, each with its own photo sizes, title and summary.
     */
    public List<ImgBean> img;
    /**
     * Child items of the same type, so items can nest to any depth.
     */
    public List<SceneBean> SubList;

    public String RequestId;
    public String RecommendID;
    public List<String> Tags;
    public String Summary;
    public String Title;

    public long PublishDate;

    public int PhotoWidth;
    public int PhotoHeight;

    public int LikeCount;//点赞数
    public int Liked;//是否已点赞
    public int PlayCount;//直播播放人数
    public int ProgramCount;//直播节目量
    public String RoomStatus;
    public int OrderIndex;

    /**
     * ImgBean is a non-static inner class, so creating one with new needs an enclosing SceneBean
     * instance.
     */
    public class ImgBean extends BaseBean {
        public String Photo;
        public String Photo_m;
        public String Photo_s;
        public String Summary;
        public String Title;
        public String id;
    }


}
