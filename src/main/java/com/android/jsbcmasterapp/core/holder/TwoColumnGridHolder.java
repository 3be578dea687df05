/*
 * Binds one cell of a two-column grid. refreshUi gives the image half the usable width and a
 * height taken from the bean's ratio, or a square when the ratio is 0. It sets margins by whether
 * the position is even or odd, then loads the image, sets the title and makes a tap route the
 * bean.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

public class TwoColumnGridHolder extends BaseViewHolder {
	private ItemGifColorFilterImageView iv_image;
	private TextView tv_title;

	public TwoColumnGridHolder(Context context, View view) {
		super(context, view);
		iv_image = (ItemGifColorFilterImageView) view.findViewById(Res.getWidgetID("iv_image"));
		tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
	}

	@Override
	public void refreshUi(final int position, BaseBean t) {
		final NewsListBean bean = (NewsListBean) t;
		//以2作为分割，整除之后居中
		int e = Utils.dip2px(context, 5);
		if( bean.ratio != 0){
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
			rl.width = (BaseApplication.width - Utils.dip2px(context, 30)) / 2;
			// The half width is integer-divided first, then scaled by ratio and truncated, so a
			// ratio of 0.75 turns 495 into 371.
			rl.height = (int) ((BaseApplication.width - Utils.dip2px(context, 30)) / 2 * bean.ratio);
			// Even positions get the larger 2e margin on the left and odd positions get it on the
			// right, so the gap between neighbouring cells is e + e.
			if(position % 2 == 0){
				rl.setMargins(e * 2, e * 2, e, 0);
			}else {
				rl.setMargins(e, e * 2, e * 2, 0);
			}
			iv_image.setLayoutParams(rl);
		}else {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
			rl.width = (BaseApplication.width - Utils.dip2px(context, 30)) / 2;
			rl.height = (BaseApplication.width - Utils.dip2px(context, 30)) / 2;
			if(position % 2 == 0){
				rl.setMargins(e * 2, e * 2, e, 0);
			}else {
				rl.setMargins(e, e * 2, e * 2, 0);
			}
			iv_image.setLayoutParams(rl);
		}
		NewsHolderUtil.showGifImage(context, iv_image, bean, true);
		tv_title.setText(bean.title);
		itemView.setOnClickListener(new NoDoubleListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				bean.Route(context, bean);
			}
		});
	}

}
