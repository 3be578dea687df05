/*
 * Player screen that reads and drives the inherited playService. Each button calls the service and
 * then refreshUi, which rebuilds the name, cover, play icon, seek bar, times and prev/next state
 * from the service. A local receiver for MusicPlayService.ONPLAY also calls refreshUi, and the
 * service's refresh interval is shortened in onResume and restored in onPause. onViewCreated wires
 * the views, registers the receiver, then either fetches and starts the audio named in the
 * arguments or only refreshes. onDestroy unregisters the receiver.
 */
package com.android.jsbcmasterapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.audio.view.RadioDemandDialog;
import com.android.jsbcmasterapp.audio.view.RadioLiveDialog;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.MusicPlayService;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放页：显示当前播放的节目，播放/暂停、上一首、下一首、拖动进度、分享，
 * 节目单（电台：当天节目，可直播、回听、预约；专辑：播放列表）。
 * 从列表进入（from_list）时先按 globalId_string 取音频详情并开始播放。
 */
public class RadioPlayerFragment extends BaseFragment {

    /**
     * 播放页可见时的进度刷新间隔（毫秒），离开时恢复服务默认值
     */
    private static final int PLAYER_REFRESH_DELAY = 1000;
    private static final int DEFAULT_REFRESH_DELAY = 10000;

    private ImageView iv_cover, iv_play, iv_prev, iv_next;
    private TextView tv_name, tv_epg, tv_current_time, tv_total_time;
    private SeekBar seekbar;
    /**
     * True while the user drags the seek bar. During a drag refreshUi leaves max and progress
     * alone, so updates do not pull the thumb back.
     */
    private boolean isTracking;
    /**
     * Stops onDestroy from unregistering a receiver that was never registered or has already been
     * removed.
     */
    private boolean receiverRegistered;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_radio_player");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (linear_bar != null) {
            // 播放页自带返回与分享
            linear_bar.setVisibility(View.GONE);
        }
        iv_cover = view.findViewById(Res.getWidgetID("iv_cover"));
        iv_play = view.findViewById(Res.getWidgetID("iv_play"));
        iv_prev = view.findViewById(Res.getWidgetID("iv_prev"));
        iv_next = view.findViewById(Res.getWidgetID("iv_next"));
        tv_name = view.findViewById(Res.getWidgetID("tv_name"));
        tv_epg = view.findViewById(Res.getWidgetID("tv_epg"));
        tv_current_time = view.findViewById(Res.getWidgetID("tv_current_time"));
        tv_total_time = view.findViewById(Res.getWidgetID("tv_total_time"));
        seekbar = view.findViewById(Res.getWidgetID("seekbar"));
        View iv_back = view.findViewById(Res.getWidgetID("iv_player_back"));
        View iv_share = view.findViewById(Res.getWidgetID("iv_player_share"));
        // The back and share buttons are optional in the layout; a missing one is simply not
        // wired.
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
        }
        if (iv_share != null) {
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare(v);
                }
            });
        }
        initListener();
        View playList = view.findViewById(Res.getWidgetID("tv_play_list"));
        if (playList != null) {
            playList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayList();
                }
            });
        }
        // Registered before the first refresh, so every playback change from here on redraws the
        // screen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(MusicPlayService.ONPLAY));
        receiverRegistered = true;

        Bundle args = getArguments();
        boolean fromList = args != null && args.getBoolean(RadioPlayerActivity.FROM_LIST, false);
        String globalId = args == null ? null : args.getString("globalId_string");
        // Loads only when opened from a list with a non-empty id, with the service bound, and when
        // the service is not already on that id with a URL set. Reopening the audio that is
        // already playing just refreshes, so playback is not restarted. With no bound service it
        // also only refreshes, and refreshUi then returns early.
        if (fromList && !TextUtils.isEmpty(globalId) && playService != null
                && !(globalId.equals(playService.getId()) && playService.url != null)) {
            loadAndPlay(globalId, args.getString("list_cover"));
        } else {
            refreshUi();
        }
    }

    private void initListener() {
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService == null) {
                    return;
                }
                if (playService.url == null) {
                    // 已停止：重新播放当前节目
                    AudioBean now = playService.getNowPlay();
                    if (!TextUtils.isEmpty(now.url)) {
                        playService.playMusic(now.url);
                    }
                } else {
                    // With a URL set, this toggles between playing and paused.
                    playService.setStartOrPausePlay();
                }
                refreshUi();
            }
        });
        iv_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    playService.frontMusic();
                    refreshUi();
                }
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    playService.nextMusic();
                    refreshUi();
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the time label follows the drag; the seek itself waits for release.
                if (fromUser) {
                    tv_current_time.setText(Utils.generateTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (playService != null) {
                    // Progress is in the same unit as getDuration and getCurrentPlayDuration,
                    // which set the bar's range in refreshUi.
                    playService.movePlay(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * 电台（直播或回听）弹出当天节目单，专辑弹出播放列表
     */
    private void showPlayList() {
        if (playService == null || playService.url == null) {
            return;
        }
        // The radio branch covers live audio, live playback, or a live stream moved back, and
        // needs a non-empty EPG list; otherwise the playlist is tried. With neither list, or with
        // a stopped service, nothing opens.
        if ((playService.isLive() || playService.isPlayLiveBack() || playService.liveSeekToPlayBack)
                && playService.getEpgListListSize() > 0) {
            new RadioLiveDialog(getActivity()).show();
        } else if (playService.getPlayListSize() > 0) {
            new RadioDemandDialog(getActivity(), playService.getPlayList()).show();
        }
    }

    /**
     * 取音频详情后作为单曲列表播放
     */
    private void loadAndPlay(String globalId, final String cover) {
        RadioBiz.getInstance().obtainAudioDetail(getActivity(), globalId, new OnHttpRequestListener<AudioBean>() {
            @Override
            public void onResult(int code, String msg, AudioBean bean) {
                // The response can arrive after the fragment has left its activity or while no
                // service is bound; in both cases it is dropped.
                if (getActivity() == null || playService == null) {
                    return;
                }
                if (bean == null || TextUtils.isEmpty(bean.url)) {
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(msg) ? "获取数据为空" : msg);
                    refreshUi();
                    return;
                }
                // When the detail has no image, the list cover from the arguments is used.
                if (TextUtils.isEmpty(bean.imageUrl) && !TextUtils.isEmpty(cover)) {
                    bean.imageUrl = cover;
                }
                // The one result is played as a one-element list starting at index 0.
                List<AudioBean> list = new ArrayList<>();
                list.add(bean);
                playService.playMusic(list, 0);
                refreshUi();
            }
        });
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with error set to true show a toast; every broadcast redraws.
            if (intent.getBooleanExtra("error", false) && getActivity() != null) {
                ToastUtils.showToast(getActivity(), "播放失败");
            }
            refreshUi();
        }
    };

    /**
     * 按播放服务的当前状态刷新界面
     */
    private void refreshUi() {
        // The iv_play check guards against calls made before onViewCreated has found the views.
        if (playService == null || getActivity() == null || iv_play == null) {
            return;
        }
        AudioBean now = playService.getNowPlay();
        String name = playService.getPlayName();
        String epg = playService.getPlayEpg();
        // For example, channel name A with programme B gives title B and subtitle A. No programme
        // gives title A and an empty subtitle, and a programme equal to the name also leaves the
        // subtitle empty.
        tv_name.setText(TextUtils.isEmpty(epg) ? name : epg);
        tv_epg.setText(TextUtils.isEmpty(epg) || TextUtils.equals(epg, name) ? "" : name);
        Glide.with(this).load(now.imageUrl).error(Res.getMipMapID("img_default"))
                .placeholder(Res.getMipMapID("img_default")).into(iv_cover);

        // Shown as playing only with a URL set, isPlaying true and not paused.
        boolean playing = playService.url != null && playService.isPlaying && !playService.isPause;
        iv_play.setImageResource(Res.getMipMapID(playing ? "btn_pause" : "btn_play"));

        // 直播不能拖动进度
        boolean seekable = !playService.isLive() || playService.isPlayLiveBack();
        // Live playback stays seekable, because isPlayLiveBack overrides the live check.
        seekbar.setEnabled(seekable);
        int duration = playService.getDuration();
        int current = playService.getCurrentPlayDuration();
        if (!isTracking) {
            // Clamped so that a negative duration gives max 0 and progress stays within 0 to
            // duration. Duration -1 with current 5000 gives max 0 and progress max(0, min(5000,
            // -1)) = 0.
            seekbar.setMax(Math.max(duration, 0));
            seekbar.setProgress(Math.max(0, Math.min(current, duration)));
        }
        // The time labels are written even while the user drags.
        tv_current_time.setText(Utils.generateTime(current));
        tv_total_time.setText(Utils.generateTime(duration));
        // Prev and next are enabled only with more than one playlist item or EPG entry; a single
        // item disables both.
        boolean hasList = playService.getPlayListSize() > 1 || playService.getEpgListListSize() > 1;
        iv_prev.setEnabled(hasList);
        iv_next.setEnabled(hasList);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playService != null) {
            // Progress updates come faster while the page is visible, and refreshUi catches up
            // with changes made while it was away.
            playService.setRefreshDelay(PLAYER_REFRESH_DELAY);
        }
        refreshUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playService != null) {
            // Restores the slower interval, since this page no longer shows progress.
            playService.setRefreshDelay(DEFAULT_REFRESH_DELAY);
        }
    }

    @Override
    public void onShare(View view) {
        // Nothing is shared while playback is stopped.
        if (playService == null || playService.url == null) {
            return;
        }
        AudioBean now = playService.getNowPlay();
        // Falls back to the channel name when the item has no title. The share image comes from
        // getPlayImg, not from the item's imageUrl.
        String title = TextUtils.isEmpty(now.title) ? playService.getPlayName() : now.title;
        ShareDialog shareDialog = new ShareDialog(getActivity(), false, title, now.summary, playService.getPlayImg(), now.href);
        shareDialog.globalId = now.getGlobalId();
        shareDialog.show();
    }

    @Override
    public void onBackPress() {
        if (getActivity() != null) {
            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy while getActivity is still available. The flag is
        // cleared so it happens only once.
        if (receiverRegistered && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
