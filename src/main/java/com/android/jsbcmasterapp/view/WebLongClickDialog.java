/*
 * Bottom menu for a long-pressed image. onCreate inflates the layout and hides the full-image
 * entry unless isShowBigPic is true, and each button dismisses the dialog before acting. Viewing
 * opens FullImagesActivity with a one-element URL list. Saving first passes a storage permission
 * check, then hands the URL to SavePicUtils.
 */
package com.android.jsbcmasterapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.SavePicUtils;

import java.util.ArrayList;

/**
 * 长按图片弹出的底部菜单：查看大图（isShowBigPic 为 true 时显示）、保存图片、取消。
 */
public class WebLongClickDialog extends UpPopBottomDialog {

    /** 保存图片时申请存储权限的请求码 */
    public static final int REQUEST_CODE_WRITE = 1000;

    /** 是否显示“查看大图” */
    public boolean isShowBigPic = true;

    /**
     * Starts the viewer and is passed to both the permission check and SavePicUtils.
     */
    private final FragmentActivity activity;
    private final String imageUrl;

    public WebLongClickDialog(FragmentActivity activity, String imageUrl) {
        super(activity);
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("web_longclick_dialog"));
        View tv_show_big_pic = findViewById(Res.getWidgetID("tv_show_big_pic"));
        View tv_save_pic = findViewById(Res.getWidgetID("tv_save_pic"));
        View tv_cancel = findViewById(Res.getWidgetID("tv_cancel"));

        // isShowBigPic is read here, so it must be set after construction but before the first
        // show(), which is what triggers onCreate.
        tv_show_big_pic.setVisibility(isShowBigPic ? View.VISIBLE : View.GONE);
        tv_show_big_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null or empty URL just closes the dialog without opening anything.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imageUrl);
                    activity.startActivity(new Intent(activity, FullImagesActivity.class)
                            .putExtra(FullImagesActivity.IMAGES_SOURCE, images));
                }
            }
        });
        tv_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 未授权时先申请权限，授权后需再次长按保存
                if (!TextUtils.isEmpty(imageUrl)
                        && MyApplication.checkPermession(activity, Configs.PERMESSION_WRITE, REQUEST_CODE_WRITE)) {
                    // Reached only when checkPermession returns true; otherwise this click saves
                    // nothing.
                    new SavePicUtils(activity).downloadAndSave(activity, imageUrl);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
