/*
 * Shows one news item's detail for the "id" passed in the fragment arguments and hands almost all
 * the work to a NewsBottoomBarAssist built in getLayoutId, whose content view becomes the layout.
 * The fragment adds publisher, play and share views to the bar, wires the inherited bar widgets to
 * the assist through click listeners, and forwards pause, configuration, activity-result,
 * permission and destroy events to it. Data also flows back: the assist reports publisher data,
 * report visibility, the divider line and top-bar hiding to the fragment's views through
 * callbacks. The assist is released at most once in onDestroy and then set to null.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.newsdetail.model.NewsBottoomBarAssist;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailAssist;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.bumptech.glide.Glide;

/**
 * 通过传入的新闻id来显示不同的新闻详情
 */
public class NewsDetailNewShareFragment extends BaseFragment {

    public static final String TAG = "newsdetail";


    /**
     * Created in getLayoutId and set to null after release in onDestroy; onPause and the click
     * handlers check it for null before use.
     */
    public NewsDetailAssist assist;
    String id;
    /**
     * Read from the "isShowTop" argument in onViewCreated; a missing key gives false, which hides
     * the top bar.
     */
    private boolean isShowTop ;

    /**
     * 标记是否已经销毁，避免重复释放
     */
    public boolean isDestory = false;

    @Override
    public void onPause() {
        super.onPause();
        if (assist != null) {
            assist.onPause();
        }
    }

    @Override
    protected int getLayoutId() {
        // The fragment needs an arguments Bundle here; the id it holds is handed to the assist,
        // whose content view is returned as the layout.
        id = getArguments().getString("id");
        assist = new  NewsBottoomBarAssist((AppCompatActivity) getActivity(), id);
        // The publisher view goes on the left of the bar; the play and share views are added to
        // the right in that order.
        addBarLeft(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("publisher_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("radio_play_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null));
        return assist.getContentView();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 开启硬件加速
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onViewCreated(view, savedInstanceState);
        // Listeners and callbacks are installed before assist.onViewCreated runs, so a callback
        // the assist fires while setting up its view already finds them.
        initListener();
        assist.onViewCreated(view);
        // Visibility comes from the argument here, but onHideTorbar can still hide the bar later.
        isShowTop = getArguments().getBoolean("isShowTop");
        if (linear_bar != null){
            if (isShowTop ){
                linear_bar.setVisibility(View.VISIBLE);
            }else {
                linear_bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each inherited widget is null-checked, so only widgets that are present get click listeners,
     * and each assist callback is registered only when the view it changes exists.
     */
    private void initListener() {
        if (rl_report != null) {
            if (assist != null) {
                assist.getPublishInforMationListener = new BaseAssist.getPublishInforMationListener() {
                    @Override
                    public void getPublish(PubLishBean pubLishBean, long time) {
                        report_header_name.setText(pubLishBean.title);
                        report_header_time.setText(Utils.changeTimestamp2Date(String.valueOf(time), "yyyy/MM/dd HH:mm"));
                        String publish_image = pubLishBean.photo;
                        Glide.with(getActivity()).load(publish_image).error(Res.getMipMapID("person_default")).into(reporter_image_header);
                    }

                };
                assist.showReportListener = new BaseAssist.OnShowReportListener() {
                    @Override
                    public void showReport(int status) {
                        // Status 1 shows the report area; any other value makes it INVISIBLE, so
                        // it keeps its space in the layout.
                        if (status == 1) {
                            rl_report.setVisibility(View.VISIBLE);
                        } else {
                            rl_report.setVisibility(View.INVISIBLE);
                        }
                    }
                };
            }

            rl_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (assist != null) {
                        assist.jumpPublish();
                    }
                }
            });
        }


        if (image_share != null) {
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (assist != null) {
                        assist.baseShare();
                    }


                }
            });
        }
        if (radio_play != null) {
            radio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (assist != null) {
                        assist.radioPlay();
                    }
                }
            });
        }

        if (view_line != null) {

            // The hide-bar callback sits inside this branch, so it is registered only when
            // view_line is present as well as linear_bar.
            assist.showLineListener = new BaseAssist.OnShowLineListener() {
                @Override
                public void showLine() {
                    view_line.setVisibility(View.VISIBLE);
                }
            };
            if (linear_bar != null){
                assist.onHiddenTopBarListener = new BaseAssist.OnHiddenTopBarListener() {
                    @Override
                    public void onHideTorbar() {
                        linear_bar.setVisibility(View.GONE);
                    }
                };

            }
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only changes to portrait are forwarded to the assist; the superclass is called for every
        // orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //如果是竖屏
            if (assist != null) {
                assist.onConfigurationChanged(newConfig);
            }

        }
        super.onConfigurationChanged(newConfig);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK stop here and reach neither the assist nor its webJsAssist.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (assist != null) {
            assist.onActivityResult(requestCode, resultCode, intent);
        }
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to webJsAssist, not to the assist itself or to the
        // superclass.
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, even when the assist was already released.
        BDSynthUtils.getInstance().stop(getActivity());
        try {
            // isDestory limits release to one pass; the assist's own onDestroy runs before its
            // WebView is destroyed, and any exception thrown during release is caught and dropped.
            if (assist != null && !isDestory) {
                isDestory = true;
                assist.onDestroy();
                assist.getWebView().destroy();
                assist = null;

            }
        } catch (Exception e) {

        }
    }
}
