/*
 * Shows a bottom-sheet dialog that lists on-demand AudioBean items in an XRecyclerView through
 * RadioDemandAdapter. onCreate sizes the panel to the full screen width and half the screen
 * height, and wires both the close button and the empty area to dismiss. While the dialog is
 * started, a local broadcast on "com.android.jsbcmasterapp.myplay" makes the adapter redraw, so
 * the playing marker follows the player. The receiver is registered in onStart and removed in
 * onStop, and setting a dismiss or cancel listener also removes it.
 */
package com.android.jsbcmasterapp.audio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioDemandAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.UpPopBottomDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

//弹出广播的点播列表
public class RadioDemandDialog extends UpPopBottomDialog {

    /**
     * One listener serves both the close button and the transparent empty area above the panel.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private Context context;
    /**
     * The adapter is given this same list reference in onCreate, so later changes to the list
     * appear only after notifyDataSetChanged.
     */
    public List<AudioBean> list;
    private XRecyclerView listview;
    private RadioDemandAdapter adapter;

    /**
     * The adapter is null-checked because it is assigned only in onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新adapter的数据填充,主要刷新 正在播放的声音语句
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * Only stores its arguments; views and the adapter are built later in onCreate.
     */
    public RadioDemandDialog(Context context,List<AudioBean> list) {
        super(context);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(Res.getLayoutID("radio_demand_dialog"));

        View mainLayout = findViewById(Res.getWidgetID("main_content"));
        ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
        mainLayoutParams.width = MyApplication.width;
        mainLayout.setLayoutParams(mainLayoutParams);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(Res.getWidgetID("bottom_layout"));
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        // The list panel takes half the screen height, e.g. a height of 1920 gives 960.
        bottomLayoutParams.height = MyApplication.height/2;
        bottomLayoutParams.width = MyApplication.width;
        bottomLayout.setLayoutParams(bottomLayoutParams);

        findViewById(Res.getWidgetID("close_btn")).setOnClickListener(clickListener);
        findViewById(Res.getWidgetID("empty_view")).setOnClickListener(clickListener);

        listview = (XRecyclerView) findViewById(Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(context,listview);

        adapter = new RadioDemandAdapter(context);
        adapter.list = list;
        listview.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered each time the dialog is shown; unregistered again in onStop when it is
        // dismissed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("com.android.jsbcmasterapp.myplay"));
    }

    @Override
    protected void onStop() {
        // The receiver is removed before super.onStop, so no refresh arrives once the dialog has
        // stopped.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Setting a dismiss listener also stops refreshes until the next onStart registers the
        // receiver again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Same as for dismiss, except that the receiver is removed before the listener is set.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.setOnCancelListener(listener);
    }
}
