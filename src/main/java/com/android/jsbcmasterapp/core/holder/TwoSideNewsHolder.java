/*
 * Binds a row showing two news items side by side, the left one from the bean's plain fields and
 * the right one from its "1" fields (title1, articleType1, globalId1, extraJsonBean1,
 * thumbnailsJson1). Both images are sized once in the constructor. Tapping either side builds a
 * new bean of the class TypeUtils.getBean returns for that side's article type, copies four fields
 * into it and routes that bean.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.google.gson.Gson;

/**
 * 自定义新闻 两图新闻
 * 
 *
 */
public class TwoSideNewsHolder extends BaseViewHolder {
	private ItemColorFilterImageView iv_image_left, iv_image_right;
	private TextView tv_title_left, tv_title_right;
	private RelativeLayout rl_left, rl_right;
	private CheckBox cb_select;
	private static Gson gson = new Gson();

	public TwoSideNewsHolder(Context context, View view) {
		super(context, view);
		iv_image_left = (ItemColorFilterImageView) view.findViewById(Res.getWidgetID("iv_image_left"));
		tv_title_left = (TextView) view.findViewById(Res.getWidgetID("tv_title_left"));
		iv_image_right = (ItemColorFilterImageView) view.findViewById(Res.getWidgetID("iv_image_right"));
		tv_title_right = (TextView) view.findViewById(Res.getWidgetID("tv_title_right"));
		rl_left = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_left"));
		rl_right = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_right"));
		cb_select = (CheckBox) view.findViewById(Res.getWidgetID("cb_select"));
		setViewSize(iv_image_left);
		setViewSize(iv_image_right);
	}

	/**
	 * Width is half of the app width minus 40dp, and height is that width * 9 / 16 in integer
	 * math, so 1080px with dip2px(40)=120 gives 480 by 270.
	 */
	private void setViewSize(View view) {
		ViewGroup.LayoutParams l = view.getLayoutParams();
		l.width = (MyApplication.width - Utils.dip2px(context, 40)) / 2;
		l.height = ((MyApplication.width - Utils.dip2px(context, 40)) / 2 * 9) / 16;
		view.setLayoutParams(l);
	}

	@Override
	public void refreshUi(int position, BaseBean t) {
		final NewsListBean bean = (NewsListBean) t;
		NewsHolderUtil.showImage(context, iv_image_left, bean, true);
		tv_title_left.setText(bean.title);
		// The right image goes through showRightImage only when thumbnailsJson1 has entries;
		// otherwise showPicWithUrl is called with an empty string.
		if (bean.thumbnailsJson1 != null && bean.thumbnailsJson1.size() > 0) {
			NewsHolderUtil.showRightImage(context, iv_image_right, bean, true);
		} else {
			NewsHolderUtil.showPicWithUrl(context, "", iv_image_right, true);
		}
		tv_title_right.setText(bean.title1);
		NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
		rl_left.setOnClickListener(new NoDoubleListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// bean1 starts as a plain NewsListBean. If cls is null, cannot be instantiated or
				// is not a NewsListBean, the exception is caught, that default is kept and routing
				// still runs with the copied fields.
				NewsListBean bean1 = new NewsListBean();
				Class cls = TypeUtils.getBean(bean.articleType);
				try {
					bean1 = (NewsListBean) cls.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean1.articleType = bean.articleType;
				bean1.globalId = bean.globalId;
				bean1.extraJsonBean = bean.extraJsonBean;
				bean1.title = bean.title;
				// Route is called on bean1 with bean1 itself, so routing follows the class chosen
				// for articleType rather than the outer bean's class.
				bean1.Route(context, bean1);
			}
		});
		rl_right.setOnClickListener(new NoDoubleListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Mirrors the left handler for the right item: it maps articleType1 to the class
				// and copies articleType1, globalId1, extraJsonBean1 and title1 into the new bean.
				NewsListBean bean1 = new NewsListBean();
				Class cls = TypeUtils.getBean(bean.articleType1);
				try {
					bean1 = (NewsListBean) cls.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean1.articleType = bean.articleType1;
				bean1.globalId = bean.globalId1;
				bean1.extraJsonBean = bean.extraJsonBean1;
				bean1.title = bean.title1;
				bean1.Route(context, bean1);
			}
		});
	}
}
