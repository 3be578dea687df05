/*
 * Shows a radio channel's schedule as a horizontal date strip above a list of programs for the
 * chosen date, and starts live or catch-up playback through the application's shared
 * RadioPlayService. setData loads both adapters from a ChannelDetailBean, picks today's date (or
 * the last date when today is absent) and calls changeEpg to fill the program list; tapping a date
 * calls changeEpg again. setData writes into adapters created in onViewCreated, so views must
 * exist first, and playService is only filled in onActivityCreated. Tapping a program starts
 * playback and opens RadioPlayerActivity, while the reminder buttons add or cancel appointments
 * through AppointmentUtils.
 */
package com.android.jsbcmasterapp.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveTimeAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;

import java.util.Calendar;
import java.util.List;

public class RadioLiveDetailFragment extends BaseFragment {
    public int articletype;
    public EPGInfoBean epg;
    public String currentDate;
    /**
     * Index of the program last tapped for playback; stays -1 until a program is played from this
     * list.
     */
    public int current_index = -1;
    /**
     * Date index setData selects: today's entry, or the last entry when no date matches; playNow
     * reuses it.
     */
    int defaultIndex;
    /**
     * Program index changeEpg returned for defaultIndex, which is that date's nowPlayEpgIndex.
     */
    int currentPlayIndex;
    public TvLiveTimeAdapter tvLiveTimeAdapter;
    private ListView rv_content;
    private RecyclerView rv_time;
    private List<EPGBean> list;
    private ChannelDetailBean channelDetailBean;
    private TvLiveContentAdapter tvLiveContentAdapter;
    /**
     * Date index playback is on; starts from epg.nowPlayDateIndex, moves to the shown date when a
     * program is played, and changeEpg copies it into the adapter's currentDateIndex.
     */
    private int nowPlayDateIndex;

    private RadioPlayService playService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.getLayoutID("radio_detail_live"), container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        rv_time = (RecyclerView) view.findViewById(Res.getWidgetID("rv_time"));
        ViewTool.setListviewStyleHorizontal(getActivity(), rv_time);
        rv_content = (ListView) view.findViewById(Res.getWidgetID("rv_content"));

        tvLiveTimeAdapter = new TvLiveTimeAdapter(getActivity(), null);
        rv_time.setAdapter(tvLiveTimeAdapter);
        tvLiveTimeAdapter.setOnUpdateRightItemListener(new TvLiveTimeAdapter.UpdateRightItemListener() {
            @Override
            public void UpdateRightItem(int position) {
                changeEpg(position);
            }
        });

        tvLiveContentAdapter = new TvLiveContentAdapter(getActivity(), null, new TvLiveContentAdapter.OnPlayListener() {
            @Override
            public void onPlay(int index, EPGDetailBean bean, boolean isLive) {
                // The date being viewed becomes the playing date, so later changeEpg calls compare
                // against it when deciding whether to scroll to the playing program.
                nowPlayDateIndex = tvLiveContentAdapter.currentDateIndex = tvLiveContentAdapter.selectDateIndex;
                if (isLive) {
                    playService.playLive(channelDetailBean, tvLiveTimeAdapter.selectedPosition, index);
                } else {
                    if (playService != null) {
                        playService.playLiveBack(channelDetailBean, bean, tvLiveTimeAdapter.selectedPosition, index);
                    }
                }

                RadioViewUtils.getInstance().addPlayView(getActivity());
                Intent intent = new Intent();
                intent.setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity");
                startActivity(intent);
                redirectTransition();
                current_index = index;

            }
        }, new TvLiveContentAdapter.AppointMentListener() {
            @Override
            public void appointment(EPGDetailBean bean, int index, int type) {
                // The bean carries the fragment's articletype into AppointmentUtils; type 0 adds a
                // reminder and any other value cancels one.
                bean.articletype = articletype;
                if (type == 0) {
                    addAppointment(bean, index);
                } else {
                    cancalAppointment(bean, index);
                }
            }
        });
        tvLiveContentAdapter.isRadioLive = true;
        rv_content.setAdapter(tvLiveContentAdapter);


    }

    private void cancalAppointment(EPGDetailBean bean, int index) {

        AppointmentUtils.getInstance().cancalAppointment(getActivity(), bean, index);
        tvLiveContentAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the program as radio and tags it with the extraId of what the service is playing now;
     * the list redraws only when AppointmentUtils reports success.
     */
    private void addAppointment(EPGDetailBean bean, int index) {
        bean.isRadio = true;
        bean.extraId = playService.getNowPlay().extraId;
        boolean success = AppointmentUtils.getInstance().addAppointment(getActivity(), currentDate, bean, epg);
        if (success) {
            tvLiveContentAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Takes the single play service held by the application, so this fragment and the player
        // screen drive the same playback.
        this.playService = ((MyApplication) getActivity().getApplication()).playService;
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * A null bean is only stored. An empty or missing EPG list returns after storing epg and
     * nowPlayDateIndex, leaving both adapters untouched.
     */
    public void setData(ChannelDetailBean channelDetailBean) {
        this.channelDetailBean = channelDetailBean;
        if (channelDetailBean != null) {
            epg = channelDetailBean.epg;
            nowPlayDateIndex = channelDetailBean.epg.nowPlayDateIndex;
            list = channelDetailBean.epg.EPG;

            if (list == null || list.isEmpty()) {
                return;
            }
            defaultIndex = list.size() - 1;
            Calendar calendar = Calendar.getInstance();

            // Builds today's date as year, month and day joined by hyphens to match EPGBean.Date;
            // Calendar months start at 0, so one is added.
            String today = calendar.get(Calendar.YEAR) + "-" + Utils.addZero(calendar.get(Calendar.MONTH) + 1) + "-"
                    + Utils.addZero(calendar.get(Calendar.DATE));
            for (int i = 0; i < list.size(); i++) {
                if (today.equals(list.get(i).Date)) {
                    defaultIndex = i;
                    break;
                }
            }
            // currentDate is the date addAppointment passes to AppointmentUtils.
            currentDate = list.get(defaultIndex).Date;
            tvLiveTimeAdapter.list = list;
            tvLiveTimeAdapter.selectedPosition = defaultIndex;
            if (channelDetailBean.liveInfo != null && channelDetailBean.liveInfo.data != null && channelDetailBean.liveInfo.data.size() > 0){
                // Only the first liveInfo entry's play URLs reach the content adapter.
                tvLiveContentAdapter.urlList = channelDetailBean.liveInfo.data.get(0).playInfos;
            }
            tvLiveTimeAdapter.notifyDataSetChanged();

            currentPlayIndex = changeEpg(defaultIndex);
            // Scroll the date strip so today's entry appears a couple of items from the start
            if (channelDetailBean.today_index != -1 && (channelDetailBean.today_index - 2) < list.size() && (channelDetailBean.today_index - 2) >= 0) {
                // For example today_index 5 scrolls to 3; today_index 1 fails the first test (-1)
                // and scrolls to 0; today_index 0 reaches the third branch and scrolls to 0; -1
                // never scrolls.
                rv_time.scrollToPosition(channelDetailBean.today_index - 2);
            } else if (channelDetailBean.today_index != -1 && (channelDetailBean.today_index - 1) < list.size() && (channelDetailBean.today_index - 1) >= 0) {
                rv_time.scrollToPosition(channelDetailBean.today_index - 1);
            } else if (channelDetailBean.today_index != -1 && channelDetailBean.today_index < list.size()) {
                rv_time.scrollToPosition(channelDetailBean.today_index);
            }

            // Only when the host is RadioDetailActivity does loading data start live playback
            // straight away; playNow covers the main-activity host.
            if (InstanceOfUtils.isInstanceOf(getActivity(), "com.android.jsbcmasterapp.audio.RadioDetailActivity")) {
                playService.playLive(channelDetailBean, defaultIndex, currentPlayIndex);
                RadioViewUtils.getInstance().addPlayView(getActivity());
            }
        }
    }

    /**
     * Replays the defaultIndex and currentPlayIndex chosen by the last setData, so it needs
     * setData to have run with a non-empty list.
     */
    public void playNow() {
        if (InstanceOfUtils.isInstanceOfMain(getActivity())) {

            playService.playLive(channelDetailBean, defaultIndex, currentPlayIndex);
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }
    }


    /**
     * Shows one date's programs and returns that date's nowPlayEpgIndex, or 0 when the list is
     * null or empty. For example with nowPlayDateIndex 2, position 2 scrolls to the playing
     * program and position 1 does not scroll. position must be a valid index into list.
     */
    private int changeEpg(int position) {
        int nowPlayEpgIndex = 0;
        if (list != null && list.size() != 0) {
            EPGBean epgBean = list.get(position);
            currentDate = epgBean.Date;
            final List<EPGDetailBean> epgDetailList = epgBean.Data;
            tvLiveContentAdapter.selectDateIndex = position;
            tvLiveContentAdapter.currentDateIndex = nowPlayDateIndex;
            nowPlayEpgIndex = epgBean.nowPlayEpgIndex;
            tvLiveContentAdapter.livePlayingIndex = nowPlayEpgIndex;
            tvLiveContentAdapter.currentPlayIndex = nowPlayEpgIndex;
            tvLiveContentAdapter.right_list = epgDetailList;
            tvLiveContentAdapter.notifyDataSetChanged();


            if (tvLiveContentAdapter.selectDateIndex == tvLiveContentAdapter.currentDateIndex) {
                // Posting defers setSelection until the list has laid out the rows just set by
                // notifyDataSetChanged.
                rv_content.post(new Runnable() {
                    @Override
                    public void run() {
                        rv_content.setSelection(epgBean.nowPlayEpgIndex);
                    }
                });


            }
        }

        return nowPlayEpgIndex;
    }

    /**
     * Copies the service's current program index into the adapter so the playing row highlight
     * follows playback; does nothing before views and service exist.
     */
    public void refreshPlayProgress() {
        if (tvLiveContentAdapter != null && playService != null) {
            tvLiveContentAdapter.currentPlayIndex = playService.getCurrenPlayIndex();

            tvLiveContentAdapter.notifyDataSetChanged();
        }
    }
}
