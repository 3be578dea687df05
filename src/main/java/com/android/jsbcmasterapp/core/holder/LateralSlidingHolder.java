/*
 * Binds a row that scrolls horizontally through the bean's extra list inside a
 * SmartRefreshHorizontal whose pull-to-refresh is off and whose load-more gesture opens
 * LateralSlidingActivity with the bean. Each bind builds a new adapter and horizontal layout
 * manager for the inner list.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.LateralSlidingAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.HVJudegeRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.expand.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class LateralSlidingHolder extends BaseViewHolder {

    private SmartRefreshHorizontal srh_banner;
    private HVJudegeRecyclerView hvJudegeRecyclerView;
    private View line;

    public LateralSlidingHolder(Context context, View itemView) {
        super(context, itemView);
        srh_banner = itemView.findViewById(Res.getWidgetID("srh_banner"));
        hvJudegeRecyclerView = itemView.findViewById(Res.getWidgetID("vp_special"));
        line = itemView.findViewById(Res.getWidgetID("view_line"));
        // The width is written straight into the existing layout params in the constructor, before
        // the view is first laid out, so it takes effect without a setLayoutParams call.
        srh_banner.getLayoutParams().width = MyApplication.width;
    }

    @Override
    public void refreshUi(final int position, BaseBean basebean) {
        final NewsListBean bean = (NewsListBean) basebean;
        srh_banner.setEnableRefresh(false);
        // Pulling past the end opens the full list screen
        srh_banner.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                try {
                    Intent intent = new Intent();
                    // The activity class is looked up by name at run time; if it is missing or
                    // starting it fails, the exception is printed and nothing opens.
                    intent.setClass(context, Class.forName("com.android.jsbcmasterapp.activity.common.LateralSlidingActivity"));
                    Bundle bundle = new Bundle();
                    // The whole bean travels as a Serializable under the key data.
                    bundle.putSerializable("data", bean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try whether or not the screen opened, so the load-more footer
                // always resets.
                srh_banner.finishLoadMore();
            }
        });
        // A missing extraJsonBean passes a null list to the adapter.
        LateralSlidingAdapter adapter = new LateralSlidingAdapter(context, bean.extraJsonBean == null ? null : bean.extraJsonBean.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hvJudegeRecyclerView.setLayoutManager(layoutManager);
        hvJudegeRecyclerView.setAdapter(adapter);
        NewsHolderUtil.setDividerHeight(context, line);
    }

}
