/*
 * Binds a list of PublicServiceBean entries to icon-and-name cells from item_service, and reports
 * taps on a cell to an optional ItemClickListener.
 */
package com.android.jsbcmasterapp.pubservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.VH> {
    private Context context;
    private List<PublicServiceBean> mData;


    private ItemClickListener mItemCLickListener;

    public ServiceListAdapter(Context context, List<PublicServiceBean> mData) {
        this.mData = mData;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without a parent, so the cell's root layout params are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, null, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final PublicServiceBean serviceBean = mData.get(position);
        // A null entry skips all binding for that position.
        if (serviceBean != null) {
            NewsHolderUtil.showImage(context, holder.mIconView, serviceBean, true);
            holder.mServiceName.setText(serviceBean.title);
            // One listener is shared by the icon, the name and the whole row, and it does nothing
            // until setItemCLickListener is called.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemCLickListener != null) {
                        mItemCLickListener.onClick(v, serviceBean);
                    }
                }
            };
            holder.mIconView.setOnClickListener(listener);
            holder.mServiceName.setOnClickListener(listener);
            holder.itemView.setOnClickListener(listener);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public interface ItemClickListener {
        /**
         * Gets the tapped PublicServiceBean, which is passed here as a NewsListBean.
         */
        void onClick(View v, NewsListBean data);
    }

    public void setItemCLickListener(ItemClickListener listener) {
        this.mItemCLickListener = listener;
    }

    /**
     * Only swaps the list reference; the adapter is not notified of the change.
     */
    public void setData(List<PublicServiceBean> datas) {
        this.mData = datas;
    }

    static class VH extends RecyclerView.ViewHolder {
        ItemColorFilterImageView mIconView;
        TextView mServiceName;

        public VH(@NonNull View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.service_icon);
            mServiceName = itemView.findViewById(R.id.service_name);
        }
    }
}
