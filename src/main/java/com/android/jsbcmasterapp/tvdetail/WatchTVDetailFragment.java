/*
 * Hosts a TV detail screen whose layout and behaviour come from a WatchTvDetailAssist built in
 * onCreateView from the route arguments. The fragment then forwards view creation, resume, pause,
 * network changes, back press, destroy and visibility changes to that assist, so onCreateView has
 * to run before the assist sees any of them. The null checks cover callbacks that can arrive
 * before the assist exists.
 */
package com.android.jsbcmasterapp.tvdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.tvdetail.model.WatchTVDetailDefaultAssist;
import com.android.jsbcmasterapp.tvdetail.model.WatchTvDetailAssist;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;

/**
 * 电视详情页面
 */
public class WatchTVDetailFragment extends BaseLiveFragment {
    /**
     * Key under which ModuleConfig.modulesMap holds this module's style.
     */
    public static final String TAG = "tvdetail";
    private String id,globalId;//资讯id等路由参数
    public WatchTvDetailAssist assist;

    protected boolean isVisible;
    private int articletype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        id = arguments.getString("extraId");
        // globalId falls back to the globalId_string extra when the globalId key is absent.
        globalId = arguments.getString("globalId", arguments.getString("globalId_string"));
        articletype = arguments.getInt("articletype");
        String style = ModuleConfig.modulesMap.get(TAG).getStyle();
        // 所有样式都使用默认的Assist
        switch (style) {
            // Every style value, "default" or any other, builds the default assist, so assist is
            // never left null after this switch.
            case "default":
            default:
                assist = new WatchTVDetailDefaultAssist((AppCompatActivity) getActivity(), id,globalId);
                break;
        }
        // The assist gets its fragment and article type before the layout is inflated from the
        // resource id it returns.
        assist.setFragment(this);
        assist.articletype = articletype;
        View view = inflater.inflate(assist.getContentView(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerNetChangeReceiver();
        // Playback from the inherited play service is paused before the assist sets up its own
        // view.
        if (playService != null) playService.pausePlay();
        if (assist != null) {
            assist.onViewCreated(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (assist != null) {
            assist.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (assist != null) {
            assist.onPause();
        }
    }

    @Override
    public void netChangeResult() {
        // The assist is paused when NetTools reports state 3, and the base class then handles the
        // change.
        if (3 == NetTools.getInstance().getNetworkState(getActivity())) {
            assist.onPause();
        }
        super.netChangeResult();
    }

    @Override
    public void onBackPress() {
        if (assist != null) {
            assist.onBackPressed();
        }
        super.onBackPress();
    }

    @Override
    public void onDestroy() {
        if (assist != null) {
            assist.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView while assist is still null;
        // isVisible copies the hint read back after super stores it.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }

        if (assist != null) {
            assist.setUserVisibleHint(isVisible);
        }
    }
}
