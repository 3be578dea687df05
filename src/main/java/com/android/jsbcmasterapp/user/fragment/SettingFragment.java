/*
 * Builds the settings screen. getLayoutId puts the title and back views into the base class bar
 * and returns the content layout; onViewCreated then binds widgets, wires clicks and loads current
 * values. The autoplay switch keeps its state in SpUtil under "video_remind" and copies it into
 * MyApplication.automaticallPlay. The push switch reads and flips JPush's stopped state. The
 * text-size label comes from the stored "textprogress" value or from the dialog callback. The
 * cache label is measured from ConstData.CACHE_FOlDER and measured again after a confirmed clear.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.user.activity.CancelAccountActivity;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;

import java.io.File;

/**
 * 设置
 */

@SuppressWarnings("ALL")
public class  SettingFragment extends BaseFragment implements TextSizeSetDialog.OnTextSizeChangeListener {

    private ImageView iv_back;
    private RelativeLayout rl_textsize;

    private TextView tv_size,/*版本*/tv_version;
    private ImageView image_state;
    private RelativeLayout clear_cache,cancel_account;
    /**
     * Byte size of the cache folder from the last refreshCache call; the clear-confirm toast
     * reuses it to report how much is being removed.
     */
    private long fileLen;

    private TextView tv_file_size;
    private ImageView push_state_iv;
    @Override
    protected int getLayoutId() {
        // Both bar views are inflated without a parent and handed to the base class bar slots
        // before the content layout id is returned.
        View center = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(center);

        View left = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null);
        addBarRight(left);

        return Res.getLayoutID("activity_setting");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initListener and initData use the fields that initViews assigns, so
        // running them first would throw NullPointerException.
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        rl_textsize = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_textsize"));
        tv_size = (TextView) view.findViewById(Res.getWidgetID("tv_size"));
        image_state = (ImageView) view.findViewById(Res.getWidgetID("image_state"));
        //push state
        push_state_iv = (ImageView) view.findViewById(Res.getWidgetID("push_state_iv"));
        //end push state
        clear_cache = (RelativeLayout) view.findViewById(Res.getWidgetID("clear_cache"));

        tv_file_size = (TextView) view.findViewById(Res.getWidgetID("tv_file_size"));
        tv_version = (TextView) view.findViewById(Res.getWidgetID("tv_version"));

        cancel_account = (RelativeLayout) view.findViewById(Res.getWidgetID("cancel_account"));
        // tv_title and view_line are not declared here; they come from BaseFragment and must
        // already exist when initViews runs.
        tv_title.setText("设置");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));

        view_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        // The divider height is 10dp converted to pixels for the screen density, e.g. 30px at
        // density 3.
        int dip2px = Utils.dip2px(getActivity(), 10);
        params.height = dip2px;
        view_line.setLayoutParams(params);
        view.findViewById(Res.getWidgetID("rl_version"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap goes to BaseFragment's checkPageCanFinish, which decides whether the
                // page closes.
                checkPageCanFinish();
            }
        });
        rl_textsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSizeSetDialog textSizeSetDialog = new TextSizeSetDialog(getActivity());
                // Registering the fragment as the listener makes the dialog push the chosen size
                // label back through onTextSizeChange.
                textSizeSetDialog.onTextSizeChangeListener = SettingFragment.this;
                textSizeSetDialog.show();
            }
        });
        image_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "video_remind" uses 0 for on and any other value for off, as initData reads it.
                // A tap flips 0 to 1 (shows off) or anything else to 0 (shows on). The same value
                // goes into MyApplication.automaticallPlay, so running code sees it without
                // rereading preferences.
                int num = SpUtil.getInstance(getActivity()).getIntegerValue("video_remind");
                if (num == 0) {
                    image_state.setImageResource(Res.getMipMapID("off"));
                    SpUtil.getInstance(getActivity()).setValue("video_remind", 1);
                    MyApplication.automaticallPlay = 1;
                } else {
                    image_state.setImageResource(Res.getMipMapID("on"));
                    SpUtil.getInstance(getActivity()).setValue("video_remind", 0);
                    MyApplication.automaticallPlay = 0;
                }
            }
        });
        //start push
        push_state_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tap can arrive after the fragment has detached, when getActivity returns
                // null.
                if (getActivity() == null) {
                    return;
                }
                Context applicationContext = getActivity().getApplicationContext();
                //极光推送
                boolean pushStopped = JPushInterface.isPushStopped(applicationContext);
                // currentStatus is true while push runs; after flipping, !currentStatus equals
                // pushStopped, so the switch shows on exactly when push was just resumed.
                boolean currentStatus = !Boolean.valueOf(pushStopped);

                if (pushStopped) {
                    JPushInterface.resumePush(applicationContext);
                } else {
                    JPushInterface.stopPush(applicationContext);
                }
                setSwitchState(push_state_iv, !currentStatus);

            }
        });
        //end push
        cancel_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same detach guard as the push switch before building the Intent.
                if (getActivity()==null){
                    return;
                }
                startActivity(new Intent(getActivity(), CancelAccountActivity.class));
            }
        });
        clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCash();
            }
        });
    }

    private void initData() {
        // 33 is used when nothing is stored; resetProgress places it in the 16 to 49 band, so the
        // label becomes textsizes[1].
        int num = Utils.obtainIntData(getActivity(), "textprogress", 33);
        resetProgress(num);
        int remind = SpUtil.getInstance(getActivity()).getIntegerValue("video_remind");
        // Matches the click handler: a stored 0 shows the switch as on.
        setSwitchState(image_state, remind == 0);
        //极光推送
        boolean pushStopped = JPushInterface.isPushStopped(getActivity().getApplicationContext());
        // The push switch shows on whenever JPush is not stopped.
        setSwitchState(push_state_iv,!pushStopped);
        //end push
        tv_version.setText("V" + Utils.obtainCurrentVersion(getActivity()));
        refreshCache();
    }
    /**
     * Shared by both switches: true selects the "on" mipmap, false selects "off".
     */
    private void setSwitchState(ImageView state_iv,boolean isShowOpen){
        if (isShowOpen) {
            state_iv.setImageResource(Res.getMipMapID("on"));
        } else {
            state_iv.setImageResource(Res.getMipMapID("off"));
        }
    }
    /**
     * Maps the stored progress into four bands: below 16, 16 to 49, 50 to 87, and 88 or more,
     * giving indices 0 to 3. For example, 60 gives textsizes[2]. The "textsize" array must hold at
     * least four entries.
     */
    private void resetProgress(int num) {
        String[] textsizes = Res.getStringArray("textsize");
        if (num < 16) {
            tv_size.setText(textsizes[0]);
        } else if (num>= 16 && num < 50) {
            tv_size.setText(textsizes[1]);
        } else if (num>= 50 && num < 88) {
            tv_size.setText(textsizes[2]);
        } else {
            tv_size.setText(textsizes[3]);
        }
    }

    private void refreshCache() {
        File cacheFolder = new File(ConstData.CACHE_FOlDER);
        // fileLen is updated here, so the next clear-confirm toast uses this figure.
        fileLen = Utils.getFileSizes(cacheFolder);
        String str = Utils.formetFileSize(fileLen);
        tv_file_size.setText(str);
    }

    private void clearCash() {
        // Only the positive button clears; the negative button has a null listener and just
        // dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(Res.getStringID("prompt"))
                .setMessage(Res.getStringID("clear_confirm"))
                .setCancelable(true);
        dialog.setPositiveButton(Res.getStringID("ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading view is shown and dismissed within this one synchronous handler on
                // the main thread.
                showLoading(getActivity(), Res.getStringID("checking"));
                // The toast is built before deletion, so fileLen still holds the size about to be
                // removed.
                ToastUtils.showShort(getActivity(),
                        getString(Res.getStringID("clear_success")) + Utils.formetFileSize(fileLen) + "缓存!");
                Utils.deleteFolderFile(ConstData.CACHE_FOlDER, false);
                // Runs after the delete so the label shows what remains in the folder.
                refreshCache();
                dismissLoading();
            }

        }).setNegativeButton(Res.getStringID("cancel"), null).show();

    }

    @Override
    public void onTextSizeChange(String length) {
        tv_size.setText(length);
    }

}
