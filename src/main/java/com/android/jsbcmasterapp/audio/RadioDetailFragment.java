/*
 * Shows the detail page of one radio item in one of two modes, chosen by the "type" argument. Type
 * 0 is a live channel with a date strip and that date's program list. Any other value is an
 * on-demand album with a paged episode list and a description tab. onViewCreated reads the
 * arguments, builds the widgets for the chosen mode and calls refreshDetail, whose RadioBiz
 * callback fills the header and the share fields, then the lists through setData or refreshData.
 * Playback goes through the RadioPlayService held by MyApplication, and a local broadcast
 * refreshes the play view and the highlighted item until onDestroy unregisters it.
 */
package com.android.jsbcmasterapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioDemandAdapter;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveTimeAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.BlurUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RadioDetailFragment extends BaseFragment {

    /**
     * Date strip adapter; its selectedPosition is the date index handed to the play service when a
     * program is started.
     */
    public TvLiveTimeAdapter tvLiveTimeAdapter;
    public int articletype;
    public ImageView back_btn;
    public ImageView share_btn;
    private RecyclerView rv_time;
    private TvLiveContentAdapter tvLiveContentAdapter;
    private ListView rv_content;
    /**
     * Position of the last program started from the live list; stays -1 until one is played.
     */
    public int current_index = -1;
    /**
     * 0 for a live channel, anything else for on-demand; it decides the layout, the share filters,
     * which progress refresh a broadcast triggers and the behaviour codes sent on destroy.
     */
    private int type;
    public LinearLayout ll_radio_detail;
    public LinearLayout ll_radio_detail_demand;
    private ImageView bg_img,radio_img;
    private TextView radio_title,radio_desc_introduction;
    /**
     * Taken from the arguments, but in on-demand mode refreshData(String, AudioAlbumBean) replaces
     * it with the album's channelId, so later sharing and behaviour collection use that value.
     */
    public String id;
    private String shareContent,shareUrlDetail;
    private String shareImg,shareTile;
    public String imgUrl;
    private ShareDialog shareDialog;
    public String shareUrl;
    private TextView radio_list,radio_desc;
    private View radio_list_line,radio_desc_line;
    private ScrollView desc_layout;
    private TextView desc_tv;
    /**
     * Episodes loaded so far; the last element's orderIndex is the cursor for the next page, and
     * it can be null after a refresh whose result was null.
     */
    private ArrayList<AudioBean> mlist;
    public String extraId;
    private RadioDemandAdapter adapter;
    public static final String RADIO_TYPE = "radio_type";
    private XRecyclerView listview;
    private long orderIndex;
    public String title;
    private ChannelDetailBean channelDetailBean;
    /**
     * EPG dates of the live channel; an index into it is shared by the date strip position,
     * selectDateIndex and defaultIndex.
     */
    private List<EPGBean> list;
    /**
     * Stays null until onActivityCreated copies it from MyApplication.
     */
    private RadioPlayService playService;
    /**
     * Makes onDestroy send its behaviour event at most once.
     */
    public boolean isDestory = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("radio_detail_layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are required: with no bundle, the getInt call below throws a
        // NullPointerException.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        id = bundle.getString("id");
        extraId = bundle.getString("extraId");
        articletype = bundle.getInt("articletype");
        bg_img = getView(view, Res.getWidgetID("bg_img"));
        radio_img = getView(view, Res.getWidgetID("radio_img"));
        radio_title = getView(view, Res.getWidgetID("radio_title"));
        radio_desc_introduction = getView(view, Res.getWidgetID("radio_desc_introduction"));
        back_btn = getView(view, Res.getWidgetID("back_btn"));
        share_btn = getView(view, Res.getWidgetID("share_btn"));
        // When embedded in another fragment, the back and share buttons are hidden.
        if(getParentFragment()!=null){
            back_btn.setVisibility(View.GONE);
            share_btn.setVisibility(View.GONE);
        }
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShare(view);
            }
        });
        // Paired with the unregister in closeFragment, which onDestroy calls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));
        // playService is assigned in onActivityCreated, which the fragment lifecycle runs after
        // this method, so this passes only when the view is rebuilt on an instance that already
        // holds the service.
        if(playService!=null&&playService.isPlaying){
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }
        ll_radio_detail = view.findViewById(Res.getWidgetID("ll_radio_detail"));
        ll_radio_detail_demand = view.findViewById(Res.getWidgetID("ll_radio_detail_demand"));
        if(type==0){
            ll_radio_detail.setVisibility(View.VISIBLE);
            ll_radio_detail_demand.setVisibility(View.GONE);
            rv_time = view.findViewById(Res.getWidgetID("rv_time"));
            ViewTool.setListviewStyleHorizontal(getActivity(),rv_time);
            rv_content = view.findViewById(Res.getWidgetID("rv_content"));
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
                public void onPlay(int position, EPGDetailBean epgDetailBean, boolean isLive) {
                    // Marks the date the user is viewing as the playing date, so that changeEpg
                    // later compares its selected date against it.
                    nowPlayDateIndex = tvLiveContentAdapter.currentDateIndex = tvLiveContentAdapter.selectDateIndex;
                    playService.isLive = isLive;
                    if (isLive) {
                        // Live playback takes the selected date position and the program position,
                        // and the service resolves the stream from channelDetailBean.
                        playService.playLive(channelDetailBean, tvLiveTimeAdapter.selectedPosition, position);
                    } else {
                        if (playService != null) {
                            playService.playLiveBack(channelDetailBean, epgDetailBean, tvLiveTimeAdapter.selectedPosition, position);
                        }
                    }
                    // Shows the floating play view, then opens the full player by class name.
                    RadioViewUtils.getInstance().addPlayView(getActivity());
                    Intent intent = new Intent();
                    intent.setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity");
                    startActivity(intent);
                    redirectTransition();
                    current_index = position;
                }
            }, new TvLiveContentAdapter.AppointMentListener() {
                @Override
                public void appointment(EPGDetailBean epgDetailBean, int position, int operate) {
                    // The fragment's articletype is copied onto the program before it is stored as
                    // an appointment.
                    epgDetailBean.articletype = articletype;
                    if(operate==0){
                        addAppointment(epgDetailBean, position);
                    } else {
                        cancalAppointment(epgDetailBean, position);
                    }
                }
            });
            tvLiveContentAdapter.isRadioLive = true;
            rv_content.setAdapter(tvLiveContentAdapter);
        } else {
            ll_radio_detail.setVisibility(View.GONE);
            ll_radio_detail_demand.setVisibility(View.VISIBLE);
            radio_list = view.findViewById(Res.getWidgetID("radio_list"));
            radio_desc = view.findViewById(Res.getWidgetID("radio_desc"));
            radio_list_line  = view.findViewById(Res.getWidgetID("radio_list_line"));
            radio_desc_line = view.findViewById(Res.getWidgetID("radio_desc_line"));
            listview = view.findViewById(Res.getWidgetID("listview"));
            ViewTool.setListviewStyleVertical(getActivity(),listview);
            // Pull-to-refresh restarts from the first page, and load-more continues from the last
            // loaded orderIndex.
            listview.setLoadingMoreEnabled(true);
            desc_layout = getView(view, Res.getWidgetID("desc_layout"));
            desc_tv = getView(view, Res.getWidgetID("desc_tv"));
            radio_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeTab(0);
                }
            });
            radio_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeTab(1);
                }
            });
            adapter = new RadioDemandAdapter(getActivity());
            listview.setAdapter(adapter);
            listview.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    refreshData(false);
                }

                @Override
                public void onLoadMore() {
                    refreshData(true);
                }
            });
        }
        // The lists stay empty until the network callback in refreshDetail fills them.
        refreshDetail(type);
    }

    private void refreshDetail(int type) {
        if(type==0){
            RadioBiz.getInstance().obtainAudioInfo(getActivity(), extraId, id, "7", new OnHttpRequestListener<ChannelDetailBean>() {
                @Override
                public void onResult(int status, String msg, ChannelDetailBean bean) {
                    // A null bean leaves the header and the share fields unset, so onShare does
                    // nothing.
                    if(bean!=null){
                        // The channel bean carries this extraId on into setData and, from there,
                        // into the play service.
                        bean.extraId = extraId;
                        shareTile = bean.channelName;
                        shareContent = bean.introduction;
                        // The share image falls back to the channel image when no share image is
                        // given.
                        shareImg = TextUtils.isEmpty(bean.shareImg)?bean.channelImg:bean.shareImg;
                        shareUrlDetail = bean.shareUrl;
                        setUiData(bean.channelImg, bean.channelName, bean.introduction);
                        setData(bean);
                    }
                }
            });
        } else {
            RadioBiz.getInstance().obtainAduoCategoryDetail(getActivity(), id, new OnHttpRequestListener<AudioAlbumBean>() {
                @Override
                public void onResult(int status, String msg, AudioAlbumBean bean) {
                    if(bean!=null){
                        shareTile = bean.title;
                        shareContent = bean.summary;
                        shareImg = bean.shareThumbnail;
                        shareUrlDetail = bean.href;
                        setUiData(bean.imageUrl,bean.title,bean.summary);
                        // The album's channelId, not the argument id, becomes the id used to
                        // request episodes.
                        refreshData(bean.channelId,bean);
                    }
                }
            });
        }
    }

    private void setUiData(String imageUrl, String title, String introduction) {
        // The original image goes into radio_img; once it loads, a copy blurred with radius 64
        // becomes the page background.
        ImageLoader.getInstance().displayImage(imageUrl, radio_img, new ImageLoadingListenerAdapter(){
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(bitmap!=null){
                    Bitmap blurredBitmap = BlurUtils.fastblur(getActivity(), bitmap, 64);
                    bg_img.setImageBitmap(blurredBitmap);
                }
            }
        });
        radio_desc_introduction.setText(introduction);
        radio_title.setText(title);
    }

    @Override
    public void onShare(View view) {
        // shareTile is set only by a successful detail callback, so the dialog can open only after
        // the detail has loaded.
        if(shareTile!=null){
            shareDialog = new ShareDialog(getActivity(), false, shareTile, shareContent,  shareImg, shareUrlDetail);
            if(type==0){
                // The live mode passes three entries to filterPlatform and the on-demand mode
                // passes two.
                shareDialog.filterPlatform = new int[]{4, 6, 7};
            } else {
                shareDialog.filterPlatform = new int[]{6, 7};
            }
            shareDialog.globalId = id;
            shareDialog.show();
        }
    }

    public void closeFragment() {
        // Removes the floating play view and stops listening for playback broadcasts.
        RadioViewUtils.getInstance().removePlayView(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each playback broadcast refreshes the floating play view, then repaints the list for
            // the current mode.
            RadioViewUtils.getInstance().refreshData(getActivity(), playService);
            if(type==0){
                refreshPlayProgress();
            } else {
                refreshPlayProgressDemand();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (playService != null) {
            // Asks the service to refresh its progress when the page comes back to the front.
            playService.refreshProgress(1);
        }
    }

    @Override
    public void onBackPress() {
        if(RadioViewUtils.getInstance().hideGuide(getActivity())){

        }
    }

    @Override
    public void onDestroy() {
        closeFragment();
        // The flag keeps a repeated onDestroy from recording the behaviour event twice.
        if(!isDestory){
            isDestory = true;
            if(type==0){
                BehaviourUtil.collectBehaviour(getActivity(), id, 81, 0L, "", 6, 0, 0, 0);
            } else{
                BehaviourUtil.collectBehaviour(getActivity(), id, 51, 0L, "", 4, 0, 0, 0);
            }
        }
        super.onDestroy();
    }

    private void cancalAppointment(EPGDetailBean epgDetailBean, int position) {
        AppointmentUtils.getInstance().cancalAppointment(getActivity(), epgDetailBean, position);
        // The list is repainted after a cancel whatever the cancel's outcome.
        tvLiveContentAdapter.notifyDataSetChanged();
    }

    private void addAppointment(EPGDetailBean epgDetailBean, int position) {
        epgDetailBean.isRadio = true;
        // Uses this fragment's channel extraId, whatever the service is playing now.
        epgDetailBean.extraId =  extraId;
        // Needs list loaded by setData; selectDateIndex is the date last chosen in the strip via
        // changeEpg.
        String selectedDate = list.get(tvLiveContentAdapter.selectDateIndex).Date;
        // The list is repainted only when AppointmentUtils reports that the appointment was added.
        if(AppointmentUtils.getInstance().addAppointment(getActivity(), selectedDate, epgDetailBean, epg)){
            tvLiveContentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super, so playService is set by the time the rest of the lifecycle runs.
        playService = ((MyApplication)getActivity().getApplication()).playService;
        super.onActivityCreated(savedInstanceState);
    }

    public void setData(ChannelDetailBean _channelDetailBean) {
        channelDetailBean = _channelDetailBean;
        if(channelDetailBean!=null){
            epg = _channelDetailBean.epg;
            nowPlayDateIndex = _channelDetailBean.epg.nowPlayDateIndex;
            list = _channelDetailBean.epg.EPG;
            // With no dates the adapters stay empty and nothing is played.
            if (list == null || list.isEmpty()) {
                return;
            }
            // Fallback when today is not in the list: with seven dates and no match, defaultIndex
            // becomes 6, the last date.
            defaultIndex = list.size()-1;
            Calendar c = Calendar.getInstance();
            // Builds today's date string in the same shape as EPGBean.Date so the two can be
            // compared with equals.
            String dateStr = c.get(Calendar.YEAR) + "-"
                    + Utils.addZero(c.get(Calendar.MONTH) + 1) + "-"
                    + Utils.addZero(c.get(Calendar.DAY_OF_MONTH));
            int size = list.size();
            // 查找当前日期列表
            for (int i = 0; i < size; i++) {
                if (dateStr.equals(list.get(i).Date)) {
                    defaultIndex = i;
                    break;
                }
            }
            // currentDate stays on this default date even after the user picks another date.
            // Appointments are added with the date selected in the strip.
            currentDate = list.get(defaultIndex).Date;
            tvLiveTimeAdapter.list = list;
            tvLiveTimeAdapter.selectedPosition = defaultIndex;
            if(_channelDetailBean.liveInfo!=null&&_channelDetailBean.liveInfo.data!=null&&_channelDetailBean.liveInfo.data.size()>0){
                // Stream URLs come only from the first liveInfo entry.
                tvLiveContentAdapter.urlList = _channelDetailBean.liveInfo.data.get(0).playInfos;
            }
            tvLiveTimeAdapter.notifyDataSetChanged();
            // Shows the default date's programs and keeps that date's now-playing index as the
            // program to start.
            currentPlayIndex = changeEpg(defaultIndex);
            // Scrolls the strip to two dates before today where possible, else one, else today
            // itself. For today_index 5 with 7 dates it scrolls to 3; for today_index 1 the first
            // check gives -1, so it scrolls to 0.
            if(_channelDetailBean.today_index!=-1&&(_channelDetailBean.today_index - 2) < list.size()&&((_channelDetailBean.today_index - 2) >= 0)){
                rv_time.scrollToPosition(_channelDetailBean.today_index - 2);
            }else if(_channelDetailBean.today_index!=-1&&(_channelDetailBean.today_index - 1) < list.size()&&((_channelDetailBean.today_index - 1) >= 0)){
                rv_time.scrollToPosition(_channelDetailBean.today_index - 1);
            }else if(_channelDetailBean.today_index!=-1&&(_channelDetailBean.today_index - 0) < list.size()){
                rv_time.scrollToPosition(_channelDetailBean.today_index - 0);
            }
            // Auto-plays only when hosted by RadioDetailActivity; the main screen waits for
            // playNow instead.
            if(InstanceOfUtils.isInstanceOf(getActivity(), "com.android.jsbcmasterapp.audio.RadioDetailActivity")){
                playService.playLive(_channelDetailBean, defaultIndex, currentPlayIndex);
                RadioViewUtils.getInstance().addPlayView(getActivity());
            }
        }
    }
    /**
     * Index of the date shown first, set by setData to today or to the last date.
     */
    int defaultIndex;
    /**
     * Now-playing program on the default date; setData sets it from changeEpg's return value.
     */
    int currentPlayIndex;
    /**
     * Uses channelDetailBean, defaultIndex and currentPlayIndex from setData, so it only makes
     * sense after the channel detail has loaded.
     */
    public void playNow() {
        if(InstanceOfUtils.isInstanceOfMain(getActivity())){
            playService.playLive(channelDetailBean, defaultIndex, currentPlayIndex);
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }
    }
    public EPGInfoBean epg;
    private int nowPlayDateIndex;

    public String currentDate;
    private String channelId;
    /**
     * 更换右边节目列表
     */
    private int changeEpg(int position) {
        // Returns 0 when no dates are loaded, and then leaves the program list untouched.
        int nowPlayEpgIndex = 0;
        if (list == null || list.size() == 0) {
            return nowPlayEpgIndex;
        }
        final EPGBean epgBean = list.get(position);
        List<EPGDetailBean> dataList = epgBean.Data;
        tvLiveContentAdapter.selectDateIndex = position;
        // currentDateIndex is the playing date, so the adapter can tell whether the chosen date
        // holds the live program.
        tvLiveContentAdapter.currentDateIndex = nowPlayDateIndex;
        nowPlayEpgIndex = epgBean.nowPlayEpgIndex;
        tvLiveContentAdapter.livePlayingIndex = nowPlayEpgIndex;
        tvLiveContentAdapter.currentPlayIndex = nowPlayEpgIndex;
        tvLiveContentAdapter.right_list = dataList;
        tvLiveContentAdapter.notifyDataSetChanged();
        // Only on the playing date does the list jump to the now-playing program; the jump is
        // posted so it runs after the adapter change has been laid out.
        if (tvLiveContentAdapter.selectDateIndex == tvLiveContentAdapter.currentDateIndex) {
            rv_content.post(new Runnable() {
                @Override
                public void run() {
                    rv_content.setSelection(epgBean.nowPlayEpgIndex);
                }
            });
        }
        return nowPlayEpgIndex;
    }

    public void refreshPlayProgress() {
        if (tvLiveContentAdapter != null && playService != null) {
            // Moves the highlight to the program the service reports as playing.
            tvLiveContentAdapter.currentPlayIndex = playService.getCurrenPlayIndex();
            tvLiveContentAdapter.notifyDataSetChanged();
        }
    }

    private void changeTab(int postion) {
        // Tab 0 is the episode list and tab 1 the description: the selected tab gets 16sp text,
        // the select color and a visible underline, and the description layout is shown only for
        // tab 1.
        Utils.setTextSizeSP(radio_list,postion==0?16:15);
        Utils.setTextSizeSP(radio_desc,postion==0?15:16);
        radio_list.setTextColor(getResources().getColor(Res.getColorID(postion==0?"radio_detail_tab_select":"radio_detail_tab")));
        radio_desc.setTextColor(getResources().getColor(Res.getColorID(postion==0?"radio_detail_tab":"radio_detail_tab_select")));
        radio_list_line.setVisibility(postion==0?View.VISIBLE:View.INVISIBLE);
        radio_desc_line.setVisibility(postion==0?View.INVISIBLE:View.VISIBLE);
        desc_layout.setVisibility(postion==0?View.GONE:View.VISIBLE);
    }

    public void refreshData(String id, AudioAlbumBean bean) {
        // The album's channel id, title, image and link are stored for every later page request.
        this.id = id;
        this.title = bean.title;
        this.imgUrl = bean.imageUrl;
        this.shareUrl = bean.href;
        desc_tv.setText(bean.introduction);
        refreshData(false);
    }

    private void refreshData(final boolean isLoadMore) {
        // Cursor example: if the last loaded episode has orderIndex 120, load-more asks from
        // "120", while a refresh or an empty list asks from "0".
        if(mlist!=null&&!mlist.isEmpty()&&isLoadMore){
            orderIndex = mlist.get(mlist.size()-1).orderIndex;
        } else {
            orderIndex = 0;
        }
        RadioBiz.getInstance().obtainAudioCategory(getActivity(), title, id, imgUrl, shareUrl, String.valueOf(orderIndex), new OnHttpRequestListListener<AudioBean>() {
            @Override
            public void onResult(int status, String msg, ArrayList<AudioBean> beans) {
                if(isLoadMore){
                    if(beans!=null&&!beans.isEmpty()){
                        // Load-more only appends non-empty pages, creating the list if no earlier
                        // page set it.
                        if(mlist==null){
                            mlist = new ArrayList<>();
                        }
                        mlist.addAll(beans);
                    }
                } else {
                    // A refresh replaces the list outright, even with null, which clears the
                    // adapter.
                    mlist = beans;
                }
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
                // Ends whichever indicator the request started: refresh or load-more.
                listview.refreshOrLoadMoreComplate(isLoadMore);
            }
        });
    }

    public void refreshPlayProgressDemand() {
        // In on-demand mode, a playback broadcast simply repaints the episode list.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
