/*
 * Shows a paged list of images posted by the user whose "uid" the host activity's intent carries.
 * onViewCreated reads uid, sets up the list with pull-to-refresh off and load-more on, then
 * initData clears the list and requests the first page. Each request passes the orderIndex of the
 * last loaded item as a cursor, 0 for the first page, and asks for 10 items. A response replaces
 * the list when the cursor was 0 and is appended otherwise.
 */
package com.example.community.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.example.community.adapter.UserPhotoAdapter;
import com.example.community.model.CommunityListBean;
import com.example.community.model.biz.CommunityBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class UserPhotoFragment extends BaseFragment {
    private XRecyclerView recyclerview;
    private LinearLayout llNoData;
    private LinearLayout llNoNet, llNoCollection;
    private String uid;
    /**
     * A cursor taken from the last item's orderIndex, not a page count.
     */
    private long pageIndex;

    private UserPhotoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_user_photo_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getIntent();
        initView(view);
        initData();
    }

    public void getIntent(){
        Intent intent = getActivity().getIntent();
        if(intent!=null){
            uid = intent.getStringExtra("uid");
        }
    }

    private void initView(View view){
        // linear_bar is not declared in this class; it is hidden here.
        linear_bar.setVisibility(View.GONE);

        recyclerview = getView(view, Res.getWidgetID("recyclerview"));
        ViewTool.setListviewStyleVertical(getActivity(), recyclerview);

        //没有数据
        llNoData = getView(view, Res.getWidgetID("ll_no_data"));

        adapter=new UserPhotoAdapter(getActivity());
        recyclerview.setAdapter(adapter);

        // Only load-more fetches data, so onRefresh is left empty.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                refreshData();
            }
        });
    }

    private void initData(){
        // The list is cleared only when one exists; refreshData derives pageIndex from the list
        // again anyway.
        if(adapter.list!=null){
            adapter.list.clear();
            pageIndex = 0;
        }

        refreshData();
    }

    private void refreshData(){
        List<CommunityListBean> list = adapter.list;
        if(list!=null && list.size()>0){
            // If the last loaded item has orderIndex 57, the next request starts from cursor 57.
            pageIndex = list.get(list.size() - 1).orderIndex;
        }else{
            pageIndex = 0;
        }

        CommunityBiz.getInstance().getPostingImage(getActivity(), uid, pageIndex, 10,
                new OnHttpRequestListener<List<CommunityListBean>>() {
                    @Override
                    public void onResult(int code, String message, List<CommunityListBean> data) {
                        if(data!=null && data.size()>0){
                            // The pageIndex field read here is the one set just before the
                            // request; an empty or null response leaves the list unchanged.
                            if(pageIndex == 0){
                                adapter.list = data;
                            }else{
                                adapter.list.addAll(data);
                            }

                            adapter.notifyDataSetChanged();
                        }

                        // The empty-state view follows the list's contents, so it also shows when
                        // the first request fails.
                        if(adapter.list!=null && adapter.list.size()>0){
                            llNoData.setVisibility(View.GONE);
                        }else{
                            llNoData.setVisibility(View.VISIBLE);
                        }

                        // Runs for every response, including empty or failed ones, so the
                        // load-more footer always stops.
                        recyclerview.loadMoreComplete();
                    }
                });
    }
}
