/*
 * Main content-item bean. It holds display fields, copies for forwarded content in the fields that
 * end in 1, counts and an ad, and decides where a tap leads. Route stops speech playback and then
 * switches on articleType. Third-party apps open by scheme or by activity name, mini programs open
 * through ShareUtils, and live-mall types go through a bean loaded by reflection. Every other type
 * starts the common detail activity with a bundle filled by setParams, which subclasses override
 * to add extras. redirect and redirectPublisher route through other classes and fall back to Route
 * or do nothing.
 */
package com.android.jsbcmasterapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯bean
 */
public class NewsListBean extends BaseBean {
    public NewsListBean() {

    }

    /**
     * Sets only showType; every other field keeps its default.
     */
    public NewsListBean(int showType) {
        this.showType = showType;
    }

    public long orderIndex;
    //查询拼接
    public String orderIndex1;
    public String href;
    public String extraId;
    public long viewCount;
    public String title;
    //转发
    public String title1;
    public String summary;
    public String articleCover;
    public String imageUrl;
    public String _id;
    public String nodeName;
    //工单状态
    public int status;
    //线上线下切换文章的栏目
    public int isStatusChange;
    public String footer;
    //转发
    public String footer1;
    public String globalId;
    //转发
    public int articleType1;
    //转发
    public String globalId1;
    public long publishTime;
    //转发
    public long publishTime1;
    public boolean isPrised;
    public int likeCount;
    public int commentCount;
    public PubLishBean publisher;
    public ExtraJsonBean extraJsonBean;
    //转发
    public ExtraJsonBean extraJsonBean1;
    public List<String> thumbnailsJson;
    //转发
    public List<String> thumbnailsJson1;

    public int articleType;

    public ArrayList<NewsListBean> childList;

    public double ratio;
    public boolean isSelected = false;

    public boolean isTitle;
    public boolean showHead = false;

    public int bannerAutoPlay;
    //0是正常的 1是突发新闻
    public int bannerStyle;
    //标题栏样式
    public int bannerTitlePosition;

    public double bannerRatio;

    //转发
    public String articleFrom1;
    public String articleFrom;

    public boolean hasMoreTopic;

    public String getGlobalId() {
        // String.valueOf turns a null globalId into the text "null", so this never returns null,
        // and the bundle keys in setParams get "null" in that case.
        return String.valueOf(globalId);
    }

    /**
     * 是否隐藏文章内容
     */
    public boolean isHideContent;
    //种草数量
    public int serviceType;

    /**
     * 广告的内部item
     */
    public AdBean adBean;
    /**
     * isVisible starts false and isSelected starts false, so a new bean counts as hidden and
     * unselected until a caller changes them.
     */
    public boolean isVisible = false;
    public int showType;

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public ExtraJsonBean getExtraJsonBean() {
        return extraJsonBean;
    }

    public void setExtraJsonBean(ExtraJsonBean extraJsonBean) {
        this.extraJsonBean = extraJsonBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    private int icon;

    public int getIcon() {
        return icon;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public int allowComment;
    public int allowLike;

    public void Route(Context context, NewsListBean newsListBean) {
        // A null bean returns before speech is stopped.
        if (newsListBean == null) {
            return;
        }
        // Runs before the switch, so speech stops even in branches that then open nothing.
        BDSynthUtils.getInstance().stop();
        // Only the switch value and androidUrl come from newsListBean; the other THIRD_APP
        // settings come from this object's own extraJsonBean.
        switch (newsListBean.articleType) {
            case ArticleType.THIRD_APP:
                // With no extra settings, a THIRD_APP item does nothing.
                if (extraJsonBean != null) {
                    switch (extraJsonBean.androidConfig) {
                        case 0:
                            try {
                                String opts = extraJsonBean.opts;
                                JSONObject jsonObject = null;
                                // A parse failure is only logged; jsonObject stays null and the
                                // app still opens without options.
                                if (JsonUtils.checkStringIsNull(opts)) {
                                    try {
                                        jsonObject = new JSONObject(opts);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                String[] activityConfigs = null;
                                if (JsonUtils.checkStringIsNull(extraJsonBean.activityConfig)) {
                                    // The pipe is escaped because split takes a regular
                                    // expression; "a|b" gives ["a", "b"].
                                    activityConfigs = extraJsonBean.activityConfig.split("\\|");
                                }

                                Utils.openAppByScheme(context, newsListBean.extraJsonBean.androidUrl, activityConfigs, jsonObject);
                            } catch (Exception e) {
                                // Any failure while opening shows a short centred toast with the
                                // item's title in place of the app.
                                ToastUtils.showShort(context, extraJsonBean.title, Gravity.CENTER);
                            }
                            break;
                        case 1:
                            try {
                                // A value without '|' passes null as the second argument; a null
                                // activity throws, which the catch below turns into the toast.
                                String[] strarray = extraJsonBean.activity.split("\\|");
                                Utils.openAppByActivityName(context, strarray[0],
                                        strarray.length > 1 ? strarray[1] : null);
                            } catch (Exception e) {
                                ToastUtils.showShort(context, extraJsonBean.title, Gravity.CENTER);
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case ArticleType.OPEN_WXMINIPROGRAM:
                // Does nothing when extraId is null or empty.
                if (!TextUtils.isEmpty(newsListBean.extraId)) {
                    ShareUtils.openWxMiniprogram(newsListBean.extraId, null);
                }
                break;
            case ArticleType.LIVEGOODSHOME:
            case ArticleType.LIVEGOODSDETAIL:
                // Both live-mall types do nothing unless thirdProductAppId is set.
                if (!TextUtils.isEmpty(AppSettingConfig.thirdProductAppId)) {
                    try {
                        // Loaded by name; if the class is not in the build, the exception is
                        // logged and nothing opens.
                        Class<?> className = Class.forName("com.android.jsbcmasterapp.livemall.model.LiveMallBean");
                        Method method = className.getMethod("Route",
                                new Class[]{Context.class, NewsListBean.class});
                        method.invoke(className.newInstance(), context, newsListBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:

                Intent intent = new Intent();
                // The activity is named by a string, so renaming or moving it requires changing
                // this value.
                intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.activity.common.CommonDetailActivity");
                Bundle bundle = new Bundle();

                // setParams is overridable, so a subclass such as LateralSlidingBean adds its own
                // extras here.
                setParams(bundle, newsListBean);
                intent.putExtras(bundle);
                // NEW_TASK lets a non-Activity context, such as the application context, start the
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The slide-in animation applies only when the context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
                }
                break;
        }
    }

    public Fragment redirectDetailByArticle(NewsListBean bean) {
        int articletype = bean.articleType;
        Fragment fragment = null;
        try {
            // If the type has no entry, or the class cannot be loaded, created or cast to
            // Fragment, the catch returns a NotFoundFragment, so the result is never null.
            fragment = (Fragment) Class.forName(ModuleConfig.classNames.get(articletype)).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new NotFoundFragment();
        }
        return fragment;
    }

    /**
     * 给跳转添加参数，可重写此方法添加其他参数或者修改添加的参数
     */
    public void setParams(Bundle bundle, NewsListBean newsListBean) {
        // The whole bean goes in as a Serializable; "id" and "globalId_string" both receive the
        // same getGlobalId text.
        bundle.putSerializable("bean", newsListBean);
        bundle.putString("id", newsListBean.getGlobalId());
        bundle.putString("globalId_string", newsListBean.getGlobalId());
        bundle.putInt("articletype", newsListBean.articleType);
        // Set to true for every item; subclasses that call super keep it true.
        bundle.putBoolean("isImageTranslucentTheme", true);
    }

    /**
     * 反射跳转Demo
     */
    public void redirect(Context context, NewsListBean newsListBean, String className) {
        try {
            // The named class must have a usable no-argument constructor and must declare
            // Route(Context, NewsListBean) itself, because getDeclaredMethod does not find
            // inherited methods.
            Class<?> aClass = Class.forName(className);
            Method method = aClass.getDeclaredMethod("Route",
                    new Class[]{Context.class, NewsListBean.class});
            method.invoke(aClass.newInstance(), context, newsListBean);
        } catch (Exception e) {
            //如果类不存在跳到详情
            e.printStackTrace();
            // On any failure, this bean's own Route handles the item.
            Route(context, newsListBean);
        }
    }

    /**
     * 跳转媒体号
     */
    public void redirectPublisher(Context context) {
        // An item with no publisher does nothing.
        if (this.publisher == null) {
            return;
        }
        // The publisher bean routes with itself as the argument.
        publisher.Route(context, this.publisher);
    }
}
