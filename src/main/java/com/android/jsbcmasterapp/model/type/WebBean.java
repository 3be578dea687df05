/*
 * News-list entry for a web page. Both Route overloads take one of two paths. A href starting with
 * the jsbc-unimp prefix is handed to Configs.downloadUniMp, after a toast that is shown only when
 * a user is stored in MyApplication. Any other href opens WebJSActivity with the item's global id.
 * The three-argument overload also passes a showShare flag and calls downloadUniMp only on Android
 * O or later.
 */
package com.android.jsbcmasterapp.model.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;

public class WebBean extends NewsListBean {
	public String url;// 网页url
	public String shareThumbnail;//分享图片


	@Override
	public void Route(Context context, NewsListBean bean) {
		//链接 打开小程序
		if (!TextUtils.isEmpty(bean.href) && bean.href.startsWith("http://jsbc-unimp")) {
			if (MyApplication.userInfoBean != null) {
				ToastUtils.showToast(context, "正在打开小程序");
			}
			// Casts context to Activity, so on this branch the caller must pass an Activity.
			Configs.downloadUniMp((Activity) context, bean.href, false);
		} else {
			Intent intent = new Intent(context, WebJSActivity.class);
			intent.putExtra("globalId_string", bean.getGlobalId());
			context.startActivity(intent);
		}
		if (context instanceof Activity) {
			//转场动画
			((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
		}
	}

    /**
     * Overload that also forwards isShare as the showShare extra for the web page.
     */
    public void Route(Context context, NewsListBean bean, boolean isShare) {
        if (!TextUtils.isEmpty(bean.href) && bean.href.startsWith("http://jsbc-unimp")) {
            if (MyApplication.userInfoBean != null) {
                ToastUtils.showToast(context, "正在打开小程序");
            }
            // Below Android O, a mini-program href opens nothing: the toast may still show and the
            // transition still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Configs.downloadUniMp((Activity) context, bean.href, false);
            }
        } else {
            Intent intent = new Intent(context, WebJSActivity.class);
            intent.putExtra("globalId_string", bean.getGlobalId());
            intent.putExtra("showShare", isShare);
            context.startActivity(intent);
        }
        if (context instanceof Activity) {
            //转场动画
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

}
