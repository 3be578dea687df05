/*
 * Lets the user draw over an image and share the result. initData loads the picture from a local
 * path or a URL into imageview. initViews lays a TuYaView, sized to MyApplication.width and
 * height, on top of it inside tuyacontent_layout. onSizeChange and onColorChange receive the
 * tapped selector view, move the highlight to it, and pass its integer tag to the TuYaView as the
 * brush size or color. share snapshots tuyacontent_layout, so both the image and the drawing go
 * into the shared bitmap.
 */
package com.android.jsbcmasterapp.activity.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.TuYaView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;

import java.io.File;

public class TuYaActivity extends BaseCompatActivity {
    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_URL = "image_url";

    private TuYaView tuya_view;
    private String imagePath;
    private String globalId;
    private RelativeLayout clean_tv;
    private ImageView share_btn;
    private ShareDialog shareDialog;
    private String shareImage;
    private ImageView imageview;
    private View tuyaSizeView;
    private View tuyacolor_red;
    private RelativeLayout tuyacontent_layout;
    /**
     * Distance in dp by which the selected size view is raised above the others.
     */
    private static final int TRANS_Y = 13;//dp

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("tuya_layout");
    }

    @Override
    protected void initViews() {
        share_btn = (ImageView) getView(Res.getWidgetID("share_btn"));
        clean_tv = (RelativeLayout) getView(Res.getWidgetID("clean_tv"));
        tuyacontent_layout = (RelativeLayout) getView(Res.getWidgetID("tuyacontent_layout"));
        imageview = (ImageView) getView(Res.getWidgetID("imageview"));
        tuya_view = new TuYaView(this, MyApplication.width, MyApplication.height);
        tuyacontent_layout.addView(tuya_view);
        tuyaSizeView = getView(Res.getWidgetID("tuya_size_s"));
        // The initial size and color selectors start highlighted, matching the views that
        // onSizeChange and onColorChange treat as current.
        transY(tuyaSizeView, true);
        tuyacolor_red = getView(Res.getWidgetID("tuyacolor_red"));
        scaleView(tuyacolor_red, true);
    }

    @Override
    protected void initListener() {
        clean_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuya_view.clearCanvas();
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    public void share() {
        tuyacontent_layout.invalidate();
        Bitmap bitmap = Utils.getViewBitmap(tuyacontent_layout);
        // Any earlier dialog is closed first, so only one ShareDialog is open; the new one carries
        // the drawn bitmap with isGraffiti set.
        closeDialog(shareDialog);
        shareDialog = new ShareDialog(this, true, getString(Res.getStringID("app_name")), getString(Res.getStringID("app_name")), shareImage, null);
        shareDialog.bitmap = bitmap;
        shareDialog.filterPlatform = new int[]{4};
        shareDialog.onShareListener = new ShareDialog.OnShareListener() {
            @Override
            public void onShare(int platform) {
            }
        };
        shareDialog.globalId = globalId;
        shareDialog.isGraffiti = true;
        shareDialog.show();
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        globalId = getIntent().getStringExtra("globalId");
        // When checkStringIsNull accepts the "image_path" extra, it is loaded as a file. Otherwise
        // imagePath is replaced by the "image_url" extra and loaded as a URL.
        if (JsonUtils.checkStringIsNull(imagePath)) {
            File file = new File(imagePath);
            Glide.with(this).load(file).into(imageview);
        } else {
            imagePath = getIntent().getStringExtra(IMAGE_URL);
            Glide.with(this).load(imagePath).into(imageview);
        }

    }

    public void onSizeChange(View view) {
        // View tags must hold integer strings, or parseInt throws. Tapping the already selected
        // size only re-applies that size.
        int tag = Integer.parseInt(view.getTag().toString());
        if (tag != Integer.parseInt(tuyaSizeView.getTag().toString())) {
            transY(tuyaSizeView, false);
            transY(view, true);
            tuyaSizeView = view;
        }
        tuya_view.setPaintSize(tag);
    }

    /**
     * translationYBy is relative, so each raise needs exactly one matching lower: moving by
     * -TRANS_Y and later by +TRANS_Y returns a view to its start. animate() returns the same
     * ViewPropertyAnimator for a view, so the 200 ms duration applies to the move.
     */
    private void transY(View view, boolean up) {
        view.animate().setDuration(200);
        view.animate().translationYBy(Utils.dip2px(this, TRANS_Y) * (up ? -1 : 1));
    }

    public void onColorChange(View view) {
        int color = Integer.parseInt(view.getTag().toString());
        if (color != Integer.parseInt(tuyacolor_red.getTag().toString())) {
            scaleView(tuyacolor_red, false);
            scaleView(view, true);
            tuyacolor_red = view;
        }
        tuya_view.setPaintColor(color);
    }

    /**
     * Unlike transY, the scale values are absolute, so selecting a view twice still leaves it at
     * 1.5 times and deselecting returns it to 1.0.
     */
    private void scaleView(View view, boolean change) {
        view.animate().setDuration(200);
        view.animate().scaleX(change ? 1.5f : 1.0f);
        view.animate().scaleY(change ? 1.5f : 1.0f);
    }

    @Override
    public void onBackPressed() {
        try {
            // Deleting the image and share files is best effort; exceptions are swallowed, so
            // leaving the screen always goes ahead.
            new File(imagePath).delete();
            if (JsonUtils.checkStringIsNull(shareImage)) {
                new File(shareImage).delete();
            }
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    /**
     * The on-screen back button goes through onBackPressed, so it also deletes the files.
     */
    @Override
    public void onBack(View v) {
        onBackPressed();
    }
}
