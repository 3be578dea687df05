/*
 * RecyclerView adapter for report rows, each a ReportHolder built from layout_report_item and
 * bound to one PubLishBean. upLoadingData either restarts the list or appends a further page,
 * depending on its refresh flag.
 */
package com.android.jsbcmasterapp.onscene.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.onscene.adapters.holders.ReportHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseViewHolderAdapter {
    private List<PubLishBean> reportBeans = new ArrayList<>();

    public ReportAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("layout_report_item"), null));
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
     * With isRefresh true the old rows are dropped before adding; with false the new rows are
     * appended, as for a next page. Passing null makes ArrayList.addAll throw a
     * NullPointerException.
     */
    public void upLoadingData(List<PubLishBean> newsListBeans, boolean isRefresh) {
        if (isRefresh){
            reportBeans.clear();
        }
        reportBeans.addAll(newsListBeans);
        notifyDataSetChanged();
    }
}
