/*
 * Maps a "me" page position code to an action. Most codes start an activity. Codes 1, 2, 3, 4 and
 * 7 first check login and otherwise open LoginActivity for a result. Codes 5 and 14 both go
 * through startDuiBa with different URLs. Any code outside 1–14 falls through the switch and does
 * nothing. Because the login fallback casts the context to Activity, the login-gated codes need an
 * Activity context.
 */
package com.android.jsbcmasterapp.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.user.activity.CollectActivity;
import com.android.jsbcmasterapp.user.activity.FeedBackActivity;
import com.android.jsbcmasterapp.user.activity.MyMessageActivity;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;
import com.android.jsbcmasterapp.user.activity.NewCollectActivity;
import com.android.jsbcmasterapp.user.activity.SettingActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

public class MeRedirectUtil {

    /**
     * Most branches are wrapped in Utils.isNotFastClick so rapid repeated taps are ignored; codes
     * 6, 12 and 13 skip that check, and 5 and 14 get it inside startDuiBa.
     */
    public static void redirectByPosition(Context mContext, int startApp) {
        switch (startApp) {
            case 1: { // 积分
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(mContext)) {
                        // The page URL is the "javascript" server base from Urls.serverMap plus a
                        // fixed path, with sharing switched off.
                        mContext.startActivity(new Intent(
                                mContext, WebJSActivity.class)
                                .putExtra("url", Urls.serverMap.get("javascript") + "hd/score/index.html")
                                .putExtra("showShare", false));
                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent()
                                .setClassName(mContext, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            }
            case 2: { // 收藏
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(mContext)) {
                        mContext.startActivity(new Intent(mContext, CollectActivity.class).putExtra("type", 2));
                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent()
                                .setClassName(mContext, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            }
            case 3: {
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(mContext)) {
                        // With the community module enabled this opens NewCollectActivity,
                        // otherwise CollectActivity; both get type 3, while code 2 passes type 2.
                        if (ModuleConfig.checkCommunity()) {
                            mContext.startActivity(new Intent(mContext, NewCollectActivity.class).putExtra("type", 3));
                        } else {
                            mContext.startActivity(new Intent(mContext, CollectActivity.class).putExtra("type", 3));
                        }

                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent()
                                .setClassName(mContext, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            }
            case 4: { // 消息
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(mContext)) {
                        mContext.startActivity(new Intent(
                                mContext, MyMessageActivity.class));
                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent()
                                .setClassName(mContext, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            }
            case 5: { // 兑换
                // Passes the code itself along, so the channel id becomes 5.
                startDuiBa(mContext, startApp, AppSettingConfig.duibaUrl);
                break;
            }
            case 6: { // 敬请期待~~
                // Only a long toast; nothing is opened.
                ToastUtils.showLong(mContext, "敬请期待！");
                break;
            }
            case 7: { // 兑换码
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(mContext)) {
                        // Same server base as code 1 but a different path, and the showShare extra
                        // is not set here.
                        mContext.startActivity(new Intent(mContext, WebJSActivity.class)
                                .putExtra("url", Urls.serverMap.get("javascript") + "hd/code/"));
                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent()
                                .setClassName(mContext, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            }
            case 8: { // 我的订单
                if (Utils.isNotFastClick()) {
                    // Opens without a login check, as do codes 9 to 11.
                    mContext.startActivity(new Intent(mContext, MyOrderActivity.class));
                }
                break;
            }
            case 9: { // 意见反馈
                if (Utils.isNotFastClick()) {
                    mContext.startActivity(new Intent(mContext, FeedBackActivity.class));
                }
                break;
            }
            case 10: { // 关于我们
                if (Utils.isNotFastClick()) {
                    // Not login-gated; sharing is off for this page.
                    mContext.startActivity(new Intent(mContext, WebJSActivity.class)
                            .putExtra("url", Urls.serverMap.get("javascript") + "hd/aboutus/v1.html")
                            .putExtra("showShare", false));
                }
                break;
            }
            case 11: { // 设置
                if (Utils.isNotFastClick()) {
                    mContext.startActivity(new Intent(mContext, SettingActivity.class));
                }
                break;
            }
            case 12: { // 直播
                // Same toast as code 6; the assist classes also strip this code from
                // server-supplied lists.
                ToastUtils.showLong(mContext, "敬请期待！");
                break;
            }
            case 13: { // 账户信息
                // Opens an activity in another package by class name, passing the uid from
                // MyApplication.getUid called with an empty string; neither the fast-click nor the
                // login check applies.
                Intent intent = new Intent().setClassName(mContext, "com.example.community.activity.UserDetailsActivity");
                intent.putExtra("uid", MyApplication.getUid(""));
                mContext.startActivity(intent);
                break;
            }
            case 14: { // 签到
                // Same path as code 5 but with the sign-in URL, so the channel id becomes 14.
                startDuiBa(mContext, startApp, AppSettingConfig.duibaSignUrl);
                break;
            }
        }
    }

    /**
     * 兑吧商城
     */
    private static void startDuiBa(Context mContext, int position, String url) {
        // Throttled here, so the callers for codes 5 and 14 need no check of their own.
        if (Utils.isNotFastClick()) {
            ChannelItem channelItem = new ChannelItem();
            // The caller's code becomes the channel id and the URL goes in extraId; for example
            // code 14 gives id 14 with duibaSignUrl.
            channelItem.id = position;
            channelItem.extraId = url;
            channelItem.setArticleType(170);
            channelItem.setName("兑吧");

            Intent intent = new Intent();
            intent.putExtra("title", "兑吧");

            Bundle bundle = new Bundle();
            // The ChannelItem travels as a Serializable under the key "channel", which the
            // receiving activity must read.
            bundle.putSerializable("channel", channelItem);
            intent.putExtras(bundle);
            intent.putExtra("isImageTranslucentTheme", true);
            // Targets ItemActivity by class name inside the current app's own package.
            intent.setClassName(mContext.getPackageName(), "com.android.jsbcmasterapp.activity.common.ItemActivity");
            mContext.startActivity(intent);
        }
    }
}
