/*
 * Shows a list of users, each with avatar, name, title, a badge when isV is 1, and a follow toggle
 * that is hidden on the signed-in user's own row. setData replaces the list and redraws it, and
 * each ViewHolder binds one UserInfoBean in refreshUi. A tap on the toggle calls CommunityBiz to
 * add or cancel the follow. The reply updates the bean's followed flag, and it repaints the button
 * only if the holder still shows that same bean.
 */
package com.example.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.example.community.R;
import com.example.community.model.UserInfoBean;
import com.example.community.model.biz.CommunityBiz;
import com.qiniu.android.utils.StringUtils;

import java.util.List;

/**
 * 关注列表适配器
 */
public class FollowAdapter extends BaseViewHolderAdapter {
	/**
	 * Public and possibly null; getItemCount treats null as empty, so onBindViewHolder is only
	 * reached with a non-null list.
	 */
	public List<UserInfoBean> list;
	/**
	 * Id of the signed-in user, read from stored data under "uid"; each row's userId is compared
	 * with it to hide the follow controls on one's own row.
	 */
	private String meUserId;
	
	public FollowAdapter(Context context) {
		super(context);
		// May be blank if no user is signed in yet; refreshUi reads it again in that case.
		meUserId = Utils.obtainData(context, "uid", null);
	}
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_follow"), parent, false);
		ViewHolder viewHolder = new ViewHolder(context, view);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		holder.refreshUi(position, list.get(position));
	}
	
	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}
	
	/**
	 * Replaces the reference rather than copying it, then redraws every row.
	 */
	public void setData(List<UserInfoBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public class ViewHolder extends BaseViewHolder {
		private ImageView riHeader;
		private TextView tvname, tvTitle;
		private ImageView ivIsVip;
		private TextView tvFollow;
		private LinearLayout ll_follow;
		private ImageView image_follow;
		/**
		 * The bean this holder shows now; recycling rebinds a holder to another bean, so the
		 * network callbacks compare against it before repainting.
		 */
		private UserInfoBean boundBean;
		
		public ViewHolder(Context context, View itemView) {
			super(context, itemView);
			riHeader = (ImageView) getView(itemView,Res.getWidgetID("ri_header"));
			tvname = (TextView) getView(itemView,Res.getWidgetID("tv_name"));
			tvTitle = (TextView) getView(itemView,Res.getWidgetID("tv_title"));
			ivIsVip = (ImageView) getView(itemView,Res.getWidgetID("iv_isvip"));
			tvFollow = (TextView) getView(itemView,Res.getWidgetID("tv_follow"));
			ll_follow = (LinearLayout) getView(itemView,Res.getWidgetID("ll_follow"));
			image_follow = (ImageView) getView(itemView,Res.getWidgetID("image_follow"));

		}
		
		@Override
		public void refreshUi(int position, BaseBean info) {
			final UserInfoBean bean = (UserInfoBean) info;
			boundBean = bean;
			// 头像
			Glide.with(context).load(bean.userAvatar).placeholder(Res.getMipMapID("icon_comm_person_default")).error
					(Res.getMipMapID("icon_comm_person_default"))
					.dontAnimate().into(riHeader);
			tvname.setText(bean.userName);
			tvTitle.setText(bean.userTitle);
			// Picks up a sign-in that happened after the adapter was built.
			if (StringUtils.isBlank(meUserId)) {
				meUserId = Utils.obtainData(context, "uid", null);
			}
			// 如果是自己,则不显示关注按钮
			if (bean.userId.equals(meUserId)) {
				ll_follow.setVisibility(View.GONE);
				tvFollow.setVisibility(View.GONE);
			} else {
				ll_follow.setVisibility(View.VISIBLE);
				tvFollow.setVisibility(View.VISIBLE);
			}
			// 是否是大V
			if (bean.isV == 1) {
				ivIsVip.setVisibility(View.VISIBLE);
			} else {
				ivIsVip.setVisibility(View.GONE);
			}
			// 是否关注
			if (bean.followed == 1) {// 已经关注
				setFollow(true);
			} else {// 未关注
				setFollow(false);
			}
			// 点击关注
			tvFollow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Configs.isLogin decides whether to go on; when it returns false, nothing is
					// sent from here.
					boolean isLogin = Configs.isLogin(context, 200);
					if (isLogin) {
						// The bean's stored flag, not the button label, picks which request to
						// send.
						if (bean.followed == 1) {// 取消关注
							CommunityBiz.getInstance().cancelFollow(context, bean.userId, 2, new
									OnHttpRequestListener<BaseBean>() {
										
										@Override
										public void onResult(int statusCode, String msg, BaseBean result) {
											if (statusCode == 200) {
												ToastUtils.showShort(context, msg);
												// Repaints only when this holder still shows the
												// same bean; the flag below is set either way, so a
												// later bind draws the right state.
												if (boundBean == bean) {
													setFollow(false);
												}
												bean.followed = 0;
											} else {
												ToastUtils.showShort(context, "取消关注失败");
											}
										}
									});
						} else {// 关注
							// The signed-in user's own name and photo are sent along with the
							// follow request.
							String userPhoto = Utils.obtainData(context, "user_photo", null);
							String username = Utils.obtainData(context, "username", null);
							CommunityBiz.getInstance().addFollow(context, username, userPhoto, bean.userId, 2, new
									OnHttpRequestListener<BaseBean>() {
										
										@Override
										public void onResult(int statusCode, String msg, BaseBean result) {
											if (statusCode == 200) {
												ToastUtils.showShort(context, msg);
												if (boundBean == bean) {
													setFollow(true);
												}
												bean.followed = 1;
											} else {
												ToastUtils.showShort(context, "关注失败");
											}
										}
									});
						}
					}
				}
			});
		}
		
		/**
		 * 是否已经关注
		 */
		private void setFollow(boolean follow) {
			// Followed state gets a gray frame, gray "取消关注" text and a hidden icon; otherwise the
			// text is red, the follow background is used and the icon is shown.
			if (follow) {
				tvFollow.setCompoundDrawablePadding(0);
				ll_follow.setBackgroundResource(com.example.community.R.drawable.comm_gray_radius_frame);
				tvFollow.setText("取消关注");
				image_follow.setVisibility(View.GONE);
				tvFollow.setTextColor(Color.parseColor("#84888B"));
			} else {
				image_follow.setVisibility(View.VISIBLE);
				ll_follow.setBackgroundResource(com.example.community.R.drawable.comm_topic_followed);
				tvFollow.setText("关注");
				tvFollow.setTextColor(Color.parseColor("#F54343"));
			}
		}
	}
}
