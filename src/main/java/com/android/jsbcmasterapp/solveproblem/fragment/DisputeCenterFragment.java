/*
 * Shows UserHelpeBean records in a pull-to-refresh list, with a header showing the user name held
 * in MyApplication. onViewCreated wires the views, then the refresh listener, then the adapter and
 * the first load. getUserHelp fetches the records through DisputeBiz and either fills the adapter
 * or replaces the list with the no-network text. Returning with RESULT_OK from request code 0
 * either reloads, when a score is reported, or closes the host activity.
 */
package com.android.jsbcmasterapp.solveproblem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.adapter.DisputeProgressAdapter;
import com.android.jsbcmasterapp.solveproblem.model.DisputeBiz;
import com.android.jsbcmasterapp.solveproblem.model.UserHelpeBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 个人中心
 */
public class DisputeCenterFragment extends BaseFragment{
    private DisputeProgressAdapter adapter;
    private View line;
    private TextView tv_name,nonet_tv;
    private XRecyclerView dispute_listview;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout id, this centres a title_layout view in the toolbar as a
        // side effect.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));
        return Res.getLayoutID("activity_dispute_center");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews binds the list and header views that both later steps use, and
        // initData must create the adapter before getUserHelp's callback calls upData on it.
        initViews(view);
        initListener();
        initData();
    }

    private void initData() {
        adapter = new DisputeProgressAdapter(getActivity());
        dispute_listview.setAdapter(adapter);
        // With no user name, both the name and its divider line are hidden instead of leaving an
        // empty row.
        if(TextUtils.isEmpty(MyApplication.userInfoBean.userName)){
            tv_name.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            tv_name.setText(MyApplication.userInfoBean.userName);
        }
        getUserHelp();
    }

    private void initListener() {
        dispute_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getUserHelp();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    private void initViews(View view) {
        nonet_tv = (TextView) view.findViewById(R.id.nonet_tv);
        dispute_listview = (XRecyclerView) view.findViewById(R.id.dispute_listview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        dispute_listview.setLayoutManager(manager);

        View headerView = View.inflate(getActivity(),R.layout.dispute_center_header,null);
        tv_name= (TextView) headerView.findViewById(R.id.tv_name);
        line= headerView.findViewById(R.id.line);
        dispute_listview.addHeaderView(headerView);
        // tv_title and view_line are not declared here; they come from BaseFragment.
        tv_title.setText("个人中心");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));

        view_line.setVisibility(View.VISIBLE);
    }
    public void getUserHelp() {
        DisputeBiz.getInstance().obtainUserHelper(getActivity(), new OnHttpRequestListListener<UserHelpeBean>() {
            @Override
            public void onResult(int resultCode, String resultMsg, ArrayList<UserHelpeBean> listEntity) {
                // This runs on every outcome, so the pull-to-refresh indicator stops even when the
                // request fails.
                dispute_listview.refreshComplete();
                // Zero means success. Any other code hides the whole list, header included, and
                // shows nonet_tv while the previous adapter data stays in place.
                if(resultCode == 0){
                    dispute_listview.setVisibility(View.VISIBLE);
                    nonet_tv.setVisibility(View.GONE);
                    adapter.upData(listEntity);
                }else{
                    dispute_listview.setVisibility(View.GONE);
                    nonet_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing Intent counts the same as isScore being false, so the host activity is closed
        // instead of refreshed.
        if(resultCode==Activity.RESULT_OK&&requestCode==0){
            if(data!=null&&data.getBooleanExtra("isScore",false)){
                getUserHelp();
            }else{
                getActivity().finish();
            }

        }
    }
}
