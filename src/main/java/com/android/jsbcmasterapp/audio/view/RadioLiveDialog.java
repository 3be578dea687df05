/*
 * Shows a bottom-sheet dialog with the programme guide of the live radio channel now playing, read
 * from the app-wide RadioPlayService. Tapping a row plays it either live or as catch-up through
 * the service, and the appointment toggle adds or cancels a reminder through AppointmentUtils;
 * both refresh the adapter. On open, the list scrolls to the service's current play index. The
 * layout sizing and the close wiring match the on-demand dialog.
 */
package com.android.jsbcmasterapp.audio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.view.UpPopBottomDialog;

public class RadioLiveDialog extends UpPopBottomDialog {

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private Context context;
    private ListView listview;
    private TvLiveContentAdapter adapter;
    /**
     * Taken from MyApplication when the dialog is built; onCreate reads epgList, dateIndex and the
     * current index from it, so it must be set by then.
     */
    private RadioPlayService playService;

    /**
     * When a broadcast arrives, this receiver redraws the adapter, and it is null-checked because
     * the adapter is assigned only in onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新adapter的数据填充,主要刷新 正在播放的声音语句
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    public RadioLiveDialog(Context context) {
        super(context);
        this.context = context;
        // Casts the application context to MyApplication, so the context must belong to that
        // application.
        this.playService = ((MyApplication)context.getApplicationContext()).playService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(Res.getLayoutID("radio_live_dialog"));

        View mainLayout = findViewById(Res.getWidgetID("main_content"));
        ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
        mainLayoutParams.width = MyApplication.width;
        mainLayout.setLayoutParams(mainLayoutParams);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(Res.getWidgetID("bottom_layout"));
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        bottomLayoutParams.height = MyApplication.height/2;
        bottomLayoutParams.width = MyApplication.width;
        bottomLayout.setLayoutParams(bottomLayoutParams);

        findViewById(Res.getWidgetID("close_btn")).setOnClickListener(clickListener);
        findViewById(Res.getWidgetID("empty_view")).setOnClickListener(clickListener);

        listview = (ListView) findViewById(Res.getWidgetID("listview"));
        // The adapter shows the service's own epgList, so the rows reflect the programme list the
        // service holds.
        adapter = new TvLiveContentAdapter(context,playService.epgList,new TvLiveContentAdapter.OnPlayListener() {
            @Override
            public void onPlay(int position, EPGDetailBean item, boolean isLive) {
                // isLive is set before either play call, so the service's mode matches the path
                // chosen.
                playService.isLive = isLive;
                if(isLive) { //直播
                    // Live playback needs only the channel, the day index and the row; catch-up
                    // also passes the tapped programme item.
                    playService.playLive(playService.getNowPlay().channelDetailBean,playService.dateIndex,position);

                }else{ //回看
                    playService.playLiveBack(playService.getNowPlay().channelDetailBean,item,playService.dateIndex,position);
                }
                // Redraws the rows so the playing highlight moves to the tapped row.
                adapter.notifyDataSetChanged();
            }
        }, new TvLiveContentAdapter.AppointMentListener() {
            @Override
            public void appointment(EPGDetailBean item, int position, int isAppoint) {
                // 0 means the programme has no reminder yet, so one is added; any other value
                // cancels the existing one.
                if(isAppoint == 0){
                    addAppointment(item,position);
                }else {
                    cancalAppointment(item,position);
                }
            }
        });
        // Declared final so the posted Runnable can read it.
        final int currentPlayIndex = playService.getCurrenPlayIndex();
        adapter.currentPlayIndex = currentPlayIndex;
        adapter.isRadioLive = true;//广播直播框 点击预约提示的文字修改
        listview.setAdapter(adapter);
        // Posting defers setSelection until after the list has been laid out with its adapter, so
        // the scroll lands on the current programme.
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(currentPlayIndex);
            }
        });
    }

    /**
     * 取消预约
     */
    private void cancalAppointment(EPGDetailBean contentBean, final int position) {
        // The list is redrawn whatever the cancel does.
        AppointmentUtils.getInstance().cancalAppointment(context, contentBean,position);
        adapter.notifyDataSetChanged();
    }

    private void addAppointment(EPGDetailBean contentBean, final int position) {
        AudioBean item = playService.getNowPlay();
        // With nothing playing there is no channel to attach the reminder to, so the method
        // returns without a refresh.
        if (item == null)
            return;
        // Marks the programme as radio and copies the playing item's extraId onto it before it is
        // stored; the list is redrawn only if addAppointment returns true.
        contentBean.isRadio = true;
        contentBean.extraId = playService.getNowPlay().extraId;
        if (AppointmentUtils.getInstance().addAppointment(context, item.epgBean.Date, contentBean, item.channelDetailBean.epg))
            adapter.notifyDataSetChanged();
    }


    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Setting a dismiss listener unregisters the receiver, so the list stops refreshing from
        // broadcasts.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Same as for dismiss, except that the receiver is removed before the listener is set.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.setOnCancelListener(listener);
    }
}
