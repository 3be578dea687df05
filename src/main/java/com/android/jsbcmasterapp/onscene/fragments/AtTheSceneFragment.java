/*
 * Shows an on-scene news feed in an XRecyclerView whose header holds a horizontal strip of
 * reporters. initView binds the views, reads globalId, isShowTop and title from the arguments,
 * wires the listeners and starts the first load. getSceneData asks HomBiz for pages of 50
 * articles, using an order index taken from the last loaded article as the cursor.
 * initTestSceneList merges each page into scenesList, which the NewsAdapter shares by reference. A
 * first load or pull-to-refresh also reloads the reporter strip through SceneBiz, and every
 * response then picks between the empty and offline placeholders.
 */
package com.android.jsbcmasterapp.onscene.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.onscene.adapters.ReportAdapter;
import com.android.jsbcmasterapp.onscene.beans.ResultListData;
import com.android.jsbcmasterapp.onscene.util.SceneBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AtTheSceneFragment extends BaseFragment {

    /**
     * Its list field is pointed at scenesList itself, so the adapter always sees the current
     * contents of that list.
     */
    private NewsAdapter scenesAdapter;

    private List<PubLishBean> reportBeans = new ArrayList<>();
    /**
     * Holds every page loaded since the last refresh; the orderIndex of its last item is the
     * cursor for the next page.
     */
    private ArrayList<NewsListBean> scenesList = new ArrayList<>();
    /**
     * Cursor sent to obtainNavNews; 0 requests the first page.
     */
    private int orderIndex = 0;
    private int publisherOrderIndex = 0;
    private XRecyclerView sceneView;
    private CTextView noDataView, noNetView;
    /**
     * Nav id from the arguments that selects which feed obtainNavNews returns.
     */
    private String globalId;
    private String title;
    private boolean isShowTop, isShowTopLine;
    private View reporterBordy;
    private RecyclerView reporterListView;
    private LinearLayoutManager reporterLayoutManager;
    private CTextView noReporters;
    private LinearLayout linearMoreReport;
    private ReportAdapter reportAdapter;
    /**
     * Besides returning fragment_at_the_scene, this sets up a centered toolbar and adds the
     * inflated title_layout to it as a side effect.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_at_the_scene");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Hidden first, then shown again below if the isShowTop argument is true.
        linear_bar.setVisibility(View.GONE);
        sceneView = getView(view,Res.getWidgetID("xrv_scene"));
        noNetView = getView(view, Res.getWidgetID("tv_no_net"));
        noDataView = getView(view, Res.getWidgetID("tv_no_data"));
        // Inflated without a parent and added as a list header, so the reporter strip scrolls
        // together with the feed.
        reporterBordy= LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("layout_reporter_list"),null);
        sceneView.addHeaderView(reporterBordy);
        reporterListView = getView(reporterBordy,Res.getWidgetID("xrv_reporter_list"));
        linearMoreReport = getView(reporterBordy,Res.getWidgetID("linear_more_reporter"));
        noReporters = getView(reporterBordy,Res.getWidgetID("tv_no_reporter"));
        reporterLayoutManager = new LinearLayoutManager(getActivity());
        reporterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        reporterListView.setLayoutManager(reporterLayoutManager);
        reportAdapter = new ReportAdapter(getActivity());
        reporterListView.setAdapter(reportAdapter);
        scenesAdapter = new NewsAdapter(getActivity());
        sceneView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sceneView.setAdapter(scenesAdapter);

        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing isShowTop reads as false and keeps the bar hidden.
        globalId = getArguments().getString("globalId");
        isShowTop = getArguments().getBoolean("isShowTop");
        title = getArguments().getString("title");
        if (linear_bar != null) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // Listeners are attached before the first request, so a gesture during that load is
        // already handled.
        initListener();
        getSceneData(false);
    }

    private void initListener() {
        // Refresh restarts from index 0 and reloads the reporters; load-more continues from the
        // last loaded article.
        sceneView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //重新获取数据
                getSceneData(false);
            }

            @Override
            public void onLoadMore() {
                getSceneData(true);
            }
        });

        linearMoreReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //都有关注页面
                Intent intent=new Intent();
                // Starts the activity by class name inside this app's own package; requireNonNull
                // throws if the fragment is no longer attached.
                intent.setClassName( Objects.requireNonNull(getActivity()).getPackageName(), "com.android.jsbcmasterapp.onscene.activitys.MoreReporterActivity");
                startActivity(intent);
            }
        });
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);



    }

    /**
     * 获取现场下的数据列表
     *
     * @param isMore
     */


    private void getSceneData(final boolean isMore) {
        // Example: if the last loaded article has orderIndex 870, the next request sends 870.
        // Load-more on an empty list falls back to 0 but keeps isMore, so the result is appended
        // rather than replacing anything.
        if (isMore) {
            if (scenesList.isEmpty()) {
                orderIndex = 0;
            } else {
                // The cast narrows the article's orderIndex to the int the request takes.
                orderIndex = (int) scenesList.get(scenesList.size() - 1).orderIndex;
            }
        } else {
            // The reporter strip is reloaded only on non-paging loads, and that request runs
            // alongside the news request.
            getReportersData();
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainNavNews(getContext(), globalId, orderIndex, 50, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int status, String exception, NavChildBean data) {
                // Merged before the placeholder checks so they see the updated list; a null
                // response leaves the list as it was.
                initTestSceneList(isMore, data);
                // When offline, the no-network view shows only if nothing is listed, and
                // noDataView keeps its previous state; when online, the no-data view shows only
                // for an empty list.
                if (!NetTools.getInstance().hasNet(getActivity())) {
                    if (scenesList.isEmpty()) {
                        noNetView.setVisibility(View.VISIBLE);
                    } else {
                        noNetView.setVisibility(View.GONE);
                    }
                } else {
                    noNetView.setVisibility(View.GONE);
                    if(scenesList.size()==0){
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                }
                // Called on success and failure alike, so the refresh or load-more indicator
                // always stops; isMore tells it which gesture finished.
                sceneView.refreshOrLoadMoreComplate(isMore);

            }
        });
    }

    /**
     * A response with data hides the no-reporters hint and passes the list to the adapter. A
     * failed or empty response keeps what the adapter already holds and shows the hint only when
     * it holds nothing.
     */
    private void getReportersData() {
        SceneBiz.getInstance().obtainScenePublic(getContext(), new OnHttpRequestListener<ResultListData<PubLishBean>>() {
            @Override
            public void onResult(int status, String exception, ResultListData<PubLishBean> data) {
                if(data!=null && data.data!=null){
                    noReporters.setVisibility(View.GONE);
                    reportAdapter.upLoadingData(data.data,true);
                }else{
                    if(reportAdapter.getItemCount() == 0){
                        noReporters.setVisibility(View.VISIBLE);
                    }else{
                        noReporters.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * 刷新现场下的数据列表
     *
     * @param isMore
     */
    private void initTestSceneList(boolean isMore, NavChildBean data) {
        // A null result keeps the current items, so a failed refresh does not blank the feed.
        if (data == null) return;
        // Refresh replaces the list, while load-more appends to it.
        if (!isMore) {
            scenesList.clear();
        }
        scenesList.addAll(data.articles);
        // Assigning the same instance means later changes to scenesList reach the adapter;
        // notifyDataSetChanged then redraws every row.
        scenesAdapter.list = scenesList;
        scenesAdapter.notifyDataSetChanged();
    }
}
