/*
 * A Fresco drawee view that records the size of each loaded image, reports it, and turns gray
 * under the shared ColorFilterImageView.isFilter switch. Every AbstractDraweeController passed to
 * setController gets one lazily created listener. When the final image is set, that listener
 * stores w and h and calls picLoadListener. The gray state is rechecked on construction and on
 * each attach to a window, and grayApplied records whether this view set the filter itself.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 列表、轮播里用的图片控件（Fresco SimpleDraweeView，可显示动图），由布局创建。
 * <p>
 * 每次图片加载完成都会记下图片的像素宽高（w、h），并把宽高和位图（静态图时；动图为 null）
 * 交给 picLoadListener。ColorFilterImageView.isFilter 打开时图片以灰度显示。
 */
public class ItemGifColorFilterImageView extends SimpleDraweeView {

    /**
     * 最近一次加载完成的图片像素宽、高
     */
    public int w, h;

    /**
     * 图片加载完成回调（主线程）
     */
    public OnPicLoadListener picLoadListener;

    /**
     * One instance per view, reused so that the remove-then-add in setController always refers to
     * the same object.
     */
    private BaseControllerListener<Object> loadListener;
    /**
     * True only while the gray filter set by applyFilter is in place.
     */
    private boolean grayApplied;

    public ItemGifColorFilterImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        // Each constructor applies the switch, so the view is gray from the start when isFilter is
        // already on.
        applyFilter();
    }

    public ItemGifColorFilterImageView(Context context) {
        super(context);
        applyFilter();
    }

    public ItemGifColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilter();
    }

    public ItemGifColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFilter();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void setController(DraweeController draweeController) {
        // setImageURI 也走这里；Fresco 会复用旧 controller，所以先移除再加，避免同一个监听加多次
        if (draweeController instanceof AbstractDraweeController) {
            AbstractDraweeController controller = (AbstractDraweeController) draweeController;
            // Removing first means a controller that comes back keeps exactly one registration of
            // this listener.
            controller.removeControllerListener(getLoadListener());
            controller.addControllerListener(getLoadListener());
        }
        // Other controller types are passed on without the listener, so w, h and picLoadListener
        // are not updated for them.
        super.setController(draweeController);
    }

    /**
     * 父类构造时就可能设置 controller（布局里写了图片地址），那时字段还没初始化，所以用时再建
     */
    private BaseControllerListener<Object> getLoadListener() {
        if (loadListener == null) {
            loadListener = new BaseControllerListener<Object>() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    // Failed loads never reach this callback, and non-ImageInfo values return
                    // early; in both cases w and h keep their previous values.
                    if (!(imageInfo instanceof ImageInfo)) {
                        return;
                    }
                    // Stored before the picLoadListener check, so w and h update even when no
                    // listener is set.
                    w = ((ImageInfo) imageInfo).getWidth();
                    h = ((ImageInfo) imageInfo).getHeight();
                    if (picLoadListener != null) {
                        Bitmap bitmap = null;
                        // Animated images are not CloseableBitmap, so for them the listener
                        // receives a null bitmap.
                        if (imageInfo instanceof CloseableBitmap) {
                            // 只在回调期间有效，使用方不要保存
                            bitmap = ((CloseableBitmap) imageInfo).getUnderlyingBitmap();
                        }
                        picLoadListener.loadComplate(w, h, bitmap);
                    }
                }
            };
        }
        return loadListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Changing isFilter does not repaint views already on screen. A view picks up the change
        // only on its next attach or construction.
        applyFilter();
    }

    /**
     * 按 ColorFilterImageView.isFilter 置灰或恢复；只撤销自己设的滤镜
     */
    private void applyFilter() {
        // Saturation 0 draws gray. Calls that find the state already matching do nothing, so
        // repeated calls never stack filters.
        if (ColorFilterImageView.isFilter && !grayApplied) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
            grayApplied = true;
        } else if (!ColorFilterImageView.isFilter && grayApplied) {
            clearColorFilter();
            grayApplied = false;
        }
    }

    /**
     * 图片加载完成监听
     */
    public interface OnPicLoadListener {
        /**
         * @param width  图片像素宽
         * @param height 图片像素高
         * @param bitmap 静态图的位图；动图或拿不到位图时为 null
         */
        void loadComplate(int width, int height, Bitmap bitmap);
    }
}
