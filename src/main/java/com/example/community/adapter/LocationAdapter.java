/*
 * Shows a list of place results with one address per row, and reports the tapped row's address
 * through setLocation, which the subclass implements.
 */
package com.example.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.search.Pois;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点列表适配器
 */
public abstract class LocationAdapter extends BaseViewHolderAdapter {
	/**
	 * Public and starts empty, so rows appear only once callers fill or replace it; getItemCount
	 * also copes with a null replacement.
	 */
	public List<Pois> list = new ArrayList<Pois>();
	
	public LocationAdapter(Context context) {
		super(context);
	}
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_location"), parent, false);
		ViewHolder viewHolder = new ViewHolder(context, view);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// Binding happens here, and refreshUi is left empty.
		final Pois pois = list.get(position);
		viewHolder.tvAddress.setText(pois.address);
		if (holder.itemView != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes only the address text, not the whole Pois.
					setLocation(pois.address);
				}
			});
		}
	}
	
	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}
	
	/**
	 * Called once per tap with the address of the row that was touched.
	 */
	public abstract void setLocation(String address);
	
	public class ViewHolder extends BaseViewHolder {
		private TextView tvAddress;
		
		public ViewHolder(Context context, View itemView) {
			super(context, itemView);
			tvAddress = (TextView) getView(itemView,Res.getWidgetID("tv_address"));
		}
		
		@Override
		public void refreshUi(int position, BaseBean info) {
		
		}
	}
}
