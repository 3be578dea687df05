/*
 * Binds an image-only cell of a two-column grid. refreshUi gives the picture half the usable width
 * and a height from the bean's ratio, or a square when the ratio is 0. It picks margins by whether
 * the position is even or odd, loads the picture and routes the bean when the cell is tapped.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

public class TwoColumnGridImageHolder extends BaseViewHolder {
	private ItemGifColorFilterImageView iv_image;

	public TwoColumnGridImageHolder(Context context, View view) {
		super(context, view);
		iv_image = (ItemGifColorFilterImageView) view.findViewById(Res.getWidgetID("iv_image"));
		removeLine();
	}

	@Override
	public void refreshUi(final int position, BaseBean t) {
		final NewsListBean bean = (NewsListBean) t;
		//以2作为分割，整除之后居中
		int e = Utils.dip2px(context, 5);
		if( bean.ratio != 0){
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
			rl.width = (BaseApplication.width - Utils.dip2px(context, 30)) / 2;
			// The integer half width is multiplied by ratio and then truncated, so a ratio of 1.5
			// turns 495 into 742.
			rl.height = (int) ((BaseApplication.width - Utils.dip2px(context, 30)) / 2 * bean.ratio);
			// Even positions put the wider margin on the left and odd positions put it on the
			// right.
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
		itemView.setOnClickListener(new NoDoubleListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				bean.Route(context, bean);
			}
		});
	}
}
