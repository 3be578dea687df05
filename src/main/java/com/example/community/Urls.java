/*
 * Holds the request addresses for the community screens as mutable static strings. initUrls builds
 * each one by appending a fixed path to a base address looked up by key in
 * com.android.jsbcmasterapp.utils.Urls.serverMap. The endpoint fields stay null until initUrls
 * runs, so it must be called after that map is filled and before any field is read. Calling it
 * again rebuilds every field from the map's current contents.
 */
package com.example.community;

public class Urls {
    /**
     * These two start as empty strings and are not derived from the server map, so initUrls leaves
     * them unchanged.
     */
    public static String SERVER_URL = "";
    public static String SERVER_URL_TWO = "";

    // 社区数据接口地址
    public static String TOPIC_GETTOPIC;
    public static String TOPIC_GETTOPIC_LIST;
    public static String POSTING_GETPOSTINGLIST;
    public static String POSTING_GETPOSTINGHOTLIST;
    public static String POSTING_GETFAVOURITEPOSTINGLIST;
    public static String POSTING_GETTOPICDETAIL;
    public static String POSTING_POSTINGSAVE;
    public static String POSTING_GETPOSTINGDETAIL;
    public static String POSTING_GETPOSTINGIMAGES;
    public static String USER_USERFOLLOWINFO;
    public static String USER_FANS;
    public static String USER_Follows;
    public static String POSTING_FOLLOW;
    public static String POSTING_CANCELFOLLOW;
    public static String POST_DELETE;

    /**
     * 文章评论接口地址
     */
    public static String POST_LIKE;
    public static String POST_FAVOUITE;
    public static String POST_CANCELFAVOURITE;
    public static String QUERY_COMMENTS;
    public static String POST_COMMENTS;
    public static String GET_APPEMOTICONS;

    /**
     * 水平等级
     */
    public static String LEV;

    /**
     * Reassigns every endpoint field declared below SERVER_URL_TWO, each as base plus path. For
     * example, a "community" base of "B/" gives TOPIC_GETTOPIC = "B/topic/getTopics". If a lookup
     * returns null, Java string concatenation produces text beginning with "null" rather than
     * throwing.
     */
    public static void initUrls() {
        /**
         * 水平等级
         */
        LEV = com.android.jsbcmasterapp.utils.Urls.serverMap.get("javascript") + "hd/level/";

        // Topic and posting endpoints share the "community" base and use topic/ or posting/ paths.
        TOPIC_GETTOPIC = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "topic/getTopics";
        TOPIC_GETTOPIC_LIST = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "topic/getTopicList";
        POSTING_GETPOSTINGLIST = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/getPostingList";
        POSTING_GETPOSTINGHOTLIST = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/getPostingHottestList";
        POSTING_GETFAVOURITEPOSTINGLIST = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/getFavouritePostingList";
        POSTING_GETTOPICDETAIL = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/getTopicDetail";
        POSTING_POSTINGSAVE = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/postingSave";
        POSTING_GETPOSTINGDETAIL = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/getPostingDetail";
        POSTING_GETPOSTINGIMAGES = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/getPostingImages";

        // Follow-relation endpoints also use the "community" base, but under an api/Follow/ path
        // instead of posting/.
        USER_USERFOLLOWINFO = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "api/Follow/UserFollowInfo";
        USER_FANS = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "api/Follow/UserFans";
        USER_Follows = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "api/Follow/UserFollows";
        POSTING_FOLLOW = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "api/Follow/Follow";
        POSTING_CANCELFOLLOW = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "api/Follow/CancelFollow";

        // Deleting a post goes to the community base, not to the statistic base used for likes and
        // favourites below.
        POST_DELETE = com.android.jsbcmasterapp.utils.Urls.serverMap.get("community") + "posting/postingDelete";

        // Like, favourite, comment and emoticon endpoints all take the "statistic" base, so
        // changing that key moves these six without touching the community ones.
        POST_LIKE = com.android.jsbcmasterapp.utils.Urls.serverMap.get("statistic") + "api/ArticleStatistic/Like";
        POST_FAVOUITE = com.android.jsbcmasterapp.utils.Urls.serverMap.get("statistic") + "api/ArticleStatistic/Favourite";
        POST_CANCELFAVOURITE = com.android.jsbcmasterapp.utils.Urls.serverMap.get("statistic") + "api/ArticleStatistic/CancelFavourite";
        QUERY_COMMENTS = com.android.jsbcmasterapp.utils.Urls.serverMap.get("statistic") + "api/ArticleStatistic/QueryComments";
        POST_COMMENTS = com.android.jsbcmasterapp.utils.Urls.serverMap.get("statistic") + "api/ArticleStatistic/Comment";
        GET_APPEMOTICONS = com.android.jsbcmasterapp.utils.Urls.serverMap.get("statistic") + "api/Emoticon/AppEmoticons";
    }
}
