/*
 * Builds every community request and hands it to ApiRequest: each read method puts its parameters
 * in a URL and sends it through get, and each write method builds a JSON body and sends it through
 * post. Reads give ApiRequest.reply a parser that turns the response root into the listener's
 * value. Writes pass a parser that returns null, so their listeners only use code and message.
 * Parsing goes through the shared gson, whose ShadowedFieldStrategy copes with bean fields that
 * share a name with a superclass field. Paging differs by endpoint: some take a page number from
 * 1, others the last item's orderIndex.
 */
package com.example.community.model.biz;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.example.community.Urls;
import com.example.community.model.CirclesBean;
import com.example.community.model.CommDialogPhotoBean;
import com.example.community.model.CommentBean;
import com.example.community.model.CommunityBean;
import com.example.community.model.CommunityListBean;
import com.example.community.model.ImagesBean;
import com.example.community.model.TopicAndCirclesHeadBean;
import com.example.community.model.TopicsBean;
import com.example.community.model.UserInfoBean;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区的网络请求（地址见 com.example.community.Urls）。
 * 读取用 GET（参数放在查询串），写入用 POST JSON；都带登录信息。回复是 {code, message, data} 信封，
 * 监听收到服务端的 code 和 message（200 为成功）；网络失败或回复无法解析时收到 -1、"无网络"和 null
 * （话题/圈子列表给空列表，调用方会直接往上追加）。
 */
public class CommunityBiz {

    /**
     * 社区的 bean 都继承 NewsListBean，个别字段与父类同名（如 CommunityListBean.commentCount），
     * 普通 Gson 会拒绝这种类；这里跳过被子类同名字段遮住的父类字段。
     */
    public static Gson gson = new GsonBuilder().setExclusionStrategies(new ShadowedFieldStrategy(
            CommunityListBean.class, CommentBean.class, CirclesBean.class, TopicsBean.class,
            TopicAndCirclesHeadBean.class, UserInfoBean.class, ImagesBean.class, CommunityBean.class)).create();

    /**
     * Holder class: the single CommunityBiz is created when getInstance first touches this class.
     */
    public static final class CommunityBizInstance {
        public static final CommunityBiz communityBiz = new CommunityBiz();
    }

    public static CommunityBiz getInstance() {
        return CommunityBizInstance.communityBiz;
    }

    /**
     * 帖子详情：帖子本身加上当前用户是否已收藏。
     */
    public static class PostingDetailBean extends CommunityListBean {
        /** 1 已收藏 */
        public int isFavourite;
    }

    // ------------------------------------------------------------------ 话题、圈子

    /**
     * 发帖时可选的话题和圈子（TOPIC_GETTOPIC）：data = {topics:[TopicsBean], circles:[CirclesBean]}。
     */
    public void getTopic(Context context, final OnHttpRequestListener<CommunityBean> listener) {
        get(context, Urls.TOPIC_GETTOPIC, ApiRequest.reply(context, listener, root -> {
            // A reply without a data object gives the listener null.
            JSONObject data = root.optJSONObject("data");
            return data == null ? null : gson.fromJson(data.toString(), CommunityBean.class);
        }));
    }

    /**
     * 话题列表（TOPIC_GETTOPIC_LIST，type 1），pageIndex 从 1 起，每页 10 条。
     */
    public void getTopicList(Context context, int type, int pageIndex, final OnHttpRequestListListener<TopicsBean> listener) {
        getTopicOrCircleList(context, type, pageIndex, TopicsBean.class, listener);
    }

    /**
     * 圈子列表（TOPIC_GETTOPIC_LIST，type 0），pageIndex 从 1 起，每页 10 条。
     */
    public void getCircleList(Context context, int type, int pageIndex, final OnHttpRequestListListener<CirclesBean> listener) {
        getTopicOrCircleList(context, type, pageIndex, CirclesBean.class, listener);
    }

    private <T> void getTopicOrCircleList(Context context, int type, int pageIndex, final Class<T> clazz,
                                          final OnHttpRequestListListener<T> listener) {
        // Example: type 1, pageIndex 2 gives TOPIC_GETTOPIC_LIST +
        // "?type=1&pageIndex=2&pageSize=10"; the page size is fixed here.
        String url = Urls.TOPIC_GETTOPIC_LIST + "?type=" + type + "&pageIndex=" + pageIndex + "&pageSize=10";
        // Wraps the listener so a null list becomes a new empty list, while code and message pass
        // through unchanged; a null listener stays null.
        OnHttpRequestListListener<T> orEmpty = listener == null ? null
                : (code, message, list) -> listener.onResult(code, message, list == null ? new ArrayList<T>() : list);
        get(context, url, ApiRequest.reply(context, orEmpty, root -> parseList(root.optJSONArray("data"), clazz)));
    }

    /**
     * 话题或圈子的头部信息（POSTING_GETTOPICDETAIL?id=）：data = TopicAndCirclesHeadBean。
     */
    public void getRecommendPosting(Context context, String id, final OnHttpRequestListener<TopicAndCirclesHeadBean> listener) {
        get(context, Urls.POSTING_GETTOPICDETAIL + "?id=" + encode(id), ApiRequest.reply(context, listener, root -> {
            // Missing data gives the listener null.
            JSONObject data = root.optJSONObject("data");
            return data == null ? null : gson.fromJson(data.toString(), TopicAndCirclesHeadBean.class);
        }));
    }

    // ------------------------------------------------------------------ 帖子列表

    /**
     * 帖子列表。type 1 推荐 / 2 关注 / 3 最新 / 5 某用户的帖子：POSTING_GETPOSTINGLIST，pageIndex 是上一页最后一条的
     * orderIndex（首页 0）；type 4 最热：POSTING_GETPOSTINGHOTLIST，pageIndex 是页码（从 1 起）。
     * topicGlobalId/id 限定话题或圈子（没有时为 null / -1），uid 限定用户（"-1" 为不限）。
     */
    public void getRecommendPosting(Context context, String topicGlobalId, int id, long pageIndex, int pageSize, int type,
                                    String uid, final OnHttpRequestListener<List<CommunityListBean>> listener) {
        // Only type 4 uses the hot-list endpoint; every other type, including 1, 2, 3 and 5, goes
        // to the general list.
        String base = type == 4 ? Urls.POSTING_GETPOSTINGHOTLIST : Urls.POSTING_GETPOSTINGLIST;
        // id is always sent, so the "no circle or topic" case is sent as id=-1.
        StringBuilder url = new StringBuilder(base)
                .append("?id=").append(id)
                .append("&pageIndex=").append(pageIndex)
                .append("&pageSize=").append(pageSize)
                .append("&type=").append(type);
        // topicGlobalId and uid are appended only when non-empty; a uid of "-1" is non-empty and
        // is therefore sent.
        if (!TextUtils.isEmpty(topicGlobalId)) {
            url.append("&topicGlobalId=").append(encode(topicGlobalId));
        }
        if (!TextUtils.isEmpty(uid)) {
            url.append("&uid=").append(encode(uid));
        }
        getPostingList(context, url.toString(), listener);
    }

    /**
     * 我收藏的帖子（POSTING_GETFAVOURITEPOSTINGLIST），pageIndex 是上一页最后一条的 orderIndex（首页 0）。
     */
    public void getFavouritePostingList(Context context, long pageIndex, int pageSize,
                                        final OnHttpRequestListener<List<CommunityListBean>> listener) {
        // pageIndex is a long because it carries an orderIndex, not a page number.
        getPostingList(context, Urls.POSTING_GETFAVOURITEPOSTINGLIST + "?pageIndex=" + pageIndex + "&pageSize=" + pageSize, listener);
    }

    /**
     * 用户相册：该用户带图片的帖子（POSTING_GETPOSTINGIMAGES），pageIndex 是上一页最后一条的 orderIndex（首页 0）。
     */
    public void getPostingImage(Context context, String uid, long pageIndex, int pageSize,
                                final OnHttpRequestListener<List<CommunityListBean>> listener) {
        // A null uid is encoded as an empty value, so the parameter is still present.
        getPostingList(context, Urls.POSTING_GETPOSTINGIMAGES + "?uid=" + encode(uid) + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize, listener);
    }

    /**
     * The shared reader for the three post-list requests: every object in the data array becomes a
     * CommunityListBean.
     */
    private void getPostingList(Context context, String url, final OnHttpRequestListener<List<CommunityListBean>> listener) {
        get(context, url, ApiRequest.reply(context, listener, root -> parseList(root.optJSONArray("data"), CommunityListBean.class)));
    }

    /**
     * 帖子详情（POSTING_GETPOSTINGDETAIL?id=）：data = 帖子（含 isFavourite）。
     */
    public void getPostingDetail(Context context, int postId, final OnHttpRequestListener<PostingDetailBean> listener) {
        get(context, Urls.POSTING_GETPOSTINGDETAIL + "?id=" + postId, ApiRequest.reply(context, listener, root -> {
            // PostingDetailBean is parsed with the shared gson, so the shadowed-field rule also
            // covers its CommunityListBean and NewsListBean fields.
            JSONObject data = root.optJSONObject("data");
            return data == null ? null : gson.fromJson(data.toString(), PostingDetailBean.class);
        }));
    }

    // ------------------------------------------------------------------ 发帖、删帖

    /**
     * 发帖（POSTING_POSTINGSAVE）。mediaType 1 视频 / 2 音频 / 3 图片 / 4 纯文字；
     * 图片项为 {imageaFile(=imageUrl), imageUrl, imageWidth, imageHeight}。
     */
    public void getPostingSave(Context context, String topicGlobalId, int topicId, int type, String content,
                               List<ImagesBean> images, String videoUrl, String videoWidth, String videoHeight,
                               String audioUrl, int audioDuration, String address, int mediaType, String videoImageUrl,
                               final OnHttpRequestListener<BaseBean> listener) {
        // A JSONException from any put is printed, and the body built up to that point is still
        // sent.
        JSONObject body = new JSONObject();
        try {
            body.put("topicGlobalId", topicGlobalId);
            body.put("topicId", topicId);
            body.put("type", type);
            body.put("content", content);
            JSONArray imageArray = new JSONArray();
            // A null image list is sent as an empty images array, not left out.
            if (images != null) {
                for (ImagesBean image : images) {
                    JSONObject item = new JSONObject();
                    // imageaFile and imageUrl both carry the bean's imageaFile value.
                    item.put("imageaFile", image.imageaFile);
                    item.put("imageUrl", image.imageaFile);
                    item.put("imageWidth", image.imageWidth);
                    item.put("imageHeight", image.imageHeight);
                    imageArray.put(item);
                }
            }
            body.put("images", imageArray);
            body.put("videoUrl", videoUrl);
            // Width and height arrive as strings: "1080.0" becomes 1080, and "" or "abc" becomes
            // 0.
            body.put("videoWidth", toInt(videoWidth));
            body.put("videoHeight", toInt(videoHeight));
            body.put("videoImageUrl", videoImageUrl);
            body.put("audioUrl", audioUrl);
            body.put("audioDuration", audioDuration);
            body.put("address", address);
            body.put("mediaType", mediaType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POSTING_POSTINGSAVE, body, listener);
    }

    /**
     * 删除自己的帖子（POST_DELETE）：{postId}。
     */
    public void postDelete(Context context, int postId, OnHttpRequestListener<BaseBean> listener) {
        // The body holds only postId.
        JSONObject body = new JSONObject();
        try {
            body.put("postId", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POST_DELETE, body, listener);
    }

    // ------------------------------------------------------------------ 关注

    /**
     * 关注（POSTING_FOLLOW）：{name, photo, targetId, type}，name/photo 是当前用户的昵称和头像，
     * type 0 圈子 / 1 话题 / 2 用户。
     */
    public void addFollow(Context context, String name, String photo, String targetId, int type,
                          OnHttpRequestListener<BaseBean> listener) {
        // targetId is a string for every type: circle, topic or user.
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("photo", photo);
            body.put("targetId", targetId);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POSTING_FOLLOW, body, listener);
    }

    /**
     * 取消关注（POSTING_CANCELFOLLOW）：{targetId, type}。
     */
    public void cancelFollow(Context context, String targetId, int type, OnHttpRequestListener<BaseBean> listener) {
        // Same targetId and type pairing as addFollow, without name and photo.
        JSONObject body = new JSONObject();
        try {
            body.put("targetId", targetId);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POSTING_CANCELFOLLOW, body, listener);
    }

    /**
     * 用户主页信息（USER_USERFOLLOWINFO?uid=）：data = UserInfoBean（含当前用户是否已关注）。
     */
    public void getUserFollowInfo(Context context, String uid, final OnHttpRequestListener<UserInfoBean> listener) {
        get(context, Urls.USER_USERFOLLOWINFO + "?uid=" + encode(uid), ApiRequest.reply(context, listener, root -> {
            // Missing data gives the listener null.
            JSONObject data = root.optJSONObject("data");
            return data == null ? null : gson.fromJson(data.toString(), UserInfoBean.class);
        }));
    }

    /**
     * 某用户的粉丝（USER_FANS）或他关注的人（USER_Follows）：?uid=&pageIndex=&pageSize=，pageIndex 从 1 起；
     * data = [UserInfoBean]（followed 为当前用户是否已关注）。
     */
    public void getFollowList(Context context, boolean fans, String uid, int pageIndex, int pageSize,
                              final OnHttpRequestListener<List<UserInfoBean>> listener) {
        // Example: fans true, uid "u 1", page 2, size 20 gives USER_FANS +
        // "?uid=u+1&pageIndex=2&pageSize=20".
        String url = (fans ? Urls.USER_FANS : Urls.USER_Follows) + "?uid=" + encode(uid) + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize;
        get(context, url, ApiRequest.reply(context, listener,
                root -> JsonUtils.validIntIsNull(root, "code") == 200 ? parseList(root.optJSONArray("data"), UserInfoBean.class) : null));
    }

    // ------------------------------------------------------------------ 点赞、收藏、评论、表情

    /**
     * 点赞（POST_LIKE）：{postId, commentId, type}。commentId -1 表示给帖子本身点赞，否则给该评论点赞。
     */
    public void postLike(Context context, int commentId, int type, int postId, OnHttpRequestListener<BaseBean> listener) {
        // commentId and type are sent as given; this method does not check them.
        JSONObject body = new JSONObject();
        try {
            body.put("postId", postId);
            body.put("commentId", commentId);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POST_LIKE, body, listener);
    }

    /**
     * 收藏帖子（POST_FAVOUITE）：{postId}。
     */
    public void postFavourite(Context context, int postId, OnHttpRequestListener<BaseBean> listener) {
        // The body holds only postId.
        JSONObject body = new JSONObject();
        try {
            body.put("postId", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POST_FAVOUITE, body, listener);
    }

    /**
     * 取消收藏（POST_CANCELFAVOURITE）：{postIds:[...]}，取 idMap 的值（帖子 id）。
     */
    public void postCancelFavouite(Context context, Map<Integer, Integer> idMap, OnHttpRequestListener<BaseBean> listener) {
        // Only the map's values are sent; keys are ignored, null values are skipped, and a null or
        // empty map sends an empty postIds array.
        JSONObject body = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            if (idMap != null) {
                for (Integer id : idMap.values()) {
                    if (id != null) {
                        ids.put(id.intValue());
                    }
                }
            }
            body.put("postIds", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POST_CANCELFAVOURITE, body, listener);
    }

    /**
     * 帖子的评论（QUERY_COMMENTS?postId=&pageIndex=&pageSize=），pageIndex 从 1 起：data = [CommentBean]。
     */
    public void getComments(Context context, int postId, int pageIndex, int pageSize,
                            final OnHttpRequestListener<List<CommentBean>> listener) {
        // The parser never gives null, so a reply without data reaches DetailsListFragment as an
        // empty list rather than a failure.
        String url = Urls.QUERY_COMMENTS + "?postId=" + postId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        get(context, url, ApiRequest.reply(context, listener, root -> parseList(root.optJSONArray("data"), CommentBean.class)));
    }

    /**
     * 评论帖子（POST_COMMENTS）：{postId, content, quoteCommentId}，quoteCommentId -1 表示直接评论帖子。
     */
    public void postComment(Context context, int postId, String content, int quoteCommentId,
                            OnHttpRequestListener<BaseBean> listener) {
        // content is sent as given; the caller trims it and rejects empty text.
        JSONObject body = new JSONObject();
        try {
            body.put("postId", postId);
            body.put("content", content);
            body.put("quoteCommentId", quoteCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, Urls.POST_COMMENTS, body, listener);
    }

    /**
     * 评论可用的表情（GET_APPEMOTICONS）：data = [{id, title, name, url, unicode, globalId, orderIndex, status}]。
     */
    public void getEmoticons(Context context, final OnHttpRequestListener<List<CommDialogPhotoBean>> listener) {
        get(context, Urls.GET_APPEMOTICONS, ApiRequest.reply(context, listener, root -> {
            // Parsed field by field instead of through gson: missing strings become null and
            // missing numbers 0.
            List<CommDialogPhotoBean> list = new ArrayList<>();
            JSONArray array = root.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (item == null) {
                        continue;
                    }
                    CommDialogPhotoBean bean = new CommDialogPhotoBean();
                    bean.id = item.optInt("id");
                    bean.title = item.optString("title", null);
                    bean.name = item.optString("name", null);
                    bean.url = item.optString("url", null);
                    bean.unicode = item.optInt("unicode");
                    bean.globalId = item.optString("globalId", null);
                    bean.orderIndex = item.optInt("orderIndex");
                    bean.status = item.optInt("status");
                    list.add(bean);
                }
            }
            return list;
        }));
    }

    // ------------------------------------------------------------------ 传输

    private void get(Context context, String url, ApiRequest.OnResponeListener reply) {
        // Every read in this class goes through this one call.
        ApiRequest.getInstace().getCall(context, url, true, reply);
    }

    /**
     * POST JSON，监听只收到 code 和 message。
     */
    private void post(Context context, String url, JSONObject body, OnHttpRequestListener<BaseBean> listener) {
        ApiRequest.getInstace().postJsonCall(context, url, body, true, ApiRequest.reply(context, listener, root -> null));
    }

    /**
     * Returns an empty list, never null, when data is missing; entries that are not objects are
     * dropped and the order is kept.
     */
    private static <T> ArrayList<T> parseList(JSONArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(gson.fromJson(item.toString(), clazz));
                }
            }
        }
        return list;
    }

    /**
     * Null becomes "" so a parameter is sent empty; otherwise form encoding applies, e.g. "a b&c"
     * becomes "a+b%26c".
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the raw-value fallback below
            // is not taken in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Accepts decimals and truncates them toward zero: " 720.9 " becomes 720; null, "" and
     * unparsable text become 0.
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 跳过父类里被下列任一类同名字段遮住的字段（静态字段不算）。
     */
    private static class ShadowedFieldStrategy implements ExclusionStrategy {
        /**
         * Leaf bean classes whose superclass chains are searched for hiding fields.
         */
        private final Class<?>[] classes;

        ShadowedFieldStrategy(Class<?>... classes) {
            this.classes = classes;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Class<?> declaring = f.getDeclaringClass();
            for (Class<?> clazz : classes) {
                for (Class<?> c = clazz; c != null && c != declaring; c = c.getSuperclass()) {
                    // Stops when the listed class does not descend from the declaring class, since
                    // nothing in that chain can hide the field.
                    if (!declaring.isAssignableFrom(c)) {
                        break;
                    }
                    try {
                        Field field = c.getDeclaredField(f.getName());
                        // A static field of the same name does not count, because Gson already
                        // leaves static fields out by default.
                        if (!Modifier.isStatic(field.getModifiers())) {
                            return true;
                        }
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Whole classes are never skipped; only single fields are.
            return false;
        }
    }
}
