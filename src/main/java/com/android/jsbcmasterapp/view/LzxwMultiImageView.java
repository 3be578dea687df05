/*
 * Lays out one or more image URLs as image views loaded through Universal Image Loader, and
 * reports taps with the tapped index. A list passed to setList is copied into images. When a
 * positive total width is known, the cell sizes and shared layout params are derived from it, and
 * then initView rebuilds the children. Until a width has been measured, initView adds only an
 * empty child so the view gets measured; onMeasure then records the width and replays setList with
 * it. One image with auto size on gets a single large cell; otherwise images go into rows of
 * three, or rows of two for exactly four images.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示容器控件
 *
 */

public class LzxwMultiImageView extends LinearLayout {


    /**
     * These are the current URLs. Each setList call replaces the contents, and the click listener
     * hands this same list to the item-click callback.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() is
     * already available here. These dp defaults are overwritten once a width is known.
     */
    private int pxOneWidth = dip2px(getContext(), 115);
    private int pxOneHeight = dip2px(getContext(), 150);
    private int pxMoreWandH = 0;// 多张图片的宽高
    private int pxImagePadding = dip2px(getContext(), 3);//图片间的间距

    private int MAX_PER_ROW_COUNT = 3;// 每行显示最大数

    private LinearLayout.LayoutParams onePicPara;
    private LinearLayout.LayoutParams morePara;
    private LinearLayout.LayoutParams rowPara;

    /**
     * Static, so the first width measured by any instance is shared by every instance. Later
     * setList calls in any instance size their cells from it.
     */
    public static int MAX_WIDTH = 0;
    private boolean isAutoSize = true;

    public OnImageItemClickListener onImageItemClickListener;
    public OnImageLoadListener imageLoadListener;

    public LzxwMultiImageView(Context context) {
        super(context);
    }

    public LzxwMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 115 dp is 172.5,
     * plus 0.5 gives 173.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据图片URL初始化图片控件
     *
     * @param list
     * @param isAutoSize 根据父容器动态适应图片高度
     */
    public void setList(final ArrayList<String> list, boolean isAutoSize) {
        this.isAutoSize = isAutoSize;
        setList(list, MAX_WIDTH);
    }


    /**
     * 根据图片URL初始化图片控件
     *
     * @param lists
     */
    public void setList(final List<String> lists) {

        setList(lists, MAX_WIDTH);
    }

    /**
     * @param lists 图片地址
     * @param w     图片显示总宽度
     */
    public void setList(List<String> lists, int w) throws IllegalArgumentException {
        // A null or empty list leaves the current children and images untouched.
        if (lists == null || lists.isEmpty()) {
            return;
        }
        images.clear();
        images.addAll(lists);

        // For w = 900 and a 9 px padding, grid cells are 900/3 - 9 = 291 px square and a single
        // image gets 450 by 600. With w of 0, the previous sizes and params stay in place.
        if (w > 0) {
            pxMoreWandH = w / 3 - pxImagePadding;
            pxOneWidth = w / 2;
            pxOneHeight = w * 2 / 3;

            initVariable();
        }
        initView();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured-width replay runs only while MAX_WIDTH is 0; once it is set, later passes
        // go straight to the superclass. An UNSPECIFIED width yields 0, so the replay waits for a
        // pass with a real width.
        if (MAX_WIDTH == 0) {
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width;
                // pass a copy, setList clears images before adding the new list
                setList(new ArrayList<>(images), width);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * EXACTLY and AT_MOST specs give the spec size, and
     * UNSPECIFIED gives 0.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);

        if (specModeW == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSizeW;
        } else {
            result = 0;
            if (specModeW == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = specSizeW;
            }
        }
        return result;
    }

    private void initVariable() {
        onePicPara = new LayoutParams(pxOneWidth, pxOneHeight);
        //多图时ImageView的wh
        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        // The right margin spaces cells within a row, and rowPara's bottom margin spaces rows,
        // both by the same padding.
        morePara.setMargins(0, 0, pxImagePadding, 0);
        rowPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowPara.setMargins(0, 0, 0, pxImagePadding);
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();
        // Without a known width the layout params have not been built, so only a blank child is
        // added, which gets onMeasure called.
        if (MAX_WIDTH == 0) {//为了触发onmeasure
            addView(new View(getContext()));
            return;
        }

        if (images == null || images.size() == 0) {
            return;
        }
        // When isAutoSize is false, a single image falls through to the grid path as a one-cell
        // row.
        if (images.size() == 1 && isAutoSize) {
            for (String path : images) {
                ImageView imageView = new ColorFilterImageView(getContext());
                imageView.setId(path.hashCode());
                imageView.setLayoutParams(onePicPara);
                imageView.setMinimumWidth(pxMoreWandH);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(path, imageView, MyApplication.initDisplayImageOptions(getContext()), new ImageLoadingListenerAdapter() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Once loaded, the cell is resized to a square half of
                        // BaseApplication.width, replacing onePicPara's size. Only then is
                        // imageLoadListener told.
                        if (loadedImage != null) {
                            int w = loadedImage.getWidth();
                            int h = loadedImage.getHeight();
                            ViewGroup.LayoutParams params = view.getLayoutParams();

                            params.width = BaseApplication.width / 2;
                            params.height=params.width;

                            view.setLayoutParams(params);
                            if (imageLoadListener!=null){
                                imageLoadListener.onImageLoad();
                            }
                        }
                    }
                });
                // The shared click listener reads the tag as the position, so a lone image reports
                // index 0.
                imageView.setTag(0);
                imageView.setOnClickListener(ImageViewOnClickListener);
                addView(imageView);
            }
            return;
        }

        int singleCount = images.size();
        // Four images use two per row and form a 2 by 2 block; every other count uses three per
        // row.
        if (singleCount == 4) {
            MAX_PER_ROW_COUNT = 2;
        } else {
            MAX_PER_ROW_COUNT = 3;
        }
        // Ceiling division: 5 images at 3 per row gives 1 + 1 = 2 rows, and the last row below
        // gets 5 % 3 = 2 cells.
        int maxLineCount = singleCount / MAX_PER_ROW_COUNT + (singleCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
        for (int i = 0; i < maxLineCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowPara);
            if (i == 0) {
                rowLayout.setPadding(0, pxImagePadding, 0, 0);
            }
            int colCount = MAX_PER_ROW_COUNT;
            if (singleCount % MAX_PER_ROW_COUNT != 0 && i == maxLineCount - 1) {
                colCount = singleCount % MAX_PER_ROW_COUNT;
            }
            addView(rowLayout);

            for (int j = 0; j < colCount; j++) {
                String image = images.get(i * MAX_PER_ROW_COUNT + j);
                // which is the flat index into images. It is stored as the tag so a tap reports
                // the same position the list uses.
                int which = i * MAX_PER_ROW_COUNT + j;
                ImageView imageView = new ColorFilterImageView(getContext());
                imageView.setId(image.hashCode());
                imageView.setLayoutParams(morePara);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(image, imageView, MyApplication.initDisplayImageOptions(getContext()));
                imageView.setTag(which);
                imageView.setOnClickListener(ImageViewOnClickListener);

                rowLayout.addView(imageView);
            }
        }
    }

    private OnClickListener ImageViewOnClickListener = new OnClickListener() {


        @Override
        public void onClick(View v) {
            // initView sets an Integer index as the tag on every image view, so the unboxing cast
            // holds for views this class created.
            int n = (int) v.getTag();// 获取图片的index
            if (onImageItemClickListener != null) {
                onImageItemClickListener.onImageItemClick(images, n);
            }
        }
    };

    public interface OnImageItemClickListener {

        void onImageItemClick(List<String> imgUrls, int postion);
    }

    public interface OnImageLoadListener {
        void onImageLoad();
    }
}
