/*
 * Splash screen. initData copies any shortcut extras into MyApplication's static fields, then
 * requests app settings through HomBiz.appServion. When that callback fires, showStartPhoto shows
 * the first start photo for loadingTime seconds, or no photo and no wait. openNext then opens
 * GuideActivity or MainActivity, passes "pushdata" on, and finishes. The handler holds the delayed
 * jump and is cleared in onDestroy, so a destroyed page never launches the next screen.
 */
package com.android.jsbcmasterapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动页：取应用设置（服务地址、版本、广告），显示启动图后进入引导页或首页
 */
public class Welcome extends BaseCompatActivity {
    private ImageView welcome_img;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base activity's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_welcome");
    }

    @Override
    protected void initViews() {
        welcome_img = findViewById(Res.getWidgetID("welcome_img"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // 桌面快捷方式打开时，进入首页后再打开对应内容
        Intent intent = getIntent();
        // Only launches from a desktop shortcut carry these extras; articleType falls back to 0
        // and id may be null.
        if (intent.getBooleanExtra("isShortCut", false)) {
            MyApplication.isShortCut = true;
            MyApplication.publishId = intent.getStringExtra("id");
            MyApplication.shortCutArticleType = intent.getIntExtra("articleType", 0);
        }
        // 应用设置与广告（HomBiz.popads / cornerAds）取回后再继续
        HomBiz.getInstance().appServion(this, new OnHttpRequestListener<AppVersionBean>() {
            @Override
            public void onResult(int status, String message, AppVersionBean result) {
                // The callback ignores status and result and reads the static
                // MyApplication.appVersionBean, so it goes on whatever status is reported. A null
                // bean is treated as having no start photo.
                showStartPhoto(MyApplication.appVersionBean);
            }
        });
    }

    /**
     * 有启动图时显示 loadingTime 秒，然后跳转
     */
    private void showStartPhoto(AppVersionBean bean) {
        // The settings reply can arrive after the user has already left this page.
        if (isFinishing()) {
            return;
        }
        long delay = 0;
        if (bean != null && bean.startPhotoList != null && !bean.startPhotoList.isEmpty()) {
            ImageLoader.getInstance().displayImage(bean.startPhotoList.get(0).url, welcome_img);
            // loadingTime is in seconds, e.g. 3 gives 3000 ms; the long multiplier keeps the
            // product from overflowing int. With no photo, delay stays 0 and the jump is posted at
            // once.
            delay = bean.loadingTime * 1000L;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNext();
            }
        }, delay);
    }

    /**
     * 首次运行本版本且配置了引导页时进入引导页，否则进入首页
     */
    private void openNext() {
        if (isFinishing()) {
            return;
        }
        // The guide appears only when AndroidStartUpCount is positive and the stored "guide_init"
        // value (default 0) is below the current version code. E.g. stored 12 with version 13
        // opens the guide, while stored 13 opens MainActivity.
        boolean showGuide = SystemBiz.AndroidStartUpCount > 0
                && Utils.obtainIntData(this, "guide_init", 0) < Utils.obtainVersionCode(this);
        Intent next = new Intent(this, showGuide ? GuideActivity.class : MainActivity.class);
        // Forwarded as is, possibly null.
        next.putExtra("pushdata", getIntent().getStringExtra("pushdata"));
        startActivity(next);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending openNext, so a closed splash cannot start another screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
