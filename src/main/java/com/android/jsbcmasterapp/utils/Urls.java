/*
 * Holds the app's server endpoint URLs as static strings that are built at runtime rather than
 * declared as constants. initServer fills serverMap with one base URL per service key, and
 * initUrls then appends path suffixes to those bases, to APIHOST or to SERVER, storing each result
 * in a public static field. Order matters: APIHOST must be assigned and initServer called before
 * initUrls, because each field is computed once from the values present at that moment and a
 * missing base is concatenated as the text "null". Several results are templates with positional
 * placeholders meant for String.format.
 */
package com.android.jsbcmasterapp.utils;

import java.util.HashMap;
import java.util.Map;

public class Urls {

    /**
     * Base for STARTUP and AD only; it ends with a slash, so initUrls appends paths like "ad" with
     * no separator. Reassigning it after initUrls leaves those two fields pointing at the old
     * host.
     */
    public static String SERVER = "https://192.168.35.12/";

    public  static String NODE_SERVER = "https://chat.app.example";

    /**
     * No default value: if initUrls runs while this is still null, AUTH_TOKEN becomes
     * "nullJwtAuth/Token". Since paths are appended directly, the assigned value needs a trailing
     * slash.
     */
    public static  String APIHOST;

    //测试环境 （监听单独的服务）
  public static final String server_publish=  "publish";
    /**
     * Service keys for serverMap; lookups go by the string value, not the constant name, and the
     * value need not match the URL path, e.g. server_user is "user" but initServer maps it to a
     * base ending in "/userservice/", and server_traditionalmedia ("live") maps to one ending in
     * "/traditionalmedia/".
     */
    public static final String server_governmentservic=  "governmentservice";
    public static final String server_user=  "user";
    public static final String server_sms=  "sms";
    public static final String server_statistic=  "statistic";
    public static final String server_traditionalmedia=  "live";
    public static final String server_serviceauth=  "serviceauth";
    public static final String server_chat=  "chat";
    public static final String server_javascript =  "javascript";
    public static final String server_geetest =  "geetest";
    public static final String server_community =  "community"; //home页 动态 发现
    /**
     * Same value as server_publish, so serverMap.get(server_scene) returns the publish base URL;
     * both names reach one map entry.
     */
    public static final String server_scene =  "publish"; //talk页 现场直播 发现
    /**
     * Filled by initServer and read by initUrls; a put for an existing key replaces the earlier
     * base URL.
     */
    public static final Map<String,String> serverMap=new HashMap<>();

    /**
     * Registers nine service bases; calling it again just overwrites the same keys. Each base ends
     * with a slash because initUrls appends paths such as "PassportUser/register" directly. Keys
     * with no put here, such as server_javascript and server_community, give null from
     * serverMap.get.
     */
    public static void initServer(){
        serverMap.put(server_publish,"https://192.168.35.12/publish/");
        serverMap.put(server_governmentservic,"https://192.168.35.12/governmentservice/");
        serverMap.put(server_user,"https://192.168.35.12/userservice/");
        serverMap.put(server_sms,"https://192.168.35.12/sms/");
        serverMap.put(server_statistic,"https://192.168.35.12/statistic/");
        serverMap.put(server_traditionalmedia,"https://192.168.35.12/traditionalmedia/");
        serverMap.put(server_serviceauth,"https://192.168.35.12/serviceauth/");
        serverMap.put(server_chat,"https://192.168.35.12/chat/");
        serverMap.put(server_geetest,"https://192.168.35.12/geetest/");
    }

    public static final Map<String,Object> articleCacheMap=new HashMap<>();

    /**
     * Query prefix to be followed by an order index value, e.g. PAGE_1 + 20 yields
     * "?orderIndex=20".
     */
    public static String PAGE_1 = "?orderIndex=";

    /**鉴权服务地址**/
    public static String AUTH_TOKEN;
    /**
     * These endpoint fields stay null until initUrls assigns them, so reading them before that
     * call gives null.
     */
    public static String REFRESH_TOKEN;

    public static String WEB_TOKEN;
    public static String STARTUP;
    public static String AD;

    // 短信验证码
    public static String SMS_CODE;
    /**注册**/
    public static String REGISTER;
    //用户信息
    public static String USERINFO;
    //修改用户信息
    public static String EDITUSERINFO;
    //积分商城地址
    public static String ADDRESS;
    //绑定手机号
    public static String BINDPHONE;
    //绑定手机号验证码
    public static String BINDPHONE_SMSCODE;
    //立即登录
    public static String LOGIN;
    //有赞跳转登录接口
    public static String YOUZAN;
    //忘记密码验证码
    public static String FORGETPWD_SMSCODE;
    //忘记密码
    public static String FORGETPWD;
    //上传实名信息
    public static String SUBMITIDENTITY;
    //查询实名信息
    public static String GETIDENTITYINFO;
    //更新荔枝直播地址
    public static String LITCHILIVE;
    public static String LIVE_INFO;
    // 注销账户
    public static String CANCEL_ACCOUNT;
    // 注销账户验证获取验证码
    public static String GET_CANCEL_ACCOUNT_SMS_CHECK_CODE;

    /**发布服务地址**/
    // 所有栏目，首页一级栏目列表,有效
    public static String ALL_CHANNEL;
    public static String NAV_NEWS;
    public static String PUBLIC_SERVICE;
    public static String NEWS_DETAIL;
    public static String LINK_DETAIL;
    public static String VIDEO_DETAIL;
    public static String AUDIO_DETAIL;
    public static String ArticleList;
    public static String IMAGES;
    public static String AUDIO_CATEGORY;
    public static String AUDIO_CATEGORY_DETAIL;
    //上传图片
    public static String UPlOAD_IMAGE;
    // 获取七牛云视频TOKEN
    public static String UPLOAD_TOKEN;
    //收藏列表
    public static String COLLECTION_LIST;
    //阅读历史列表
    public static String HISTORY_LIST;
    //搜索
    public static String SEARCH;
    //专题详情
    public static String TOPIC_DETAIL;
    //专题更多列表
    public static String TOPIC_DETAIL_MORE;
    //消息列表
    public static String MESSAGE_GET;
    //消息已读
    public static String MESSAGE_READ;
    //所有号
    public static String ALLPUBLISHERLIST;
    //我的号
    public static String MYPUBLISHERLIST;
    //推荐号
    public static String RECOMMENDPUBLISHERLIST;
    //号详情
    public static String PUBLISHDETAIL;
    //搜号
    public static String PUBLISHSEARCH;
    //号列表
    public static String PUBLISHNAVNEWS;

    /**直播服务地址**/
    //查询直播间频道信息
    public static String CHANNEL_DETAIL;
    //查询频道当前直播信息
    public static String LIVEINFO;
    //查询梳理信息
    public static String ROOM_INFO;
    //查询图文直播列表
    public static String GRAPHIC;
    //查询直播流
    public static String CHANNELINFO;
    //查询音频频道流
    public static String AUDIO_INFO;

    /**统计**/
    //点赞服务地址,评论禁赞
    public static String PRISE;
    //举报评论
    public static String REPORT;
    //评论地址
    public static String COMMENT;
    //收藏
    public static String COLLECTION;
    //取消收藏
    public static String CANCALCOLLECTION;
    //评论列表
    public static String COMMENT_LIST;
    //现场报道聊天记录历史
    public static String CHATRECORT;
    //评论详情
    public static String COMMENT_DETAIL;
    //删除评论
    public static String DELETE_COMMENT;
    //删除阅读历史
    public static String DELETE_HISTORY;
    //意见反馈
    public static String FEED_BACK;
    //用户行为
    public static String USER_BEHAVIOUR;

    /** 极验验证码初始化**/
    public static String GT_INIT;


    /** 政务服务**/
    //主页问题 列表
    public static String POLITICS_ALL;
    //我的问题 列表
    public static String POLITICS_MY;
    //提问问题接口
    public static String POLITICS_ASK;
    //问题详情接口
    public static String POLITICS_DETAIL;
    //评价接口
    public static String POLITICS_SCORE;
    //问题状态修改  我了解啦等
    public static String POLITICS_STATUS;
    //部门列表
    public static String POLITICS_DEPARTMENT_LIST;
    //部门问题列表
    public static String POLITICS_DEPARTMENT_DETAIL;
    //排名
    public static String POLITICS_RANKING_LIST;


    /****现场报道 *****/
    //推荐号(现场报道)
    public static String ONSECENE;
    //号 列表(现场报道)是否已关注
    public static String ONSECENE_PUBLICH;
    //现场报道列表
    public static String ONSECENE_LIST;

    //现场搜号
    public static String ONSECENE_PUBLICH_SEARCH;
    //现场号详情
    public static String ONSECENE_PUBLICH_DETAIL;
    //现场报道 所有栏目
    public static String ONSCENE_REPORTER_CHANNEL;
    //现场报道 频道列表
    public static String ONSCENE_REPORTER_CHANNEL_LIST;
    // 收藏文章接口 adm 现场报道
    public static String ONSCENE_FAVOURITE;
    // 取消收藏文章接口 adm 现场报道
    public static String ONSCENE_CANCEL_FAVOURITE;


    /**
     * Computes every endpoint once from the current APIHOST, SERVER and serverMap; later changes
     * to those inputs are not reflected until it is called again. Calling it repeatedly simply
     * reassigns each field.
     */
    public static void    initUrls(){
        // Token endpoints hang off APIHOST directly rather than a serverMap entry, so they follow
        // whatever host APIHOST held at call time.
        AUTH_TOKEN         = APIHOST + "JwtAuth/Token";
        REFRESH_TOKEN      = APIHOST + "JwtAuth/RefreshToken";

        WEB_TOKEN          = APIHOST + "JwtAuth/AppGetWebToken";

        // Built from SERVER, not serverMap, and already carries a query string, so any further
        // parameter must be joined with "&" rather than "?".
        STARTUP     = Urls.SERVER + "appSetting?appType=2";
        AD          = Urls.SERVER + "ad";
        // 短信验证码
        SMS_CODE = serverMap.get(server_user)+"PassportUser/smscheckcode/get";
        /**注册**/
        REGISTER = serverMap.get(server_user)+"PassportUser/register";
        //用户信息
        USERINFO = serverMap.get(server_user)+"PassportUser/userinfo/get";
        //修改用户信息
        EDITUSERINFO = serverMap.get(server_user)+"PassportUser/userinfo/modify";
        //积分商城地址
        ADDRESS      = serverMap.get(server_user)+"PassportUser/address/get";
        //绑定手机号
        BINDPHONE = serverMap.get(server_user)+"PassportUser/bind/submit";
        //绑定手机号验证码
        BINDPHONE_SMSCODE = serverMap.get(server_user)+"PassportUser/bind/smscheckcode";
        //立即登录
        LOGIN =serverMap.get(server_user)+"Auth/Login";
        //有赞跳转登录接口
        YOUZAN = serverMap.get(server_user)+"livemall/youzanlogin";
        //忘记密码验证码
        FORGETPWD_SMSCODE = serverMap.get(server_user)+"PassportUser/smscheckcode/password/forgot";
        //忘记密码
        FORGETPWD = serverMap.get(server_user)+"PassportUser/password/forgot/submit";
        //上传实名信息
        SUBMITIDENTITY = serverMap.get(server_user)+"PassportUser/idnumber/submit";
        //查询实名信息
        GETIDENTITYINFO = serverMap.get(server_user)+"PassportUser/idnumber/info";
        //更新荔枝直播地址
        LITCHILIVE = serverMap.get(server_user)+"Passportuser/litchilive/info";

        CANCEL_ACCOUNT = serverMap.get(server_user)+"Passportuser/account/close";

        GET_CANCEL_ACCOUNT_SMS_CHECK_CODE = serverMap.get(server_user)+"Passportuser/account/close/smscheckcode/get";
        LIVE_INFO = serverMap.get(server_user)+"passportuser/litchilive/info";

        /**发布服务地址**/
        ALL_CHANNEL         = serverMap.get(server_publish) + "nav/channel";
        // NAV_NEWS is a prefix of ALL_CHANNEL; both come from the publish base, giving publish
        // base + "nav" and publish base + "nav/channel".
        NAV_NEWS            = serverMap.get(server_publish) + "nav";
        // This and the detail URLs that follow end with a slash, so a further path segment such as
        // an id can be appended directly, e.g. NEWS_DETAIL + "42" gives publish base +
        // "article/graphtext/42".
        PUBLIC_SERVICE      = serverMap.get(server_publish) + "nav/navarticles/";
        NEWS_DETAIL         = serverMap.get(server_publish) + "article/graphtext/";
        LINK_DETAIL         = serverMap.get(server_publish) + "article/link/";
        VIDEO_DETAIL        = serverMap.get(server_publish) + "article/video/";
        AUDIO_DETAIL        = serverMap.get(server_publish) + "article/audio/";
        ArticleList         = serverMap.get(server_publish) + "article/graphtextinfos";
        UPlOAD_IMAGE        = serverMap.get(server_publish) + "upload";
        UPLOAD_TOKEN    = serverMap.get(server_publish) + "upload/getUploadToken";
        COLLECTION_LIST     = serverMap.get(server_publish) + "article/favouritelist";
        HISTORY_LIST        = serverMap.get(server_publish) + "article/viewhistorylist";
        // Format template: %1$s is the search term in the path and %2$s the orderIndex, with page
        // size and type fixed. String.format(SEARCH, "abc", 0) gives publish base +
        // "search/abc?orderIndex=0&pageSize=10&type=0"; using the field unformatted leaves the
        // placeholders in the URL.
        SEARCH              = serverMap.get(server_publish) + "search/%1$s?orderIndex=%2$s&pageSize=10&type=0";
        TOPIC_DETAIL        = serverMap.get(server_publish) + "article/feature/%1$s";
        // Takes three positional arguments: the feature id, a list id in the path, then
        // orderIndex, with page size fixed at 10.
        TOPIC_DETAIL_MORE   = serverMap.get(server_publish) + "article/feature/%1$s/list/%2$s?pagesize=10&orderIndex=%3$s";
        IMAGES              = serverMap.get(server_publish) + "article/picset/%1$s";
        // Two positional arguments: the album id, then orderIndex; AUDIO_CATEGORY_DETAIL below
        // takes only the album id.
        AUDIO_CATEGORY      = serverMap.get(server_publish) + "article/audioalbum/%1$s/list?pagesize=10&orderIndex=%2$s";
        AUDIO_CATEGORY_DETAIL = serverMap.get(server_publish) + "article/audioalbum/%1$s";
        MESSAGE_GET           = serverMap.get(server_publish) + "message/list";
        MESSAGE_READ         = serverMap.get(server_publish) + "message/read";


        // PUBLISHDETAIL, PUBLISHSEARCH and PUBLISHNAVNEWS end with a slash so an identifier or
        // term can be appended as the final path segment; the other publisher URLs here do not.
        ALLPUBLISHERLIST =serverMap.get(server_publish) +"publisher/list"; //所有号
        MYPUBLISHERLIST = serverMap.get(server_publish) + "publisher/subscribelist";
        RECOMMENDPUBLISHERLIST = serverMap.get(server_publish) + "publisher/recommend";
        PUBLISHDETAIL = serverMap.get(server_publish)+ "publisher/detail/";
        PUBLISHSEARCH = serverMap.get(server_publish) + "publisher/search/";
        PUBLISHNAVNEWS =serverMap.get(server_publish) + "nav/publisher/";  //号列表

        /**直播服务地址**/
        CHANNEL_DETAIL    =serverMap.get(server_traditionalmedia) + "api/Channel/ChannelInfoNew";
        LIVEINFO            = serverMap.get(server_traditionalmedia) + "api/Channel/LiveInfo";
        ROOM_INFO           =serverMap.get(server_traditionalmedia) + "api/InterActive/RoomInfo";
        GRAPHIC             =serverMap.get(server_traditionalmedia) + "api/InterActive/TextLive";
        // Both channel-stream URLs are templates: CHANNELINFO takes channelId and liveType,
        // AUDIO_INFO takes channelId, days and globalId, in that positional order.
        CHANNELINFO         =serverMap.get(server_traditionalmedia) + "api/Channel/ChannelInfo?channelId=%1$s&liveType=%2$s";
        AUDIO_INFO          =serverMap.get(server_traditionalmedia) + "api/Channel/ChannelInfoAudioNew?channelId=%1$s&days=%2$s&type=hls&&globalId=%3$s";

        /**专题统计服务地址**/
        PRISE               = serverMap.get(server_statistic) + "api/ArticleStatistic/Like";
        // The statistic entries share the statistic base and an "api/ArticleStatistic/" path,
        // except FEED_BACK, which uses "api/Feedback".
        REPORT              = serverMap.get(server_statistic) + "api/ArticleStatistic/ReportComment";
        COMMENT             = serverMap.get(server_statistic) + "api/ArticleStatistic/Comment";
        COLLECTION          = serverMap.get(server_statistic) + "api/ArticleStatistic/Favourite";
        CANCALCOLLECTION    = serverMap.get(server_statistic) + "api/ArticleStatistic/CancelFavourite";
        COMMENT_LIST        = serverMap.get(server_statistic) + "api/ArticleStatistic/QueryComments";
        CHATRECORT        = serverMap.get(server_statistic) + "api/ArticleStatistic/QueryChatMessage";

        COMMENT_DETAIL      = serverMap.get(server_statistic) + "api/ArticleStatistic/QueryCommentDetail";
        DELETE_COMMENT      = serverMap.get(server_statistic) + "api/ArticleStatistic/DelComment";
        CANCALCOLLECTION    = serverMap.get(server_statistic) + "api/ArticleStatistic/CancelFavourite";
        DELETE_HISTORY      = serverMap.get(server_statistic) + "api/ArticleStatistic/DelReadRecord";
        FEED_BACK           = serverMap.get(server_statistic) + "api/Feedback";
        USER_BEHAVIOUR      = serverMap.get(server_statistic) + "api/ArticleStatistic/readnew";


        // 极验验证码初始化
        GT_INIT             = serverMap.get(server_geetest) + "api/Geetest/GtInit";


        /** 政务服务**/
        //主页问题 列表
        POLITICS_ALL = serverMap.get(server_governmentservic) + "question/list";
        //我的问题 列表
        POLITICS_MY = serverMap.get(server_governmentservic) + "question/myQuestions";
        //提问问题接口
        POLITICS_ASK = serverMap.get(server_governmentservic) + "question/add";
        //问题详情接口
        POLITICS_DETAIL = serverMap.get(server_governmentservic) + "question/detail";
        //评价接口
        POLITICS_SCORE = serverMap.get(server_governmentservic) + "question/score";
        //问题状态修改  我了解啦等
        POLITICS_STATUS = serverMap.get(server_governmentservic) + "question/myChanges";
        //部门列表
        POLITICS_DEPARTMENT_LIST = serverMap.get(server_governmentservic) + "question/depts";
        //部门问题列表
        POLITICS_DEPARTMENT_DETAIL = serverMap.get(server_governmentservic) + "question/deptQuestions";
        //排名
        POLITICS_RANKING_LIST = serverMap.get(server_governmentservic) + "question/orders";



        /******现场报道  ******/
        //推荐号(现场报道)
        ONSECENE = serverMap.get(server_publish) + "publisher/recommend";
        //是否关注号(现场报道)
        ONSECENE_PUBLICH = serverMap.get(server_publish) + "publisher/reporterlist";
        //现场 报道列表
        ONSECENE_LIST = serverMap.get(server_publish) + "publisher/subscribelist";
        //现场搜号
        ONSECENE_PUBLICH_SEARCH = serverMap.get(server_publish) + "publisher/search";
        //现场号详情
        ONSECENE_PUBLICH_DETAIL = serverMap.get(server_publish) + "publisher/detail";
        //现场报道 所有栏目
        ONSCENE_REPORTER_CHANNEL_LIST = serverMap.get(server_publish) + "nav";
        //现场报道 频道列表
        ONSCENE_REPORTER_CHANNEL = serverMap.get(server_publish) + "nav/channel";
        //收藏
        ONSCENE_FAVOURITE = serverMap.get(server_publish) + "api/ArticleStatistic/Favourite";
        //取消收藏
        ONSCENE_CANCEL_FAVOURITE = serverMap.get(server_publish) + "api/ArticleStatistic/CancelFavourite";



    }


}
