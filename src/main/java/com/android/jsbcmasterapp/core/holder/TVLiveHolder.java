/*
 * Binds a live-TV list row: the constructor looks up the views and sizes the thumbnail, video area
 * and background to the full app width at a 0.56 height ratio, and refreshUi fills the thumbnail,
 * the now-playing and up-next texts and the channel badge from a NewsListBean. Tapping the play
 * button starts inline playback through play. When the network check returns 3 and
 * MyApplication.automaticallPlay is 0, it shows a traffic-tips panel instead, and that panel's
 * continue button starts the same playback. play sets prepare, completion and error callbacks on
 * the FullVideoView, which switch the play button, progress view and video between their idle and
 * playing states.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 电视直播
 * 
 *
 */
public class TVLiveHolder extends BaseViewHolder {
	private ImageView iv_play;
	private ImageView iv_channel;
	private TextView tv_live_content,tv_next_content,tv_channel,tv_keep_play;
	private LinearLayout ll_channel;
	private CheckBox cb_select;
	private ItemGifColorFilterImageView iv_image;
	private View progress_view;
	private ViewGroup video_layout;
	private View bg_view;
	private FullVideoView videoview;
	private RelativeLayout rl_traffic_tips;
	public TVLiveHolder(Context context, View view) {
		super(context, view);
		
		rl_traffic_tips = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_traffic_tips"));
		video_layout = (ViewGroup) view.findViewById(Res.getWidgetID("video_layout"));
		tv_keep_play = (TextView) view.findViewById(Res.getWidgetID("tv_keep_play"));
		cb_select = (CheckBox) view.findViewById(Res.getWidgetID("cb_select"));
		iv_image = (ItemGifColorFilterImageView) view.findViewById(Res.getWidgetID("iv_image"));
		tv_live_content = (TextView) view.findViewById(Res.getWidgetID("tv_live_content"));
		tv_next_content = (TextView) view.findViewById(Res.getWidgetID("tv_next_content"));
		ll_channel = (LinearLayout) view.findViewById(Res.getWidgetID("ll_channel"));
		iv_channel = (ImageView) view.findViewById(Res.getWidgetID("iv_channel"));
		tv_channel = (TextView) view.findViewById(Res.getWidgetID("tv_channel"));
		iv_play = (ImageView) view.findViewById(Res.getWidgetID("iv_play"));
		progress_view = view.findViewById(Res.getWidgetID("progress_view"));
		videoview = (FullVideoView) view.findViewById(Res.getWidgetID("videoview"));
		bg_view = view.findViewById(Res.getWidgetID("bg_view"));
		videoview.setIsShow(true);
		videoview.setParentViewGroup(video_layout);
		// These calls must come after videoview is looked up, because setViewSize also writes its
		// mVideoWidth and mVideoHeight.
		setViewSize(iv_image);
		setViewSize(video_layout);
		setViewSize(bg_view);
	}

	/**
	 * Makes the view full app width and (int)(width * 0.56) high, so a width of 1080 gives 604
	 * after truncating 604.8. Each call also writes the same pair into videoview's mVideoWidth and
	 * mVideoHeight, so the player size matches the laid-out box.
	 */
	private void setViewSize(View view) {
		ViewGroup.LayoutParams l = view.getLayoutParams();
		l.width = MyApplication.width;
		videoview.mVideoWidth = MyApplication.width;
		videoview.mVideoHeight = (int) (MyApplication.width * 0.56);
		l.height = (int) (MyApplication.width * 0.56);
		view.setLayoutParams(l);
	}
	
	/**
	 * Holds the trimmed first thumbnail URL of the bean bound last, or null when that bean has no
	 * thumbnails.
	 */
	private String imgUrl = null;
	@Override
	public void refreshUi(final int position, BaseBean t) {
		final NewsListBean bean = (NewsListBean) t;
		// Every bind starts from the idle state, with the play button shown and the progress view
		// and traffic tips hidden, so a reused row does not keep the previous item's playback
		// controls.
		iv_play.setVisibility(View.VISIBLE);
		progress_view.setVisibility(View.GONE);
		rl_traffic_tips.setVisibility(View.GONE);
		if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
			imgUrl = bean.thumbnailsJson.get(0).trim();
		} else {
			imgUrl = null;
		}
		NewsHolderUtil.showListBigImage(context, iv_image, imgUrl, true,false);
		NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
		if (bean.extraJsonBean != null) {
			// Each text is set only when the value passes checkStringIsNull; otherwise the
			// TextView is cleared or hidden.
			if(JsonUtils.checkStringIsNull(bean.extraJsonBean.playing)){
				tv_live_content.setText("正在播出:" + bean.extraJsonBean.playing);
			}else {
				tv_live_content.setText("");
			}
			if(JsonUtils.checkStringIsNull(bean.extraJsonBean.nextPlay)){
				tv_next_content.setText("即将播出:" + bean.extraJsonBean.nextPlay);
			}else {
				tv_next_content.setText("");
			}
			if(JsonUtils.checkStringIsNull(bean.extraJsonBean.icon)){
				ImageLoader.getInstance().displayImage(bean.extraJsonBean.icon, iv_channel, MyApplication.initDisplayImageOptions(context));
				iv_channel.setVisibility(View.VISIBLE);
			}else {
				iv_channel.setVisibility(View.GONE);
			}
			if(JsonUtils.checkStringIsNull(bean.extraJsonBean.name)){
				tv_channel.setText(bean.extraJsonBean.name);
				tv_channel.setVisibility(View.VISIBLE);
			}else {
				tv_channel.setVisibility(View.GONE);
			}
			// The channel strip is shown when either the icon or the name passes the check, and is
			// hidden only when both fail.
			if(JsonUtils.checkStringIsNull(bean.extraJsonBean.icon) || JsonUtils.checkStringIsNull(bean.extraJsonBean.name)){
				ll_channel.setVisibility(View.VISIBLE);
			}else {
				ll_channel.setVisibility(View.GONE);
			}
		}else {
			// Without extra data, both programme lines are cleared and the whole channel strip is
			// hidden; iv_channel and tv_channel keep their previous visibility inside it.
			tv_live_content.setText("");
			tv_next_content.setText("");
			ll_channel.setVisibility(View.GONE);
		}
		//继续播放
		tv_keep_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The continue button sits inside the traffic tips. It hides itself, shows the
				// progress view and plays the bean's url without checking the network again.
				v.setVisibility(View.GONE);
				progress_view.setVisibility(View.VISIBLE);
				play(bean.extraJsonBean.url, position);
				rl_traffic_tips.setVisibility(View.GONE);
			}
		});
		iv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no extra data, or a url that fails the check, the play button acts like a
				// tap on the row and routes the bean.
				if (bean.extraJsonBean != null && JsonUtils.checkStringIsNull(bean.extraJsonBean.url)) {
					// network state 3 with auto-play off: show the traffic tips instead of playing
					if(NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0){
						// The play button is hidden as well, so the tips panel replaces it until
						// the continue button is tapped.
						iv_play.setVisibility(View.GONE);
						rl_traffic_tips.setVisibility(View.VISIBLE);
					}else {
						v.setVisibility(View.GONE);
						progress_view.setVisibility(View.VISIBLE);
						play(bean.extraJsonBean.url, position);
						rl_traffic_tips.setVisibility(View.GONE);
					}
				} else {
					bean.Route(context, bean);
				}
			}
		});
		// All three listeners are set again on every bind, so they capture the current bean and
		// position; a row tap routes the bean through its own Route.
		item.setOnClickListener(new NoDoubleListener() {
			@Override
			public void onNoDoubleClick(View v) {
				bean.Route(context, bean);
			}
		});
	}
	
	/**
	 * Each call replaces all three callbacks before play(url, index) starts. Prepared hides the
	 * play button and progress view, completion hides the video and shows the play button again,
	 * and error hides the progress view and video and shows the play button.
	 */
	private void play(String url, int index) {
	    videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
	        @Override
	        public void onPrepared(IMediaPlayer mp) {
	        	iv_play.setVisibility(View.GONE);
	        	progress_view.setVisibility(View.GONE);
	        }
	    }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
	        @Override
	        public void onCompletion(IMediaPlayer mp) {
	        	videoview.setVisibility(View.GONE);
	        	iv_play.setVisibility(View.VISIBLE);
	        }
	    }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
	        @Override
	        public boolean onError(IMediaPlayer mp, int what, int extra) {
	        	progress_view.setVisibility(View.GONE);
	        	videoview.setVisibility(View.GONE);
	        	iv_play.setVisibility(View.VISIBLE);
	            // Returning false tells the player this listener did not handle the error.
	            return false;
	        }
	    }).play(url, index);
	}

}
