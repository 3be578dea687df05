/*
 * List adapter with one row per EPG programme of the selected day. Each bind compares the
 * programme's start and end timestamps with the clock and checks whether the row is the current
 * play position. From that it picks one of four looks: playing, live now, replayable or upcoming.
 * It also stores a playable address in bean.url through getUrl, using urlList. Row taps go to
 * OnPlayListener, and the book and booked buttons go to AppointMentListener. The public fields are
 * read on every getView, so callers set them before refreshing the list.
 */
package com.android.jsbcmasterapp.modules.tvlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;
import com.bumptech.glide.Glide;

import java.util.List;

public class TvLiveContentAdapter extends MyBaseAdapter {
	/**
	 * These view fields are overwritten for each row in getView and hold only the last bound row's
	 * views, so they are valid only inside that call.
	 */
	private TextView tv_watch_tv, tv_appointment_success, tv_live_playing, tv_time, tv_title;
	private LinearLayout tv_appointment;
	public int currentDateIndex, selectDateIndex, epgLength, livePlayingIndex, articletype;
	private ImageView select_view, image_playing;
	private RelativeLayout rl_playing;
	private View view_top;
	public List<ChannelUrlBean> urlList;
	public List<EPGDetailBean> right_list;
	/**
	 * -1 means no row has been tapped; a row click stores its position here, and later binds draw
	 * it as playing.
	 */
	public int currentPlayIndex = -1;
	private OnPlayListener onPlayListener;
	private AppointmentDBDao appointmentDBDao;
	public AppointMentListener appointMentListener;
	public boolean isRadioLive;
	private LinearLayout tv_watch_tv_state;
	private RadioPlayService playService;

	public TvLiveContentAdapter(Context context, List<EPGDetailBean> right_list, OnPlayListener onPlayListener, AppointMentListener appointMentListener) {
		super(context);
		// Casts the application context to MyApplication; playService can be null, and the radio
		// check below handles that.
		playService = ((MyApplication) context.getApplicationContext()).playService;
		this.right_list = right_list;
		this.onPlayListener = onPlayListener;
		this.appointMentListener = appointMentListener;
		appointmentDBDao = new AppointmentDBDao();
	}

	@Override
	public int getCount() {
		// A null programme list shows zero rows instead of failing.
		return right_list == null ? 0 : right_list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("tv_live_content_adapter_item"), null);
		}
		final EPGDetailBean bean = right_list.get(position);
		// Copies the adapter-wide articletype onto each programme as it is shown, so the bean
		// carries it into onPlay.
		bean.articletype = articletype;
		this.tv_watch_tv = (TextView) get(convertView, Res.getWidgetID("tv_watch_tv"));
		this.tv_appointment_success = (TextView) get(convertView, Res.getWidgetID("tv_appointment_success"));//已预约
		this.tv_live_playing = (TextView) get(convertView, Res.getWidgetID("tv_live_playing"));
		this.tv_appointment = (LinearLayout) get(convertView, Res.getWidgetID("tv_appointment"));
		this.select_view = (ImageView) get(convertView, Res.getWidgetID("select_view"));
		this.tv_time = (TextView) get(convertView, Res.getWidgetID("tv_time"));
		this.rl_playing = (RelativeLayout) get(convertView, Res.getWidgetID("rl_playing"));
		this.image_playing = (ImageView) get(convertView, Res.getWidgetID("image_playing"));
		this.view_top = get(convertView, Res.getWidgetID("view_top"));
		this.tv_title = (TextView) get(convertView, Res.getWidgetID("tv_title"));
		this.tv_watch_tv_state = (LinearLayout) get(convertView, Res.getWidgetID("tv_watch_tv_state"));
		// Reused row views keep the previous row's state, so the label, backgrounds and live badge
		// are reset before the branches set them.
		tv_watch_tv.setText(isRadioLive ? Res.getStringID("radio_playback") : Res.getStringID("video_playback"));
		tv_watch_tv_state.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));
		tv_appointment.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));
		tv_live_playing.setVisibility(View.GONE);
		//设置title
		this.tv_title.setText(bean.ProgramName);
		//获取时间戳
		/*开始时间*/
		String StartTime = bean.StartTime;
		/*开始时间戳*/
		long currentTimeMillis = Utils.changeDate2Stamp(StartTime, "yyyy-MM-dd HH:mm:ss");
		// The bean's own timeStamp, not the parsed StartTime, drives the live window checks and
		// the replay URL range.
		final long timeStamp = bean.timeStamp;
		/*获取当前时间戳*/
		long currentTime = System.currentTimeMillis();
		//设置时间
		String time = Utils.changeTimestamp2Date(String.valueOf(currentTimeMillis), "HH:mm");
		tv_time.setText(time);
		//条目是否可点击
		boolean playType = true;
		//判断是否是当前播放项
		boolean isPlaying = false;
		// A row is drawn as playing only when the shown day is the current day and the row is the
		// tapped one. For radio, playService must also be null or
		// JsonUtils.checkStringIsNull(playService.url) must return true.
		if (currentDateIndex == selectDateIndex && position == currentPlayIndex) {//选中项是否是当前播放项
			/*电台*/
			if (isRadioLive) {
				if (playService == null || JsonUtils.checkStringIsNull(playService.url)) {
					isPlaying = true;
				}
			} else {/*视频*/
				isPlaying = true;
			}
		}
		/*当前播放项*/
		if (isPlaying) {
			long cuTimeStamp = System.currentTimeMillis();
			// The live address is chosen only for the livePlayingIndex row while now lies strictly
			// between start and end; every other playing row gets a replay address.
			if (livePlayingIndex == position && bean.timeStamp < cuTimeStamp && bean.endTimeStamp > cuTimeStamp) {
				getUrl(bean,true, timeStamp,bean.endTimeStamp);
			} else {
				getUrl(bean, false, timeStamp,bean.endTimeStamp);
			}
			rl_playing.setVisibility(View.VISIBLE);//播放icon
			this.tv_watch_tv_state.setVisibility(View.GONE);//播放状态
			tv_appointment.setVisibility(View.GONE);//预约
			this.tv_live_playing.setVisibility(View.GONE);//直播中
			this.tv_appointment_success.setVisibility(View.GONE);//已预约
			Glide.with(context).load(Res.getMipMapID("playing")).into(image_playing);
			tv_title.setTextColor(context.getResources().getColor(Res.getColorID("red")));//设置title颜色
			tv_time.setTextColor(context.getResources().getColor(Res.getColorID("red")));//设置时间颜色
			select_view.setImageResource(Res.getDrawableID("circle_red"));//设置icon
		} else {
			rl_playing.setVisibility(View.GONE);
			long cuTimeStamp = System.currentTimeMillis();
			// The windows are open at both ends. For start 10:00 and end 11:00, a clock of 10:30
			// shows the live badge, 11:00 or later shows replay, and 10:00 or earlier falls to the
			// upcoming branch.
			if (bean.timeStamp < cuTimeStamp && bean.endTimeStamp > cuTimeStamp) {//直播时间段
				tv_appointment.setVisibility(View.GONE);//预约
				this.tv_watch_tv_state.setVisibility(View.GONE);//播放状态
				this.tv_live_playing.setVisibility(View.VISIBLE);//直播中
				tv_appointment_success.setVisibility(View.GONE);//已预约
			} else if (bean.timeStamp < cuTimeStamp) {//直播结束后时间段
				// Only ended programmes get a replay URL while not playing; live and upcoming rows
				// leave bean.url as it is.
				getUrl(bean,false, timeStamp, bean.endTimeStamp);
				tv_appointment.setVisibility(View.GONE);//预约
				this.tv_live_playing.setVisibility(View.GONE);//直播中
				this.tv_watch_tv_state.setVisibility(View.VISIBLE);//播放状态
				this.tv_appointment_success.setVisibility(View.GONE);//已预约
			} else {//直播之前时间段
				this.tv_watch_tv_state.setVisibility(View.GONE);//播放状态
				this.tv_live_playing.setVisibility(View.GONE);//直播中
				// A non-empty result from the appointment table marks the programme as already
				// booked, so the booked label replaces the book button.
				String nid = appointmentDBDao.queryNidByEpgId(bean.ID);//预约
				if (!TextUtils.isEmpty(nid)) {//已预约
					tv_appointment_success.setVisibility(View.VISIBLE);//已预约
					tv_appointment.setVisibility(View.GONE);//预约
				} else {//未预约
					tv_appointment_success.setVisibility(View.GONE);
					tv_appointment.setVisibility(View.VISIBLE);
				}
				// Only upcoming programmes make the row disabled; every other case keeps it
				// enabled.
				playType = false;
			}
			tv_title.setTextColor(context.getResources().getColor(Res.getColorID("gray_title")));//设置title颜色
			tv_time.setTextColor(context.getResources().getColor(Res.getColorID("gray_title")));//设置时间颜色
			select_view.setImageResource(Res.getDrawableID("tv_circle"));//设置icon
		}
		convertView.setEnabled(playType);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the tap so the next bind draws this row as playing. Nothing here
				// refreshes the list, so the listener must do that.
				currentPlayIndex = position;
				//电台不带livePlayingIndex
				if (!isRadioLive) {
					// For video only: on the day whose index equals epgLength, rows after
					// livePlayingIndex are reported as non-live and skip the time check.
					if (livePlayingIndex < position && selectDateIndex == epgLength) {//最后一天 大于播放项
						onPlayListener.onPlay(position, bean, false);
						return;
					}
				}
				long currentTime = System.currentTimeMillis();
				// Uses the same strict live-window test as binding, with a fresh clock reading, so
				// isLivePlay is true only for the livePlayingIndex row while it airs.
				if (livePlayingIndex == position && bean.timeStamp < currentTime && bean.endTimeStamp > currentTime) {//播放直播
					onPlayListener.onPlay(position, bean, true);
				} else {
					onPlayListener.onPlay(position, bean, false);
				}
			}
		});
		tv_appointment.setOnClickListener(new View.OnClickListener() {//预约
			@Override
			public void onClick(View v) {
				if (appointMentListener != null) {
					// State 0 comes from the book button.
					appointMentListener.appointment(bean, position, 0);
				}
			}
		});
		tv_appointment_success.setOnClickListener(new View.OnClickListener() {//取消预约
			@Override
			public void onClick(View v) {
				if (appointMentListener != null) {
					// State 1 comes from the booked label, for cancelling.
					appointMentListener.appointment(bean, position, 1);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sets bean.url from the first matching stream, or leaves it unchanged when nothing matches.
	 * It returns at once for radio or an empty urlList. Otherwise it scans every entry and keeps
	 * the hls one described as 高清 when getNetworkState returns 2, or as 标清 for any other value.
	 * The loop does not break, so the last match wins. Live uses the entry's url. Replay appends
	 * the range in seconds to replayUrl: for replayUrl p?a=1 with 3600000 and 7200000 ms, the
	 * result is p?a=1&starttime=3600&endtime=7200&find=2.
	 */
	private void getUrl(EPGDetailBean bean, boolean isLive, long timeStamp, long endTimeStamp) {
		if (isRadioLive) {//电台
			return;
		}
		if (urlList == null || urlList.isEmpty()) {
			return;
		}
		if (isLive) {
			for (int i = 0; i < urlList.size(); i++) {
				int networkState = NetTools.getInstance().getNetworkState(context);
				if (networkState == 2) {
					if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("高清")) {
						bean.url = urlList.get(i).url;
					}
				} else {
					if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("标清")) {
						bean.url = urlList.get(i).url;
					}
				}
			}
		} else {
			for (int i = 0; i < urlList.size(); i++) {

				int networkState = NetTools.getInstance().getNetworkState(context);
				if (networkState == 2) {
					if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("高清")) {
						bean.url = urlList.get(i).replayUrl + (urlList.get(i).replayUrl.contains("?") ? "&" : "?") + "starttime=" + timeStamp / 1000 + "&endtime=" + endTimeStamp / 1000 + "&find=" + "2";
					}
				} else {
					if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("标清")) {
						bean.url = urlList.get(i).replayUrl + (urlList.get(i).replayUrl.contains("?") ? "&" : "?") + "starttime=" + timeStamp / 1000 + "&endtime=" + endTimeStamp / 1000 + "&find=" + "2";
					}
				}
			}
		}
	}


	/**
	 * Callback for booking actions; state is 0 to book and 1 to cancel, as sent by getView.
	 */
	public interface AppointMentListener {
		void appointment(EPGDetailBean bean, int position, int state);
	}

	/**
	 * index is the tapped row, and isLivePlay tells the player whether to use the live stream or
	 * the replay range in the bean's url.
	 */
	public interface OnPlayListener {
		void onPlay(int index, EPGDetailBean epgDetailBean, boolean isLivePlay);
	}
}
