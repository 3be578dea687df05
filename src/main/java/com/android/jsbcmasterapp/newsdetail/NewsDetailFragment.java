/*
 * Shows an article's detail by handing layout and behaviour to a NewsTopBarAssist, which
 * getLayoutId builds from the "id" argument, so getLayoutId must run before onViewCreated uses the
 * assist. The bar gets publisher, radio-play and share views, and onViewCreated connects the
 * inherited bar widgets to the assist's callbacks and actions. Pause, portrait configuration
 * changes, successful activity results and permission results are forwarded to the assist or its
 * webJsAssist. onDestroy stops speech synthesis and tears down the assist and its WebView once.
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
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailAssist;
import com.android.jsbcmasterapp.newsdetail.model.NewsTopBarAssist;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.bumptech.glide.Glide;

public class NewsDetailFragment extends BaseFragment {

    @Override
    public void onPause() {
        // assist is set to null in onDestroy, hence the check.
        super.onPause();
        if (assist != null) {
            assist.onPause();
        }
    }

    /**
     * Set on the first cleanup so that repeated onDestroy calls do not destroy the assist twice.
     */
    public boolean isDestory = false;
    String id;
    public NewsDetailAssist assist;

    @Override
    protected int getLayoutId() {
        // Requires arguments carrying "id", as NewsDetailActivity supplies.
        id = getArguments().getString("id");
        // Throws NullPointerException when modulesMap has no "newsdetail" entry.
        ModuleConfig.modulesMap.get("newsdetail").getStyle();
        addBarLeft(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("publisher_layout"), null));
        // Right-side views are added in order: radio play first, then share.
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("radio_play_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null));
        // The host activity must be an AppCompatActivity for this cast.
        assist = new NewsTopBarAssist((AppCompatActivity) getActivity(), id);
        return assist.getContentView();
    }


    public static final String TAG = "newsdetail";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hardware acceleration is enabled on the window before the base view setup runs.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onViewCreated(view, savedInstanceState);
        initListener();
        assist.onViewCreated(view);
        // getBoolean returns false when the key is absent. NewsDetailActivity puts only "id", so
        // the bar is hidden when the fragment is opened from there.
        isShowTop = getArguments().getBoolean("isShowTop");
        if (linear_bar != null) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        // Publisher and report callbacks are installed only when the report area exists.
        if (rl_report != null && assist != null) {
            assist.getPublishInforMationListener = new BaseAssist.getPublishInforMationListener() {
                @Override
                public void getPublish(PubLishBean pubLishBean, long time) {
                    report_header_name.setText(pubLishBean.title);
                    // The timestamp is passed as a string and formatted as yyyy/MM/dd HH:mm.
                    report_header_time.setText(Utils.changeTimestamp2Date(String.valueOf(time), "yyyy/MM/dd HH:mm"));
                    Glide.with(getActivity())
                            .load(pubLishBean.photo)
                            .error(Res.getMipMapID("person_default"))
                            .into(reporter_image_header);
                }
            };

            assist.showReportListener = new BaseAssist.OnShowReportListener() {
                @Override
                public void showReport(int isShow) {
                    // Only 1 shows the area. Any other value makes it INVISIBLE, which keeps its
                    // layout space.
                    if (isShow == 1) {
                        rl_report.setVisibility(View.VISIBLE);
                    } else {
                        rl_report.setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
        if (rl_report != null) {
            rl_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assist != null) {
                        assist.jumpPublish();
                    }
                }
            });
        }

        if (image_share != null) {
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assist != null) {
                        assist.baseShare();
                    }
                }

            });
        }
        if (radio_play != null) {
            radio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assist != null) {
                        assist.radioPlay();
                    }
                }

            });
        }
        // The line and hide-bar callbacks need view_line, and hiding the bar also needs
        // linear_bar.
        if (view_line != null) {
            assist.showLineListener = new BaseAssist.OnShowLineListener() {
                @Override
                public void showLine() {
                    view_line.setVisibility(View.VISIBLE);
                }
            };
            if (linear_bar != null) {
                assist.onHiddenTopBarListener = new BaseAssist.OnHiddenTopBarListener() {
                    @Override
                    public void onHideTorbar() {
                        linear_bar.setVisibility(View.GONE);
                    }
                };
            }
        }

    }

    private boolean isShowTop;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only changes to portrait are forwarded to the assist. The base class sees every change.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (assist != null) {
                assist.onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results stop here and reach neither the assist nor webJsAssist.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (assist != null) {
            assist.onActivityResult(requestCode, resultCode, data);
        }
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[]) {
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Speech synthesis is stopped on every call, including repeats after cleanup.
        BDSynthUtils.getInstance().stop(getActivity());
        try {
            if (assist != null) {
                if (!isDestory) {
                    isDestory = true;
                    // Cleanup order is assist.onDestroy, then the WebView's destroy, then clearing
                    // assist. Exceptions are swallowed so destruction carries on.
                    assist.onDestroy();
                    assist.getWebView().destroy();
                    assist = null;
                }
            }
        } catch (Exception e) {

        }
    }
}
