/*
 * Album entry in a news list; it adds channel, introduction and share-image fields and customises
 * the extras Bundle passed on to its page.
 */
package com.android.jsbcmasterapp.model.type;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

public class AudioAlbumBean extends NewsListBean {
	public String channelId;
	public String introduction;
	public String shareThumbnail;

	@Override
	public void setParams(Bundle bundle, NewsListBean bean) {
		// Writes the album extras (type 1, the passed bean's extraId and the translucent-theme
		// flag) before the parent adds its own.
		bundle.putInt("type", 1);
		bundle.putString("extraId", bean.extraId);
		bundle.putBoolean("isImageTranslucentTheme", true);
		super.setParams(bundle, bean);
	}

}
