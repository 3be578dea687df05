/*
 * Shows a column page: a header with cover image, title and summary above a paged news list.
 * onViewCreated runs initView (builds the header and list), then initListener (share and retry),
 * then initData, which checks the network and requests the topic detail. That callback fills the
 * header, stores channelid and, when it is non-empty, calls getMoreData(false, …) for the first
 * page. Pull-to-refresh and load-more call getMoreData again with the stored channelid. mlist is
 * the single item list shared with the adapter, and orderIndex is the paging cursor. Sharing works
 * only once the topic detail has arrived.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.ColumnTopicDetailBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.android.com.devlib.ColorFilterImageView;

import java.util.ArrayList;

import ren.solid.library.utils.ViewUtils;

/**
 *  专栏
 */
public class SpecialColumnFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    /**
     * id comes from the "id" argument and goes into both requests; channelid is set only inside
     * the topic-detail callback, so it stays null until that response returns.
     */
    private String id, channelid;
    /**
     * Assigned only when the detail response carries a non-null bean; onShare does nothing while
     * it is null.
     */
    private ColumnTopicDetailBean topicDetailBean;
    private ShareDialog shareDialog;

    private CTextView tv_title, topTitle, topSummary;// 标题栏 标题
    private ColorFilterImageView shareBtn;// 分享按钮
    private XRecyclerView rlvColumn;// 专题新闻列表
    private EmptyView empty_view; // 加载出错时的提示
    private ItemGifColorFilterImageView topHeader;// 专栏top Header

    private LinearLayout ll_no_data;
    private View headerView; // 专栏head view
    private NewsAdapter adapter;
    private long orderIndex = 0;// 分页请求数据，刷新传0， 加载更多传上条数据的orderIndex
    /**
     * After every list response this same instance is handed to adapter.list, so the fragment and
     * the adapter read and change one list.
     */
    private ArrayList<NewsListBean> mlist = new ArrayList<NewsListBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("activity_special_column"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    private void initView(View view) {
        // The fragment needs an arguments Bundle; getArguments() returns null without one and this
        // line would throw.
        this.id = getArguments().getString("id");
        tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        shareBtn = view.findViewById(Res.getWidgetID("share_btn"));
        rlvColumn = view.findViewById(Res.getWidgetID("rlv_column"));
        empty_view = view.findViewById(Res.getWidgetID("empty_view"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));

        // Inflated without a parent and then added as a list header, so it scrolls with the news
        // items.
        headerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("view_special_column"), null);
        topHeader = headerView.findViewById(Res.getWidgetID("iv_sc_image"));
        topTitle = headerView.findViewById(Res.getWidgetID("tv_sc_title"));
        topSummary = headerView.findViewById(Res.getWidgetID("tv_sc_summary"));
        // 设置高宽比为 345 X 163
        ViewGroup.LayoutParams layoutParams = topHeader.getLayoutParams();
        // Example: a screen width of 1080 px with 30 dp = 90 px at 3x density gives width 990 and
        // height 990 * 163 / 345 = 467 (integer division).
        layoutParams.width = MyApplication.width - ViewUtils.dp2px(getActivity(),30);
        layoutParams.height = layoutParams.width * 163 / 345;
        topHeader.setLayoutParams(layoutParams);
        topHeader.setImageResource(Res.getMipMapID("img_default"));
        rlvColumn.addHeaderView(headerView);
        rlvColumn.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewsAdapter(getActivity());
        rlvColumn.setAdapter(adapter);
        // Pull-to-refresh and load-more on the list call this fragment's onRefresh and onLoadMore.
        rlvColumn.setLoadingListener(this);
    }

    private void initListener() {
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShare();
            }
        });
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retry runs the whole start-up sequence again, including the network check and
                // the header request.
                initData();
            }
        };
    }

    /*** 首先获取头部topic detail，然后在回调中获取分页新闻数据*/
    private void initData() {
        // With no network, only the empty view is shown and no request is sent; the header and
        // list keep whatever they had.
        if (!NetTools.getInstance().hasNet(getActivity())) {
            empty_view.setVisibility(View.VISIBLE);
            empty_view.showEmptyView(0, Res.getString("net_warning"));
            empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_net"));
        } else {
            empty_view.setVisibility(View.GONE);
            // 头部专栏数据
            HomBiz.getInstance().topicDetail(getActivity(), id, new OnHttpRequestListener<ColumnTopicDetailBean>() {
                @Override
                public void onResult(int code, String channelId, ColumnTopicDetailBean bean) {
                    // Stored even when bean is null, because later refreshes reuse it.
                    channelid = channelId;
                    if (null != bean) {
                        topicDetailBean = bean;

                        topTitle.setText(bean.title);
                        topSummary.setText(bean.summary);
                        // 设置top Header
                        if (!TextUtils.isEmpty(bean.articleCover)) { // 头部专栏图片
                            // Only a URL ending exactly in lowercase ".gif" gets an auto-playing
                            // animated controller; any other non-empty URL loads as a still image.
                            if (bean.articleCover.endsWith(".gif")) {
                                // gif
                                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(Uri.parse(bean.articleCover))
                                        .setAutoPlayAnimations(true)
                                        .build();
                                topHeader.setController(mDraweeController);
                            } else {
                                // 静态图
                                topHeader.setImageURI(Uri.parse(bean.articleCover));
                            }
                        }
                    }
                    // 下面的新闻流数据
                    if (!TextUtils.isEmpty(channelId)) {
                        rlvColumn.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                        getMoreData(false, channelId);
                    } else {
                        rlvColumn.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void getMoreData(final boolean isMore, String channelId) {
        // Load-more sends the orderIndex of the last item held, and refresh or an empty list sends
        // 0. Example: last item orderIndex 1200 gives "1200", and a refresh gives "0".
        if (null != mlist && !mlist.isEmpty() && isMore) {
            orderIndex = mlist.get(mlist.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainTopicMoreNews(getActivity(), id, channelId, String.valueOf(orderIndex), new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<NewsListBean> list) {
                rlvColumn.refreshOrLoadMoreComplate(isMore);
                // moreList is what NewsHolderUtil.setRefreshData returns for the current mlist and
                // the new page; only a non-empty result changes mlist.
                ArrayList<NewsListBean> moreList = NewsHolderUtil.setRefreshData(isMore, mlist, list);
                if (null != moreList && !moreList.isEmpty()) {
                    // 有新数据时，刷新则先清空旧数据
                    if (!isMore) mlist.clear();
                    mlist.addAll(moreList);
                }
                // The no-data view appears only after a refresh that produced nothing; an empty
                // load-more hides it.
                if (isMore == false && (null == moreList || moreList.size() == 0)) {
                    // 刷新后无数据即 '空'
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                refreshComplete(isMore);
                adapter.list = mlist;
                // The whole list is redrawn after each response, whether it was a refresh or a
                // load-more.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新完成后的收尾工作
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            rlvColumn.loadMoreComplete();
        } else {
            rlvColumn.refreshComplete();
            // After a refresh the list jumps back to its first position.
            rlvColumn.scrollToPosition(0);
        }
    }

    public void onShare() {
        if (null == topicDetailBean) return;
        shareDialog = new ShareDialog(getActivity(), false,
                topicDetailBean.title,
                topicDetailBean.summary,
                topicDetailBean.shareThumbnail,
                topicDetailBean.href);
        shareDialog.filterPlatform = new int[]{6, 7};
        // The share id comes from the bean's globalId, converted to a string.
        shareDialog.globalId = String.valueOf(topicDetailBean.globalId);
        shareDialog.show();
    }

    // ----------------------------------------- 下拉刷新,上拉加载----------------------------------------

    @Override
    public void onRefresh() {getMoreData(false, channelid);}

    /**
     * Both pull directions pass the channelid from the topic-detail callback.
     */
    @Override
    public void onLoadMore() {getMoreData(true, channelid);}

}
