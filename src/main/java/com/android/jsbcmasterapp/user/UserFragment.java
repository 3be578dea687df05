/*
 * Builds the user page by choosing a layout helper from the module configuration and handing view
 * creation to it. onCreateView reads the close-button flag from the arguments and looks up the
 * module's style string. It then stores either the grid or the list helper in assist, and every
 * later refresh goes through that one instance. onViewCreated shows the close button when asked
 * and registers a local broadcast receiver that stays registered until onDestroy, so broadcasts
 * can drive the helper between those two calls. A RESULT_OK activity result for request code 0 or
 * 1 also refreshes the helper's data.
 */
package com.android.jsbcmasterapp.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Icon resource IDs are resolved by name when the class loads. This array and titles each hold
     * 14 entries, listed in the same order by position.
     */
    public static final Integer[] imgs = new Integer[]{
            Res.getMipMapID("icon_score_shop"),
            Res.getMipMapID("icon_watch_history"),
            Res.getMipMapID("icon_me_collect"),
            Res.getMipMapID("icon_message"),
            Res.getMipMapID("icon_shopmall"),
            Res.getMipMapID("icon_theme_skin"),
            Res.getMipMapID("icon_invite_code"),
            Res.getMipMapID("icon_order"),
            Res.getMipMapID("icon_feed_back"),
            Res.getMipMapID("icon_about"),
            Res.getMipMapID("icon_setting"),
            Res.getMipMapID("icon_open_live"),
            Res.getMipMapID("icon_my_post"),
            Res.getMipMapID("icon_me_sign"),

    };

    public static final String[] titles = new String[]{
            "积分",
            "历史",
            "收藏",
            "消息",
            "积分商城",
            "主题皮肤",
            "邀请码",
            "预约",
            "用户反馈",
            "关于我们",
            "设置",
            "发起直播",
            "我的发布",
            "签到"
    };
    /**
     * Set in onCreateView and null before then, which is why the receiver checks it before each
     * use.
     */
    private MeAllAssist assist;

    /**
     * A value given to the constructor is replaced whenever arguments are present; arguments
     * without the isShowClose key yield false.
     */
    public boolean isShowClose;
    public UserFragment() {
        super();
    }

    public UserFragment(boolean isShowClose) {
        this.isShowClose = isShowClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isNeedTopLine = false;
        if (null != getArguments()) {
            isShowClose = getArguments().getBoolean("isShowClose");
        }
        // A blank module name falls back to "user", so the configuration lookup below always has a
        // key.
        if (TextUtils.isEmpty(moduleName))
            moduleName = "user";
        // The configured style for this module decides which helper builds the view.
        style_2 = ModuleConfig.modulesMap.get(moduleName).getStyle();
        // Only "grid" selects MeFloatAssist; "list" and any other style string fall through to
        // MeDefaultAssist.
        switch (style_2) {
            case "grid":
                assist = new MeFloatAssist(this);
                break;
            case "list":
            default:
                assist = new MeDefaultAssist(this);
                break;
        }
        return assist.onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View iv_close = view.findViewById(Res.getWidgetID("iv_close"));
        // The close button is set up only when the chosen layout contains it and the flag is true;
        // otherwise it keeps its layout visibility.
        if (null != iv_close && isShowClose) {
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slide transition is applied right after checkPageCanFinish runs.
                    checkPageCanFinish();
                    getActivity().overridePendingTransition(Res.getAnimID("slide_in_from_right"), Res.getAnimID("slide_out_from_left"));
                }
            });
        }
        // Paired with unregisterReceiver in onDestroy, so the receiver lives from view creation to
        // fragment destruction.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra reads as 0 and matches neither branch. Code 101 shows or
            // hides the helper's circle from the isShow extra, which defaults to false, and code
            // 112 reloads the data.
            int action = intent.getIntExtra("action", 0);
            if(action == 101){
                if(assist!=null)
                    assist.showCircle(intent.getBooleanExtra("isShow",false));
            }
            else if(action == 112){
                if(assist!=null)
                    assist.refreshData();
            }
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, or that carry a request code other than 0 or 1, are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    assist.refreshData();
                    break;
            }
        }
    }
}
