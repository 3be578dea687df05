/*
 * Binds one community post into a waterfall-grid cell: a VIP badge, a cover picture sized from the
 * first image's stored dimensions, an image-count badge and a location row. refreshUi casts the
 * bean to CommunityListBean, sizes and loads the cover, then passes the author, text, label and
 * like views to RecommendUtils.recommendFallsBottomView. Cells are rebound on reuse, so each
 * visibility it touches is set in both branches of its check.
 */
package com.example.community.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.example.community.model.CommunityListBean;
import com.example.community.model.ImagesBean;
import com.example.community.util.RecommendUtils;
import com.example.community.util.ScreenUtils;
import com.example.community.util.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 瀑布图类型页面
 */
public class BigImageFallsVerticalHolder extends BaseViewHolder {

    /**
     * Fixed for the life of the holder and only passed on to recommendFallsBottomView.
     */
    private boolean isTopic = false;

    private ItemColorFilterImageView iv_isvip;
    private ImageView ivBigImage;
    private RoundedImageView riHeader;

    private TextView tvName;
    private TextView tvContent;
    private TextView tvLikeCount;
    private TextView tvLabel;
    private TextView tvPicture;


    private LinearLayout llLocation;
    private TextView tvLocation;
    private TextView tvOpen;

    /**
     * URLs of the last bound post's images, in the order of bean.images; a new list is built on
     * each bind that has images and left as is when the post has none.
     */
    private List<String> imagesList;

    /**
     * Looks up each child once by resource name through Res.getWidgetID, so every rebind reuses
     * the same references.
     */
    public BigImageFallsVerticalHolder(Context context, View view, boolean isTopic) {
        super(context, view);
        this.isTopic = isTopic;
        iv_isvip = (ItemColorFilterImageView) getView(view, Res.getWidgetID("iv_isvip"));
        ivBigImage = (ImageView) getView(view, Res.getWidgetID("iv_big_image"));
        riHeader = (RoundedImageView) getView(view, Res.getWidgetID("ri_header"));
        tvName = (TextView) getView(view, Res.getWidgetID("tv_name"));
        tvContent = (TextView) getView(view, Res.getWidgetID("tv_content"));
        tvLikeCount = (TextView) getView(view, Res.getWidgetID("tv_like_count"));
        tvLabel = (TextView) getView(view, Res.getWidgetID("tv_label"));
        tvPicture = (TextView) getView(view, Res.getWidgetID("tv_picture"));
        llLocation = (LinearLayout) getView(view, Res.getWidgetID("ll_location"));
        tvLocation = (TextView) getView(view, Res.getWidgetID("tv_location"));
        tvOpen = (TextView) getView(view, Res.getWidgetID("tv_open"));
    }

    /**
     * Reads t as a CommunityListBean, so another BaseBean subtype fails here with a
     * ClassCastException.
     */
    public void refreshUi(int position, BaseBean t) {
        CommunityListBean bean = (CommunityListBean) t;
        // Only isV equal to 1 shows the badge; any other value hides it.
        if (bean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }
        //算出高度
        List<ImagesBean> images = bean.images;
        ViewGroup.LayoutParams linearParams = ivBigImage.getLayoutParams();
        if (images != null && !images.isEmpty()) {
            // Without layout params the cover keeps the size the layout gives it; the picture is
            // still loaded below.
            if (linearParams != null) {
                ImagesBean imagesBean = images.get(0);
                // Cell width is 335/750 of the screen; on a 1080 px screen that is 1080 * 335 /
                // 750 = 482 px after integer division.
                int width = ScreenUtils.getScreenWidth(context) * 335 / 750;
                // The names are crossed: trueWidth holds the stored height and trueHeight the
                // stored width, and the ratio below relies on that.
                int trueWidth = imagesBean.imageHeight;
                int trueHeight = imagesBean.imageWidth;
                if (trueWidth == 0 || trueHeight == 0) {

                    // Missing dimensions fall back to a 335:241 box; with the 482 px width that is
                    // 482 * 241 / 335 = 346 px.
                    linearParams.height = width * 241 / 335;
                } else {
                    // This is imageHeight / imageWidth as a fractional ratio, so the cap applies
                    // above 2:1; a 2500 x 1000 image (ratio 2.5) gets the capped 964 px.
                    float height = (float) trueWidth / trueHeight;
                    //如果比例超过1:2，就设置1:2
                    if (height > 2) {
                        linearParams.height = width * 2;
                    } else {
                        // Integer math keeps the image's shape: 800 wide and 1200 high in a 482 px
                        // cell gives 482 * 1200 / 800 = 723 px.
                        linearParams.height = width * imagesBean.imageHeight / imagesBean.imageWidth;
                    }
                }
                ivBigImage.setLayoutParams(linearParams);
            }
            // Only the first image is loaded as the cover.
            Utils.setGlide(context, ivBigImage, images.get(0).imageUrl);

            imagesList = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                imagesList.add(images.get(i).imageUrl);
            }
            //如果大于1，就设置张数显示出来
            if (images.size() > 1) {
                // The badge shows the total, e.g. "3" for three images.
                tvPicture.setText(images.size() + "");
                tvPicture.setVisibility(View.VISIBLE);
            } else {
                tvPicture.setVisibility(View.GONE);
            }
        } else {
            // A post without images clears the previous cover so a recycled cell shows no other
            // post's picture; the height from the earlier bind stays.
            tvPicture.setVisibility(View.GONE);
            ivBigImage.setImageDrawable(null);
        }

        // Passes the remaining text views, the avatar, isTopic and the bean to RecommendUtils to
        // be filled.
        RecommendUtils.recommendFallsBottomView(context, 5, tvOpen, tvLabel, tvLikeCount, tvContent, tvName, riHeader, isTopic, bean);

        // A position that StringUtils.isBlank rejects, null included, hides the whole location
        // row.
        if (!StringUtils.isBlank(bean.position)) {
            tvLocation.setText(bean.position);
            llLocation.setVisibility(View.VISIBLE);
        } else {
            llLocation.setVisibility(View.GONE);
        }

    }
}
