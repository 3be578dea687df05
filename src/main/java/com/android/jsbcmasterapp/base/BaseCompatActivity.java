/*
 * Base for the app's skinned activities. onCreate runs a fixed sequence: pre-create hook, font
 * reset, orientation setup, intent extras, optional assist, layout, status bar styling, then the
 * subclass's initViews, initListener and initData. Later lifecycle callbacks are forwarded to an
 * optional BaseAssist. It watches the auto-rotate setting and the sensor to broadcast orientation
 * changes locally, finishes itself on a local finish broadcast unless it is the main page,
 * switches fragments in a container, and keeps at most one progress dialog. Resume and pause pair
 * the rotation observer and sensor listener, and onDestroy releases receivers, playback and the
 * dialog.
 */
package com.android.jsbcmasterapp.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ren.solid.skinloader.base.SkinBaseActivity;

public abstract class BaseCompatActivity extends SkinBaseActivity implements View.OnClickListener {
    public MyApplication application;
    public DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set by changeContent and used as the container by the two-argument switchContent; it stays 0
     * if changeContent was never called.
     */
    public int contentId; //当前fragment容器
    public Fragment fragment;
    public BaseFragment baseFragment;
    /**
     * Null unless a subclass sets it in initAssist; when set, onCreate skips setContentView and
     * lifecycle callbacks are forwarded to it.
     */
    protected BaseAssist assist;
    protected Bundle savedInstanceState;

    public static final String ORIENTATIONEVENT_ACTION = "com.android.jsbcmasterapp.orientationevent_action";
    public static final String ACTIVITY_FINISH_ACTION = "com.android.jsbcmasterapp.base.activity_finish_action";
    public static final String ORIENTATIONEVENT_KEY = "orientation";

    public OrientationEventListener orientationEventListener;
    private RotationObserver mRotationObserver;
    /**
     * Read from the launching intent's "globalId_string" and "articletype" extras; baseType is 0
     * when that extra is absent.
     */
    public String baseId;
    public int baseType;

    Dialog dialog;
    /**
     * Set only by registerNetChangeReceiver, so onDestroy unregisters the network receiver only
     * when it was registered.
     */
    private boolean isRegisterNetChangeReceiver;

    /**
     * Runs before super.onCreate, so nothing that call or the rest of onCreate sets up is
     * available yet; empty by default.
     */
    public void prepareOnCreate() {
    }

    ;

    /**
     * Read once in setFullTopStyle during onCreate, so subclasses must change these before that
     * step, for example in prepareOnCreate.
     */
    public boolean fitsSystemWindows = true;
    public boolean isImageTranslucentTheme; //内容是否填充全屏透明标题
    public int isHomeGray = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prepareOnCreate must come before super.onCreate, and initOrientation must run before
        // onResume uses mRotationObserver and the sensor listener.
        prepareOnCreate();
        super.onCreate(savedInstanceState);
        initFontScale();
        initOrientation();
        application = (MyApplication) getApplication();
        // The shared play service is copied once here; onResume checks it for null.
        playService = application.playService;
        this.savedInstanceState = savedInstanceState;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        baseId = getIntent().getStringExtra("globalId_string");
        baseType = getIntent().getIntExtra("articletype", 0);
        // initAssist runs before the layout is chosen; if it sets assist, no layout is set here.
        initAssist();
        if (assist == null) {
            setContentView(getContentViews());
        }
        // Must follow setContentView because it reads the first child of the content frame.
        setFullTopStyle(isImageTranslucentTheme);
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter(ACTIVITY_FINISH_ACTION));
        // The three subclass hooks run in this order after the layout and status bar are set up.
        initViews();
        initListener();
        initData();
        // options is assigned only after initData returns, so it is still null inside the three
        // init hooks.
        options = MyApplication.initDisplayImageOptions(this);
        MyApplication.wxsdkengine();
    }

    /**
     * 恢复正常字体，忽略手机字体设置
     */
    private void initFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // Forcing fontScale to 1 and scaledDensity to density makes sp equal dp: with density 3.0,
        // 14sp renders as 42px whatever the system font size is.
        configuration.fontScale = 1;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dm.scaledDensity = configuration.fontScale * dm.density;
        getBaseContext().getResources().updateConfiguration(configuration, dm);
    }

    public void netChangeResult() {

    }

    public void registerNetChangeReceiver() {
        isRegisterNetChangeReceiver = true;
        // This is a global broadcast, not the local manager; each delivery calls netChangeResult,
        // which is empty by default.
        registerReceiver(netChangeReceiver, new IntentFilter("com.mainproject.netchange"));
    }

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initViews();

    protected abstract int getContentViews();

    protected void initAssist() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts watching the auto-rotate setting and enables the sensor listener only when
        // auto-rotate is on; onPause undoes both.
        mRotationObserver.startObserver();
        orientationEventEnable();
        AppReportUtils.umResume(this);
        if (assist != null) {
            assist.onResume();
        }
        // Sets isBroadcast to false only while the radio player activity is resumed and to true
        // for every other activity; any exception is ignored.
        try {
            if (playService != null) {
                if (InstanceOfUtils.isInstanceOf(this, "com.android.jsbcmasterapp.audio.RadioPlayerActivity")) {
                    playService.isBroadcast = false;
                } else {
                    playService.isBroadcast = true;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disabled without checking the setting, since disabling an already stopped listener
        // changes nothing.
        orientationEventListener.disable();
        mRotationObserver.stopObserver();
        AppReportUtils.umPause(this);
        if (assist != null) {
            assist.onPause();
        }
    }

    /**
     * 该布局是否填充全屏
     *
     * @param isImageTranslucentTheme
     */
    private void setFullTopStyle(boolean isImageTranslucentTheme) {
        if (!isImageTranslucentTheme) {
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            View rootView = viewGroup.getChildAt(0);
            // rootView is null when no layout was set, as on the assist path, and then
            // fitsSystemWindows is not applied.
            if (rootView != null && Build.VERSION.SDK_INT >= 14) {
                rootView.setFitsSystemWindows(fitsSystemWindows);
            }
        }
        // On API 23 and up, every activity asks for dark status bar icons and content laid out
        // behind the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //设置状态栏颜色
        if (!InstanceOfUtils.isInstanceOfMain(this) && !isImageTranslucentTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(Res.getColorID("light_gray")));
            }
        }
        // This manufacturer check selects dark status bar text through the vendor-specific call
        // below.
        if (BaseApplication.manufacturer.toLowerCase().equals("xiaomi")) {//小米手机状态栏字体颜色
            setStatusBarDarkMode(true, this);
        }
    }

    /**
     * 小米手机 状态栏字体颜色处理
     *
     * @param darkMode
     * @param activity
     */
    public void setStatusBarDarkMode(boolean darkMode, Activity activity) {
        // Reads the vendor's dark-mode flag by reflection and passes it to setExtraFlags(value,
        // mask); a false darkMode sends 0 as the value with the flag as the mask, which clears it.
        // Where the class or method is missing, the exception is printed and nothing changes.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed and always adjust the music stream with the system volume UI
        // shown, even when nothing is playing; other keys get the default handling.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            netChangeResult();
        }
    };

    public void redirectTransition() {
        // An exit animation id of 0 leaves the old activity without one.
        overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }

    /**
     * The fragment in the "content" container: the one the fragment manager restored when the
     * activity is recreated, or null on a first start.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T restoredContent() {
        return (T) getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
    }

    protected <T extends View> T getView(int id) {
        return findViewById(id);
    }

    protected <T extends View> T getView(View parent, int id) {
        return parent.findViewById(id);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The assist sees the result before super, which passes it on to fragments.
        if (assist != null) {
            assist.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super.onBackPressed so it applies to the exit that call may
        // start; the assist is notified last.
        super.onBackPressed();
        overridePendingTransition(Res.getAnimID("fadein"), Res.getAnimID("right_slide_out"));
        if (assist != null) {
            assist.onBackPressed();
        }
    }

    public void closePage() {
        // Same exit as onBackPressed, but the assist is not notified.
        super.onBackPressed();
        overridePendingTransition(Res.getAnimID("fadein"), Res.getAnimID("right_slide_out"));
    }

    /**
     * fragment替换
     *
     * @param fragment
     * @param ContentId
     */
    public void changeContent(Fragment fragment, int ContentId) {
        // contentId is stored even while finishing, so a later two-argument switchContent still
        // targets this container.
        this.contentId = ContentId;
        if (!isFinishing()) {
            FragmentTransaction transaction;
            transaction = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss does not throw after state was saved, but then the
            // replacement can be lost if the activity is restored.
            transaction.replace(this.contentId, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Fragment替换显示或隐藏
     *
     * @param currentFragment
     * @param nexFragment
     */
    public void switchContent(Fragment currentFragment, Fragment nexFragment) {
        switchContent(currentFragment, nexFragment, contentId);
    }

    /**
     * Fragment替换显示或隐藏
     *
     * @param from
     * @param to
     */
    public boolean switchContent(Fragment from, Fragment to, int contentId) {
        // Returns true only when from and to are the same fragment, in which case nothing happens;
        // it returns false after a switch and also while finishing. from is hidden, not removed,
        // so it keeps its views; to is added on first use and shown afterwards.
        if (!isFinishing()) {
            if (from != to) {
                this.fragment = to;
                FragmentTransaction transaction;
                transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {
                    transaction.hide(from).add(contentId, to).commitAllowingStateLoss();
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss();
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void onBack(View v) {
        onBackPressed();
    }

    protected void closeDialog(Dialog mDialog) {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One local broadcast of ACTIVITY_FINISH_ACTION closes every open activity of this
            // type except the main page.
            if (InstanceOfUtils.isInstanceOfMain(BaseCompatActivity.this)) {//如果是主页面就不执行任何操作
                return;
            }
            finish();
        }
    };

    protected Dialog initDialog(Context context, String msg) {
        ProgressDialog dialog = ProgressDialog.show(context, null, msg);
        // It can be cancelled with the back key but not by touching outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    public void showLoading(Context context, int ResId, boolean isShow) {
        showLoading(context, getString(ResId), isShow);
    }

    public void showLoading(Context context, String msg, boolean isShow) {
        if (isShow) {
            // Any dialog already showing is dismissed first, so dialog holds at most one.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = initDialog(context, msg);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void showLoading(Context context, int ResId) {
        showLoading(context, getString(ResId), true);
    }

    public void dismissLoading() {
        // The hide path never reads the context or message, so nulls are passed.
        showLoading(null, null, false);

    }

    @Override
    protected void onDestroy() {
        // The observer is registered on every resume and unregistered on every pause and here.
        mRotationObserver.stopObserver();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            if (isRegisterNetChangeReceiver) {
                unregisterReceiver(netChangeReceiver);
            }
        } catch (Exception e) {

        }
        // Runs whenever any of these activities is destroyed, stopping playback through
        // PlayerUtils.
        PlayerUtils.getInstance().stopPlay(this);
        dismissLoading();
        super.onDestroy();
    }



    /**************************************** 屏幕方向逻辑 **********************************************/
    private int mCurrentOrient = REVERSE_LANDSCAPE;
    /**
     * These are class-specific codes, not ActivityInfo constants, and they are what the
     * orientation broadcast carries; mCurrentOrient starts at REVERSE_LANDSCAPE, so a first
     * reading between 61 and 119 sends nothing.
     */
    public static final int PORTRAIT = 1;//竖屏
    public static final int LANDSCAPE = 2;//横屏
    public static final int REVERSE_PORTRAIT = 3;//反向竖屏
    public static final int REVERSE_LANDSCAPE = 4;//右横屏

    private void initOrientation() {
        // new Handler() binds to the looper of the thread running onCreate, so observer callbacks
        // arrive on that thread.
        mRotationObserver = new RotationObserver(new Handler());
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int rotation) {
                // The auto-rotate setting is checked again on each reading. Bands: 0 to 45 or 330
                // and up is portrait, 135 to 225 reverse portrait, 61 to 119 reverse landscape,
                // 241 to 299 landscape. Gaps between bands keep the last state, so readings near a
                // boundary do not flip back and forth. For example, 90 gives REVERSE_LANDSCAPE,
                // 270 gives LANDSCAPE, and 50 changes nothing. An unknown reading of -1 matches no
                // band.
                if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 330)) {
                        if (mCurrentOrient != PORTRAIT) {
                            mCurrentOrient = PORTRAIT;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else if (((rotation >= 135) && (rotation <= 225))) {
                        if (mCurrentOrient != REVERSE_PORTRAIT) {
                            mCurrentOrient = REVERSE_PORTRAIT;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }
                    } else if (((rotation > 60) && (rotation < 120))) {
                        if (mCurrentOrient != REVERSE_LANDSCAPE) {
                            mCurrentOrient = REVERSE_LANDSCAPE;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } else if (((rotation > 240) && (rotation < 300))) {
                        if (mCurrentOrient != LANDSCAPE) {
                            mCurrentOrient = LANDSCAPE;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        };
    }

    public void orientationChanged(int orientation) {
        Intent intent = new Intent(ORIENTATIONEVENT_ACTION);
        // The intent carries mCurrentOrient, one of the codes above, under ORIENTATIONEVENT_KEY;
        // the orientation argument is not put into the intent.
        intent.putExtra(ORIENTATIONEVENT_KEY, mCurrentOrient);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Called on resume and whenever the setting changes, so the sensor listener follows the
     * auto-rotate switch while the activity is resumed.
     */
    private void orientationEventEnable() {
        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {    //方向锁定关闭
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }

    }

    /**
     * Observes only the auto-rotate system setting and re-applies orientationEventEnable whenever
     * it changes.
     */
    private class RotationObserver extends ContentObserver {

        ContentResolver mResolver = getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            orientationEventEnable();
        }

        public void startObserver() {
            // With notifyForDescendants false, only changes to this exact setting URI are
            // reported.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }
    /**************************************** radio *********************************************/

    public RadioPlayService playService;

}
