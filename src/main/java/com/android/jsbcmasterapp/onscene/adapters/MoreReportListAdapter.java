/*
 * RecyclerView adapter for the reporter list. Each row gets a MoreReportHolder built from
 * item_more_reporter_layout and bound to one PubLishBean by position. upLoadingData replaces the
 * whole list at once.
 */
package com.android.jsbcmasterapp.onscene.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.onscene.adapters.holders.MoreReportHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 记者列表adapter
 */
public class MoreReportListAdapter extends BaseViewHolderAdapter {
    private List<PubLishBean> reportBeans = new ArrayList<>();
    /**
     * Copied into each holder only when that holder is created, so changing it later affects only
     * holders built afterwards.
     */
    public int type = 0;

    public MoreReportListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so it is not attached to the RecyclerView when
        // inflated.
        MoreReportHolder holder = new MoreReportHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_more_reporter_layout"), null));
        holder.type = type;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, reportBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return reportBeans.size();
    }

    /**
     * isRefresh is ignored: any non-null list replaces the current rows. A null list leaves the
     * rows and the view untouched.
     */
    public void upLoadingData(List<PubLishBean> newsListBeans, boolean isRefresh) {
        if (newsListBeans != null) {
            reportBeans.clear();
            reportBeans.addAll(newsListBeans);
            notifyDataSetChanged();
        }
    }
}
