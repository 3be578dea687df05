/*
 * Manages a floating radio play view laid over an activity's content frame, found again by tag so
 * that each page has at most one. addPlayView creates and attaches it when it is absent and fills
 * it from the application's playService. refreshData updates it or removes it after play-state
 * changes, hideGuide hides its guide layer, and removePlayView pauses its animation and detaches
 * it. Every lookup goes through getContentView, which returns null for a null or finishing
 * activity; the public methods then do nothing, and hideGuide returns false.
 */
package com.android.jsbcmasterapp.activity.radio.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.view.RadioPlayFloatView;

/**
 * 在页面上挂/摘电台播放悬浮窗（RadioPlayFloatView），每个页面至多一个
 */
public class RadioViewUtils {
    /**
     * Set on the float view when it is added, and used by findPlayView to find it again; a view
     * with this tag that is not a RadioPlayFloatView counts as absent.
     */
    private static final String FLOAT_VIEW_TAG = "radio_play_float_view";

    /**
     * Holder class: the instance is created when getInstance first loads this nested class, and
     * JVM class initialization runs that creation once.
     */
    private static final class RadioViewUtilsInstance {
        private static final RadioViewUtils instance = new RadioViewUtils();
    }

    public static RadioViewUtils getInstance() {
        return RadioViewUtilsInstance.instance;
    }

    private ViewGroup getContentView(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // android.R.id.content is the frame that holds the activity's layout, so the float view
        // sits above the page's own views.
        return activity.findViewById(android.R.id.content);
    }

    private RadioPlayFloatView findPlayView(Activity activity) {
        ViewGroup content = getContentView(activity);
        if (content == null) {
            return null;
        }
        View view = content.findViewWithTag(FLOAT_VIEW_TAG);
        return view instanceof RadioPlayFloatView ? (RadioPlayFloatView) view : null;
    }

    /**
     * 页面上还没有悬浮窗时加上，并显示当前节目
     */
    public void addPlayView(Activity activity) {
        ViewGroup content = getContentView(activity);
        if (content == null) {
            return;
        }
        RadioPlayFloatView playView = findPlayView(activity);
        // Reuses an existing view, so repeated calls on one page never stack copies.
        if (playView == null) {
            playView = new RadioPlayFloatView(activity);
            playView.setTag(FLOAT_VIEW_TAG);
            content.addView(playView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        playView.setVisibility(View.VISIBLE);
        // Casts the application context to MyApplication. A null playService leaves the view's
        // text and animation unchanged.
        showPlayInfo(playView, ((MyApplication) activity.getApplicationContext()).playService);
    }

    /**
     * 摘掉页面上的悬浮窗
     */
    public void removePlayView(Activity activity) {
        ViewGroup content = getContentView(activity);
        RadioPlayFloatView playView = findPlayView(activity);
        if (content != null && playView != null) {
            // The animation is paused before the view is detached.
            playView.pauseAnim();
            content.removeView(playView);
        }
    }

    /**
     * 播放状态变化后刷新悬浮窗：停止播放时摘掉，否则更新节目名与转动状态
     */
    public void refreshData(FragmentActivity activity, RadioPlayService playService) {
        RadioPlayFloatView playView = findPlayView(activity);
        if (playView == null) {
            return;
        }
        // A null service, or one with no url, means nothing is playing, so the view is removed
        // instead of refreshed.
        if (playService == null || playService.url == null) {
            removePlayView(activity);
            return;
        }
        showPlayInfo(playView, playService);
    }

    /**
     * 悬浮窗的引导层显示中时隐藏它并返回 true
     */
    public boolean hideGuide(FragmentActivity activity) {
        RadioPlayFloatView playView = findPlayView(activity);
        if (playView == null) {
            return false;
        }
        View bgView = playView.findViewById(Res.getWidgetID("bg_view"));
        // Returns false when the guide layer is missing or not shown; isShown is also false when
        // an ancestor is hidden.
        if (bgView == null || !bgView.isShown()) {
            return false;
        }
        // The arrow and bottom bar are hidden together with the background, each only if present.
        bgView.setVisibility(View.GONE);
        View arrow = playView.findViewById(Res.getWidgetID("arrow_img"));
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
        View bottombar = playView.findViewById(Res.getWidgetID("bottombar"));
        if (bottombar != null) {
            bottombar.setVisibility(View.GONE);
        }
        return true;
    }

    private void showPlayInfo(RadioPlayFloatView playView, RadioPlayService playService) {
        if (playService == null) {
            return;
        }
        TextView title = playView.findViewById(Res.getWidgetID("radio_title_tv"));
        if (title != null) {
            String epg = playService.getPlayEpg();
            // Shows the current programme from getPlayEpg when there is one, otherwise the station
            // name from getPlayName.
            title.setText(epg == null ? playService.getPlayName() : epg);
        }
        // Spins only while playing and not paused; any other state pauses it.
        if (playService.isPlaying && !playService.isPause) {
            playView.startAnim();
        } else {
            playView.pauseAnim();
        }
    }
}
