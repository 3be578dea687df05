/*
 * Hosts the home screen, creating its root fragment by class name from the module entry for
 * AppSettingConfig.root. On its first data load it either shows a privacy dialog or goes straight
 * to SDK setup, reports, the popup and corner ads and an update check. initListener registers a
 * system receiver for connectivity and Wi-Fi changes and two local receivers, one for the floating
 * play view and one for showing or hiding the corner ad; onDestroy unregisters all three.
 * Permission results with unhandled codes and all activity results are passed to the root
 * fragment. isShowBottomAd is shared by showIndexBottomAd, its close button and indexAdReceiver.
 */
package com.android.jsbcmasterapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.NetChangeReceiver;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.DownloadDialog;
import com.android.jsbcmasterapp.view.SecretDialog;
import com.android.jsbcmasterapp.view.indexdialog.IndexAdDialog;
import com.bumptech.glide.Glide;

public class MainActivity extends BaseCompatActivity {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    private NetChangeReceiver netChangeReceiver;
    private String pushdata;
    public String root;
    DownloadDialog downloadDialog;
    private ImageView bottom_ad_img;
    private ImageView bottom_ad_close;
    /**
     * On the "myplay" local broadcast, re-adds the floating play view while something is playing;
     * any exception, including one from a null playService, is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (playService.isPlaying) {// 在直播activity 退出当前activity 不获得onResume的回调，切换activity的回调在其他oncreate里面
                    RadioViewUtils.getInstance().addPlayView(MainActivity.this);
                }
            } catch (Exception e) {
            }

        }
    };
    /**
     * True only after showIndexBottomAd has shown a corner ad that has an image, and false again
     * once the user closes it.
     */
    private boolean isShowBottomAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked active before the base onCreate; the exit paths in the secret dialog,
        // onBackPressed and onDestroy clear it again.
        Utils.isActive = true;
        fitsSystemWindows = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_main");
    }

    @Override
    protected void initViews() {
        isHomeGray = 1;
        bottom_ad_img = findViewById(Res.getWidgetID("bottom_ad_img"));
        bottom_ad_close = findViewById(Res.getWidgetID("bottom_ad_close"));

        // Lifts the close button 156 dp from the bottom; the cast requires its parent to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_ad_close.getLayoutParams();
        layoutParams.bottomMargin = Utils.dip2px(this, 156);
        bottom_ad_close.setLayoutParams(layoutParams);

        //注册网络监听广播
        registerNetChangeReceiver();

        //根据有无Tab选择Fragment,有Tab，全部为item activity,无Tab为Slide Menu
        changeFragment();
    }

    /**
     * Creates the root fragment by reflection with its no-arg constructor and keeps it in the
     * inherited fragment field, which later receives forwarded permission and activity results.
     * Any failure is printed and leaves the home container empty: a missing map entry, an unknown
     * class name, a class that is not a BaseFragment, or one without an accessible no-arg
     * constructor.
     */
    public void changeFragment() {
        try {
            Class<?> c = Class.forName(ModuleConfig.modulesMap.get(AppSettingConfig.root).vcClassName);
            if (c != null) {
                BaseFragment fragment = ((BaseFragment) c.newInstance());
                fragment.is_tab_or_slidemenu = true;
                this.fragment = fragment;
                getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("home_content"), fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netChangeResult() {
        //网络变化，重置播放器
        PlayerUtils.getInstance().release();
    }

    public void getWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sets the view to three quarters of the screen width, e.g. 1080 px gives 810 px.
        params.width = (BaseApplication.width * 3 / 4);
        view.setLayoutParams(params);
    }

    @Override
    protected void initListener() {
        // Covers general connectivity, Wi-Fi being switched on or off, and Wi-Fi network state;
        // this registration is undone in onDestroy.
        netChangeReceiver = new NetChangeReceiver();
        IntentFilter netChangeIntentFilter = new IntentFilter();
        netChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netChangeIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netChangeIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netChangeReceiver,netChangeIntentFilter);
        // Local broadcasts reach these two receivers only from senders inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));
        LocalBroadcastManager.getInstance(this).registerReceiver(indexAdReceiver, new IntentFilter("com.android.jsbcmasterapp.index_bottom_ad_action"));
    }

    private void initGovernmentservices() {
        //政务上传本地 start
        try {
            // If there is no "governmentservices" module entry, the resulting exception is printed
            // and startup continues.
            AppReportUtils.initConfig(this, ModuleConfig.modulesMap.get("governmentservices").modelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //政务上传本地 end
    }


    private void initSheyangRuralCommercialBank() {
        try {
            // Same as above for the "sheyangruralcommercialbank" module entry.
            AppReportUtils.initConfig(this, ModuleConfig.modulesMap.get("sheyangruralcommercialbank").modelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        //处理推送数据
        pushdata = getIntent().getStringExtra("pushdata");
        RedirectUtil.pushData(this, pushdata);
        // Until the user has agreed once, third-party SDK setup and everything in showOtherDialog
        // wait for the secret dialog; after that, later launches run them directly.
        if (!Utils.obtainBooleanData(this, "showSecret", false)) {
            showSecretDialog();
        } else {
            MyApplication.instance.initThirdPartySDK();
            showOtherDialog();
        }
    }

    private void showSecretDialog() {
        SecretDialog secretDialog = new SecretDialog(this, Res.getString("secret_text"));
        secretDialog.onSureClickListener = new SecretDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                // The flag is stored before setup so later launches skip the dialog. judgeCityNode
                // runs only on this path, right after agreement.
                Utils.saveBooleanData(getApplicationContext(), "showSecret", true);
                //第三方sdk初始化
                MyApplication.instance.initThirdPartySDK();
                showOtherDialog();
                judgeCityNode();
            }

            @Override
            public void onExit() {
                Utils.isActive = false;
                application.exit(MainActivity.this);
            }
        };
        secretDialog.show();
    }

    /**
     * app内跳转权限申请问题
     */
    public void judgeCityNode() {
        // Shown only when the stored "is_have_city_node" flag is true; the dialog cannot be
        // cancelled, so the user must choose allow or cancel.
        if (Utils.obtainBooleanData(this, "is_have_city_node", false)){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle("提示").setMessage("为了更好的为您推荐本地新闻资讯，我们需要获取您当前的地理位置")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getLocationPermission();
                        }})
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * 获取定位权限并启动服务
     */
    private void getLocationPermission() {
        // Does nothing once location data is present. If checkPermession returns true the service
        // starts here; otherwise the result for request code 65810 comes back to
        // onRequestPermissionsResult, which starts it there.
        if(TextUtils.isEmpty(MyApplication.locatorData)){
            if (MyApplication.checkPermession(MainActivity.this,Configs.PERMESSION_LOCATION, 65810)){
                Intent serviceIntent = new Intent(MainActivity.this, LocalService.class);
                startService(serviceIntent);
            }
        }
    }


    boolean checkPermessionWrite() {
        // Request codes 10011 and 10012 have no case in onRequestPermissionsResult, so their
        // results reach the root fragment through the default branch.
        return MyApplication.checkPermession(this, Configs.PERMESSION_WRITE, 10011);
    }

    boolean checkPermessionReadPhoneState() {
        return MyApplication.checkPermession(this, Configs.PERMESSION_READ_PHONE_STATE, 10012);
    }

    private void showOtherDialog() {
        // Runs only after privacy agreement, either just given or stored. It does report and SDK
        // setup first, then the popup ad, the corner ad and the update check, in that order.
        AppReportUtils.UNIReport(this);
        //政务上传本地 start
        initGovernmentservices();
        //政务上传本地 end
        initSheyangRuralCommercialBank();
        AppReportUtils.BRReport(this);
        AppReportUtils.TYReport(this);


        MyApplication.initSetting();
        AppReportUtils.initUMReport(getApplicationContext());
        AppReportUtils.initYouZanConfig(getApplicationContext(), AppSettingConfig.youZanClientId, AppSettingConfig.youZanAppKey);
        showIndexAdPopDialog();
        showIndexBottomAd();
        checkVersionUpdate();
    }

    private void showIndexAdPopDialog() {
        // Only the first popup ad is used, and only if its first thumbnail passes
        // JsonUtils.checkStringIsNull.
        if (HomBiz.popads != null && !HomBiz.popads.isEmpty()) {
            NewsListBean pobBean = HomBiz.popads.get(0);
            if (pobBean.thumbnailsJson != null && !pobBean.thumbnailsJson.isEmpty() && JsonUtils.checkStringIsNull(pobBean.thumbnailsJson.get(0))) {
                // Shown every time when adPeriod is 1; otherwise only when its global id differs
                // from the stored "index_popup_ad_id", e.g. stored "A" hides ad "A" but shows ad
                // "B".
                if (AppSettingConfig.adPeriod == 1 || (JsonUtils.checkStringIsNull(pobBean.getGlobalId()) && !pobBean.getGlobalId().equals(Utils.obtainData(this, "index_popup_ad_id", "")))) {
                    IndexAdDialog indexAdDialog = new IndexAdDialog(this, pobBean);
                    indexAdDialog.show();
                }
            }

        }
    }


    private void showIndexBottomAd() {
        if (HomBiz.cornerAds != null && !HomBiz.cornerAds.isEmpty()) {
            NewsListBean cornerBean = HomBiz.cornerAds.get(0);

            // Same rule as the popup ad, using AppSettingConfig.period and the stored
            // "index_bottom_ad_id".
            if (AppSettingConfig.period == 1 || (JsonUtils.checkStringIsNull(cornerBean.getGlobalId()) && !cornerBean.getGlobalId().equals(Utils.obtainData(this, "index_bottom_ad_id", "")))) {
                if (cornerBean.thumbnailsJson != null && !cornerBean.thumbnailsJson.isEmpty()) {
                    isShowBottomAd = true;
                    bottom_ad_img.setVisibility(View.VISIBLE);
                    bottom_ad_close.setVisibility(View.VISIBLE);
                    // The image is first fetched with imageLoader; on completion the view is sized
                    // to a square of 156/750 of the screen width before Glide fills it, e.g. 1080
                    // px gives 224 px.
                    imageLoader.loadImage(cornerBean.thumbnailsJson.get(0), MyApplication.initDisplayImageOptions(this), new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ViewGroup.LayoutParams params = bottom_ad_img.getLayoutParams();
                            params.height = (MyApplication.width * 156 / 750);
                            params.width = (MyApplication.width * 156 / 750);
                            bottom_ad_img.setLayoutParams(params);
                            Glide.with(MainActivity.this).load(cornerBean.thumbnailsJson.get(0)).into(bottom_ad_img);
                        }
                    });
                }

                bottom_ad_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            cornerBean.Route(MainActivity.this, cornerBean);
                    }
                });

                bottom_ad_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowBottomAd = false;
                        // Storing the id hides this ad on later launches unless period is 1.
                        // Clearing isShowBottomAd stops indexAdReceiver from showing the ad again.
                        Utils.saveData(getApplicationContext(), "index_bottom_ad_id", cornerBean.getGlobalId());

                        bottom_ad_img.setVisibility(View.GONE);
                        bottom_ad_close.setVisibility(View.GONE);
                    }
                });
            } else {
                // No qualifying corner ad, so both views are hidden and isShowBottomAd stays
                // false.
                bottom_ad_img.setVisibility(View.GONE);
                bottom_ad_close.setVisibility(View.GONE);
            }
        } else {
            bottom_ad_img.setVisibility(View.GONE);
            bottom_ad_close.setVisibility(View.GONE);
        }
    }

    BroadcastReceiver indexAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "isShow" extra counts as a hide request.
            boolean isShow = intent.getBooleanExtra("isShow", false);
            // Show and hide requests are honoured only while the current corner ad is shown and
            // not dismissed, and a corner ad exists.
            if (isShowBottomAd && HomBiz.cornerAds != null && !HomBiz.cornerAds.isEmpty()) {
                if (isShow) {
                    bottom_ad_img.setVisibility(View.VISIBLE);
                    bottom_ad_close.setVisibility(View.VISIBLE);

                } else {
                    bottom_ad_img.setVisibility(View.GONE);

                    bottom_ad_close.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        // Offers an update only when the server's version code is higher, e.g. installed 120 and
        // server 121. The dialog is kept in downloadDialog so a granted result for request code
        // 10121 can start its download.
        AppVersionBean appVersionBean = MyApplication.appVersionBean;
        if (appVersionBean != null) {
            int versionCode = Utils.obtainCurrentVersionCode(getApplicationContext());
            if (versionCode < appVersionBean.versionCode) {
                DownloadDialog dialog = new DownloadDialog(this, appVersionBean.version, appVersionBean.info, appVersionBean.download, 1 == appVersionBean.isForceUpdate);
                downloadDialog = dialog;
                dialog.appUpdateListener = new DownloadDialog.OnAppUpdateListener() {
                    @Override
                    public void onAppUpdate(boolean isForce) {
                        // A forced update that the user does not take exits the whole app.
                        if (isForce) {
                            ((MyApplication) getApplication()).exit(MainActivity.this);
                        }
                    }
                };
                dialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns the player to small-screen mode and does not count
        // toward the double-press exit.
        if (!ViewTool.isPortraitScreen(this)) {
            PlayerUtils.getInstance().changeSmallScreen(this);
            return;
        }
        // Two presses within 2000 ms exit, e.g. a toast at 10 000 ms and a press at 11 500 ms
        // exit; a second press at 12 500 ms shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort(getApplicationContext(), getString(Res.getStringID("double_click_exit")));
            exitTime = System.currentTimeMillis();
        } else {
            Utils.isActive = false;
            application.exit(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the active flag and runs the app exit before unregistering the three receivers
        // from initListener.
        Utils.isActive = false;
        application.exit(this);
        RadioViewUtils.getInstance().removePlayView(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(indexAdReceiver);


        unregisterReceiver(netChangeReceiver);
        super.onDestroy();
    }

    //播放器管理
    @Override
    protected void onResume() {
        // Each resume refreshes playback progress and shows or removes the floating play view to
        // match the play state. It then resumes the player and checks for a pending shortcut
        // launch.
        if (playService != null) {
            playService.refreshProgress(1);
            if (playService.isPlaying) {// 在直播activity 退出当前activity 不获得onResume的回调，切换activity的回调在其他oncreate里面
                RadioViewUtils.getInstance().addPlayView(this);
            } else {
                RadioViewUtils.getInstance().removePlayView(this);
            }
        }
        PlayerUtils.getInstance().resumePlay(this);
        startDesktopShortcut();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the player whenever this screen leaves the foreground; onResume resumes it.
        PlayerUtils.getInstance().pausePlay(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10121:

                // Only the first result is checked; a denied write permission leaves the update
                // dialog without downloading.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (downloadDialog != null) {
                        downloadDialog.download();
                    }
                }
                break;
            case 65810:
                // Runtime location permissions exist only from API 23, so on older versions this
                // branch starts nothing. Either fine or coarse location is enough to start
                // LocalService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED||
                            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Intent serviceIntent = new Intent(this, LocalService.class);
                        startService(serviceIntent);
                    }
                }
                break;
            default:
                // Codes not handled here go to the root fragment, if changeFragment managed to
                // create one.
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the root fragment; if there is none, the result is
        // dropped.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startDesktopShortcut() {
        if (MyApplication.isShortCut) {
            // Cleared before the work, so the shortcut opens at most once even if building it
            // fails.
            MyApplication.isShortCut = false;

            try {

                ChannelItem shortCutArticle = new ChannelItem();
                shortCutArticle.setArticleType(MyApplication.shortCutArticleType);
                shortCutArticle.name = "";
                // A publishId that is not an integer throws NumberFormatException. It is swallowed
                // below, so no activity opens.
                shortCutArticle.id = Integer.parseInt(MyApplication.publishId);
                shortCutArticle.extraId = MyApplication.publishId;
                shortCutArticle.setArticleId(String.valueOf(shortCutArticle.getId()));

                // Opens ItemActivity with the built channel under "channel" and an empty title.
                Intent itemIntent = new Intent(this, ItemActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("channel", shortCutArticle);
                bundle.putString("title", "");
                itemIntent.putExtras(bundle);
                startActivity(itemIntent);
            } catch (Exception e) {
            }
        }
    }

}
