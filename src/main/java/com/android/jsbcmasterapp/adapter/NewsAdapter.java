/*
 * Maps each NewsListBean to a RecyclerView item by its showType. The static HOLDERS table pairs a
 * showType with a holder class name and a layout name. getItemViewType returns the showType itself
 * or a fallback chosen by thumbnail count, and onCreateViewHolder looks that type up and has
 * ViewHolderUtils build the holder by reflection. onBindViewHolder passes the edit-mode listener,
 * the grid flag and the bean to the holder. Callers assign the public list and isGridView directly
 * and notify the adapter themselves.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.adapter.holder.ViewHolderUtils;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.ViewTypeConst;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.ArrayList;

/**
 * 资讯列表适配器：按文章的 showType 选择 core.holder 中的 holder 及其布局。
 * 未登记的 showType 按缩略图数量退回纯文字或右图样式。
 */
public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * showType -> {holder 类名, 布局名}
     */
    private static final SparseArray<String[]> HOLDERS = new SparseArray<>();

    static {
        // Several showTypes share one holder class and even one layout, but each stays its own
        // view type, so RecyclerView keeps their recycled holders in separate pools.
        // ViewHolderUtils resolves class names against the core.holder package and layout names
        // through Res.
        HOLDERS.put(ViewTypeConst.JSBCShowTypePureText, new String[]{"NormalNoImageHolder", "item_normal_no_pic"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeStandardImage, new String[]{"NormalImageHolder", "item_normal_rightpic"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeStandardImageLeft, new String[]{"NormalImageHolder", "item_normal_leftpic"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeStandardImageRight, new String[]{"NormalImageHolder", "item_normal_rightpic"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeImageMiddle, new String[]{"ImageMiddleHolder", "item_news_image_middle"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeImageMiddleStandard, new String[]{"ImageMiddleHolder", "item_news_image_middle"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeLateralSliding, new String[]{"LateralSlidingHolder", "item_news_lateral_sliding"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeThreeSmallImages, new String[]{"ImagesHolder", "item_news_three_images"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeThreeImages, new String[]{"MixImagesHolder", "item_news_mix_images"});
        // 视频：大图 + 播放图标
        HOLDERS.put(ViewTypeConst.JSBCShowTypeVideoExc, new String[]{"ImageMiddleHolder", "item_news_video"});
        // 电台：右侧小图
        HOLDERS.put(ViewTypeConst.JSBCShowTypeBoardcastVideo, new String[]{"NormalImageHolder", "item_normal_rightpic"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeInterfaceLiveVideo, new String[]{"InteractiveLiveHolder", "item_news_interactive_live"});
        // 服务号：左侧图标
        HOLDERS.put(ViewTypeConst.JSBCShowTypeServiceExc, new String[]{"NormalImageHolder", "item_normal_leftpic"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeServiceBanner, new String[]{"ImageMiddleHolder", "item_news_image_middle"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeSpecialExc, new String[]{"ImageMiddleHolder", "item_news_image_middle"});
        HOLDERS.put(ViewTypeConst.LCShowTypeOnSiteOnlyText, new String[]{"NormalNoImageHolder", "item_normal_no_pic"});
        // 现场快讯标准样式：带记者头部的大图
        HOLDERS.put(ViewTypeConst.LCShowTypeOnSiteStandard, new String[]{"ImageMiddleHolder", "item_news_onsite"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeTVLive, new String[]{"TVLiveHolder", "item_news_tv_live"});
        HOLDERS.put(ViewTypeConst.JSBCShowTypeTwoSideNews, new String[]{"TwoSideNewsHolder", "item_news_two_side"});
        HOLDERS.put(ViewTypeConst.JSBCSHOWTYPE_SPECIAL_TOPIC_MORE_NEWS, new String[]{"TopicNewsMoreHolder", "item_topic_news_more"});
        HOLDERS.put(ViewTypeConst.JSBCSHOWTYPE_PUBLIC_SERVICE_EVEN, new String[]{"PublicServiceEvenHolder", "item_public_service_even"});
        HOLDERS.put(ViewTypeConst.JSBCSHOWTYPE_PUBLIC_SERVICE_ODD, new String[]{"PublicServiceThreeHolder", "item_public_service_three"});
        HOLDERS.put(ViewTypeConst.JSBCSHOWTYPE_PUBLIC_SECTIONLIST, new String[]{"LeftTwoColumnRightImageHolder", "item_left_two_colum_right_image"});
    }

    private Context context;
    /**
     * Set by the caller. getItemViewType and onBindViewHolder read it without a null check; this
     * holds because getItemCount reports zero while it is null.
     */
    public ArrayList<NewsListBean> list;
    /**
     * 传给每个 holder 的宫格标记
     */
    public boolean isGridView;
    private CheckAllChooseListener checkAllChooseListener;
    private ViewHolderUtils viewHolderUtils = new ViewHolderUtils();

    public NewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * 编辑（收藏/历史）时勾选变化的回调，绑定时交给 holder
     */
    public void setCheckAllChooseListener(CheckAllChooseListener checkAllChooseListener) {
        // Holders pick up a new listener only when they are next bound; rows already on screen
        // keep the old one until then.
        this.checkAllChooseListener = checkAllChooseListener;
    }

    /**
     * 处理新一页数据（去重等），返回应追加到列表的数据
     */
    public ArrayList<NewsListBean> setRefreshData(boolean isMore, ArrayList<NewsListBean> oldList, ArrayList<NewsListBean> newList) {
        // Only delegates to NewsHolderUtil and does not touch this adapter's list field; the
        // caller adds the returned items and notifies.
        return NewsHolderUtil.setRefreshData(isMore, oldList, newList);
    }

    @Override
    public int getItemViewType(int position) {
        // A registered showType is its own view type, so only items with the same showType recycle
        // each other's holders.
        NewsListBean bean = list.get(position);
        if (HOLDERS.get(bean.showType) != null) {
            return bean.showType;
        }
        // 未登记的样式按缩略图数量选择
        if (bean.thumbnailsJson == null || bean.thumbnailsJson.isEmpty()) {
            // A null or empty thumbnail list gets the pure-text style; exactly one thumbnail gets
            // the right-image style.
            return ViewTypeConst.JSBCShowTypePureText;
        } else if (bean.thumbnailsJson.size() == 1) {
            return ViewTypeConst.JSBCShowTypeStandardImageRight;
        }
        // Two or more thumbnails reach here. For example, an unregistered showType with three
        // thumbnails becomes JSBCShowTypeThreeSmallImages and so gets ImagesHolder with
        // item_news_three_images. All three fallback types are keys in HOLDERS, so
        // onCreateViewHolder finds each of them.
        return ViewTypeConst.JSBCShowTypeThreeSmallImages;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String[] holder = HOLDERS.get(viewType);
        // A view type missing from the table is built as pure text, so holder[0] is never read
        // from a null array.
        if (holder == null) {
            holder = HOLDERS.get(ViewTypeConst.JSBCShowTypePureText);
        }
        return viewHolderUtils.initViewHolder(context, parent, holder[0], holder[1]);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Both values are reassigned on every bind, before refreshUi reads them. Recycled holders
        // keep whatever an earlier bind gave them, and the listener or grid flag may have changed
        // since.
        holder.checkAllChooseListener = checkAllChooseListener;
        holder.isGridView = isGridView;
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
