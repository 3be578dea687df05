/*
 * News-list entry for audio or radio that also carries TV-live channel and programme data.
 * getEpgTitle picks a display title from the programme, the item title or the channel name. Route
 * opens the radio player screen by class name with the item's global id and first cover. setParams
 * adds the audio-specific flags before the parent fills the Bundle.
 */
package com.android.jsbcmasterapp.model.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.utils.JsonUtils;

public class AudioBean extends NewsListBean {
	public String url;//电台播放地址
	public long fileSize;//音频文件大小
	public int duration;//媒体时长
	//tvlive
	public String channelName;
	public ChannelDetailBean channelDetailBean;
	public EPGBean epgBean;
	public EPGDetailBean epg;

	

	/**
	 * Prefers the programme name when epg is set. Otherwise it returns title when
	 * JsonUtils.checkStringIsNull(title) returns true, and channelName when it does not.
	 */
	public String getEpgTitle() {
		if (epg == null) {
			if (JsonUtils.checkStringIsNull(title)) {
				return title;
			} else {
				return channelName;
			}
		} else {
			return epg.ProgramName;
		}
	}

	@Override
	public void Route(Context context, NewsListBean bean) {
		// The player is named by a string built from the package name, so a rename of that
		// activity is not caught at compile time.
		Intent intent = new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp." + "audio" + ".RadioPlayerActivity");
		intent.putExtra("globalId_string", bean.getGlobalId());
		intent.putExtra("from_list", true);
		// Checks for null and empty first, so get(0) never runs on an empty list; without a cover
		// the extra is simply left out.
		if (bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty()) {
			String thumbnail = bean.thumbnailsJson.get(0);
			intent.putExtra("list_cover", thumbnail);
		}
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so a non-Activity context opens the
		// player with the default animation.
		if (context instanceof Activity){
			//转场动画
			((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
		}
	}

	@Override
	public void setParams(Bundle bundle, NewsListBean bean) {
		bundle.putBoolean("from_list", true);
		bundle.putBoolean("isImageTranslucentTheme", true);
		super.setParams(bundle, bean);
	}
}
