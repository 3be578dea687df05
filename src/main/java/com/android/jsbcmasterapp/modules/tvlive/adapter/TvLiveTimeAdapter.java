/*
 * RecyclerView adapter for a row of date chips built from EPGBean entries. Each bind labels the
 * chip and highlights one of them. A tap stores the position in selectedPosition, redraws every
 * chip so only that one stays highlighted, and passes the position to UpdateRightItemListener so
 * the caller can load that day's programmes.
 */
package com.android.jsbcmasterapp.modules.tvlive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.List;

public class TvLiveTimeAdapter extends BaseViewHolderAdapter {
	public List<EPGBean> list;
	private UpdateRightItemListener listener;
	/**
	 * -1 means no chip has been tapped yet; until then, any bean flagged isSelected is highlighted
	 * instead.
	 */
	public int selectedPosition = -1;

	public TvLiveTimeAdapter(Context context, List<EPGBean> list) {
		super(context);
		this.list = list;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PerspectiveHolder(context, View.inflate(context, Res.getLayoutID("item_tv_live_time"), null));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		holder.onUpdateUi(position, list.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list shows no chips.
		return list == null ? 0 : list.size();
	}

	public class PerspectiveHolder extends BaseViewHolder {
		private View itemView;
		private TextView tv_live_time;

		public PerspectiveHolder(Context context, View itemView) {
			super(context, itemView);
			this.itemView = itemView;
			tv_live_time = (TextView) getView(itemView, Res.getWidgetID("tv_live_time"));
		}

		@Override
		public void refreshUi(final int position, BaseBean bean) {
			EPGBean epgBean = (EPGBean) bean;
			String today = Utils.changeTimestamp2Date(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
			// Shows 今天 only for a bean that is both flagged isSelected and dated today as
			// yyyy-MM-dd; any other chip, including today's when not flagged, shows month and day
			// joined together.
			if (epgBean.isSelected && today.equals(epgBean.Date)) {
				tv_live_time.setText("今天");
			} else {
				tv_live_time.setText(epgBean.month + epgBean.day);
			}

			// After a tap, only the tapped position is highlighted, because the isSelected
			// fallback applies only while selectedPosition is still -1.
			if (position == selectedPosition || (epgBean.isSelected && selectedPosition == -1)) {//设置选中颜色
				tv_live_time.setBackgroundResource(Res.getDrawableID("tv_live_time_choose"));
				tv_live_time.setTextColor(context.getResources().getColor(Res.getColorID("menu_default")));
			} else {//背景颜色
				tv_live_time.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));
				tv_live_time.setTextColor(context.getResources().getColor(Res.getColorID("gray_tv_live_time_choose")));
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					// Rebinds every chip, which clears the highlight on the previously chosen one.
					notifyDataSetChanged();
					// With no listener set, a tap still moves the highlight but nothing else
					// happens.
					if (listener != null) {
						listener.UpdateRightItem(position);
					}
				}
			});
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns off the callback.
	 */
	public void setOnUpdateRightItemListener(UpdateRightItemListener listener) {
		this.listener = listener;
	}

	public interface UpdateRightItemListener {
		void UpdateRightItem(int pos);
	}
}
