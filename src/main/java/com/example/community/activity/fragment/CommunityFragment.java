/*
 * Community home screen. It fills two horizontal lists, circles and topics, from a single
 * CommunityBiz.getTopic request, and wires the two more buttons and the post button to this
 * fragment's onClick. Below them it puts a ViewPager of tab pages from MenuUtils.getCommunityTab
 * under an XTabLayout. The latest CommunityBean is kept in communityBean so the more screens can
 * receive the full lists as Serializable extras. That field is null until the first response
 * arrives, and any activity result reloads both lists.
 */
package com.example.community.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.example.community.Urls;
import com.example.community.activity.PostingDetailActivity;
import com.example.community.adapter.CommunityFragmentAdapter;
import com.example.community.model.CirclesBean;
import com.example.community.model.CommunityBean;
import com.example.community.model.TopicsBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.MenuUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页（模块 communityddf5ba 的页面）：上方是圈子和话题（TOPIC_GETTOPIC），"更多"打开圈子列表和话题列表；
 * 下方是"推荐 / 关注"两页帖子（MenuUtils.getCommunityTab）；右下角发帖（发帖类型 2：须选话题）。
 */
public class CommunityFragment extends BaseFragment {

    /**
     * There are two instances of the same adapter class, one per list; loadGroups feeds circles to
     * the first and topics to the second.
     */
    private GroupAdapter circleAdapter;
    private GroupAdapter topicAdapter;
    private CommunityBean communityBean;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_community_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // linear_bar may be null, so it is checked before the base fragment's bar is hidden.
        if (linear_bar != null) {
            linear_bar.setVisibility(View.GONE);
        }
        // URLs are set up lazily: an empty TOPIC_GETTOPIC is taken to mean they were not
        // initialised, so initUrls runs before any request below.
        if (TextUtils.isEmpty(Urls.TOPIC_GETTOPIC)) {
            Urls.initUrls();
        }
        circleAdapter = new GroupAdapter(getActivity());
        topicAdapter = new GroupAdapter(getActivity());
        setList((RecyclerView) getView(view, Res.getWidgetID("rv_circles")), circleAdapter);
        setList((RecyclerView) getView(view, Res.getWidgetID("rv_topics")), topicAdapter);
        // These three calls register this fragment as the click listener; the returned views are
        // not kept.
        getView(view, Res.getWidgetID("tv_circle_more"), this);
        getView(view, Res.getWidgetID("tv_topic_more"), this);
        getView(view, Res.getWidgetID("iv_open_upload"), this);

        ViewPager viewPager = getView(view, Res.getWidgetID("viewPager"));
        XTabLayout tabLayout = getView(view, Res.getWidgetID("tablayout"));
        // The child fragment manager is used because the tab pages are fragments nested inside
        // this one.
        viewPager.setAdapter(new CommunityFragmentAdapter(getChildFragmentManager(), MenuUtils.getCommunityTab()));
        tabLayout.setupWithViewPager(viewPager);
        loadGroups();
    }

    private void setList(RecyclerView list, GroupAdapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private void loadGroups() {
        CommunityBiz.getInstance().getTopic(getActivity(), new OnHttpRequestListener<CommunityBean>() {
            @Override
            public void onResult(int code, String msg, CommunityBean bean) {
                // A null bean leaves both lists as they were. isAdded guards against a response
                // that arrives after the fragment was detached.
                if (bean == null || !isAdded()) {
                    return;
                }
                communityBean = bean;
                circleAdapter.setList(bean.circles);
                topicAdapter.setList(bean.topics);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == Res.getWidgetID("tv_circle_more")) {
            Intent intent = new Intent().setClassName(getActivity(), "com.example.community.activity.SocialCircleMoreActivity");
            if (communityBean != null && communityBean.circles != null) {
                // The extra is added only once data has loaded, so tapping more before the first
                // response opens the screen without a circles extra.
                intent.putExtra("circles", (Serializable) communityBean.circles);
            }
            startActivity(intent);
        } else if (id == Res.getWidgetID("tv_topic_more")) {
            Intent intent = new Intent().setClassName(getActivity(), "com.example.community.activity.TopicMoreActivity");
            if (communityBean != null && communityBean.topics != null) {
                intent.putExtra("topics", (Serializable) communityBean.topics);
            }
            startActivity(intent);
        } else if (id == Res.getWidgetID("iv_open_upload")) {
            PostingDetailActivity.openPostingDetailActivity(getActivity(), 2, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every requestCode and resultCode, so returning from any activity started
        // for a result refetches both lists.
        loadGroups();
    }

    /**
     * 圈子或话题的横向列表：封面、名称、帖子数；点一项按它自己的 Route 打开圈子页或话题页（extraId 为其 id）。
     */
    private static class GroupAdapter extends BaseViewHolderAdapter {
        /**
         * Adapter-owned copy: setList clears it and copies items in, so later changes to the
         * bean's lists reach this adapter only through another setList call.
         */
        private final List<NewsListBean> list = new ArrayList<>();

        GroupAdapter(Context context) {
            super(context);
        }

        void setList(List<? extends NewsListBean> groups) {
            list.clear();
            // A null list just clears the row.
            if (groups != null) {
                list.addAll(groups);
            }
            notifyDataSetChanged();
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_group"), parent, false)) {
                @Override
                public void refreshUi(int position, BaseBean bean) {
                    final NewsListBean group = (NewsListBean) bean;
                    // Example: a CirclesBean with postingCount 12 shows "12篇帖子"; every other item
                    // is read as a TopicsBean.
                    int count = group instanceof CirclesBean ? ((CirclesBean) group).postingCount : ((TopicsBean) group).postingCount;
                    ((TextView) getView(itemView, Res.getWidgetID("tv_title"))).setText(group.title);
                    ((TextView) getView(itemView, Res.getWidgetID("tv_content"))).setText(count + "篇帖子");
                    // The cover loads through Glide, and the default image shows while loading and
                    // on failure.
                    Glide.with(context).load(group.imageUrl).placeholder(Res.getMipMapID("img_default"))
                            .error(Res.getMipMapID("img_default")).into((ImageView) getView(itemView, Res.getWidgetID("iv_image")));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routing is delegated to the bean, which is passed itself as the item
                            // to open.
                            group.Route(context, group);
                        }
                    });
                }
            };
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.refreshUi(position, list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
