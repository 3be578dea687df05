/*
 * Shows every entry of a NewsListBean list as a vertical ServiceMoreVerticalHolder row, with no
 * cap on the count. initData swaps in the caller's list and refreshes, and on each bind showComing
 * is passed to the holder as its edit flag.
 */
package com.android.jsbcmasterapp.pubservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.holders.ServiceBaseHolder;
import com.android.jsbcmasterapp.pubservices.holders.ServiceMoreVerticalHolder;

import java.util.List;

public class ServiceVerticalAdapter extends RecyclerView.Adapter<ServiceBaseHolder> {

    private Context mContext;

    public int showType = 0;
    public boolean showComing = false;
    /**
     * type is stored as showType and is read only when holders are created.
     */
    public ServiceVerticalAdapter(Context context, int type) {
        this.mContext = context;
        this.showType = type;
    }

    @Override
    public ServiceBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (showType == 0){
            ServiceMoreVerticalHolder holder = new ServiceMoreVerticalHolder(mContext,LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_v_item"), null));
            return holder;
        }
        else {
            ServiceMoreVerticalHolder holder = new ServiceMoreVerticalHolder(mContext,LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_v_item"), null));
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(ServiceBaseHolder holder, final int position) {
        // showComing reaches the row through the holder's isEdit field, so a change to it takes
        // effect at the next bind.
        holder.isEdit = showComing;
        holder.setItemData(datas.get(position),position);
    }

    @Override
    public int getItemCount() {
        // No maxSize cap here: every entry in the list gets a row.
        return datas == null ? 0 : datas.size();
    }


    public List<NewsListBean> datas;

    /**
     * Keeps the caller's list by reference. PublicSearchServiceFragment passes the same results
     * list on every search, clearing and refilling it before this call.
     */
    public void initData(List<NewsListBean> list) {
        datas = list;
        notifyDataSetChanged();
    }

}
