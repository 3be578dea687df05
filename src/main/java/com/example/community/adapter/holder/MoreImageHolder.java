/*
 * Binds a multi-image post: refreshUi picks one of three image layouts by how many images the post
 * has, then fills the header and footer through RecommendUtils. Four images go into four fixed
 * views, one image into a single large view, and any other count into a non-scrolling grid backed
 * by an ImageAdapter. Tapping an image in any layout opens an ImagesDialog at the tapped index.
 * The single-image and four-image layouts read their URLs from imagesUrlList, which each bind of
 * those layouts clears and refills.
 */
package com.example.community.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.example.community.R;
import com.example.community.adapter.ImageAdapter;
import com.example.community.model.CommunityListBean;
import com.example.community.model.ImagesBean;
import com.example.community.util.RecommendUtils;
import com.example.community.util.ScreenUtils;
import com.example.community.util.Utils;
import com.example.community.view.ImagesDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表:看多图
 */

public class MoreImageHolder extends BaseViewHolder implements View.OnClickListener {

    private ItemColorFilterImageView iv_isvip;
    private ItemColorFilterImageView roundedImageView;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvLocation;
    private TextView tvLabel;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private RecyclerView recyclerView;
    private ImageAdapter imageAdapter;
    private LinearLayout llFourPhoto;
    private ImageView ivImageOne;
    private ImageView ivImageTwo;
    private ImageView ivImageThree;
    private ImageView ivImageFour;
    /**
     * URLs for the single-image and four-image layouts, read by the dialogs; the grid layout
     * leaves this list untouched.
     */
    private List<String> imagesUrlList = new ArrayList<>();
    private ImageView iv_image_only_one;
    private LinearLayout ll_image_only_one;
    private LinearLayout ll_label;
    private boolean isTopic;
    private TextView tvOpen;

    public MoreImageHolder(Context context, View itemView, boolean is_topic) {
        super(context, itemView);
        this.isTopic = is_topic;

        iv_isvip = getView(itemView, Res.getWidgetID("iv_isvip"));
        roundedImageView = getView(itemView, Res.getWidgetID("ri_header"));
        tvName = getView(itemView, Res.getWidgetID("tv_name"));
        tvTime = getView(itemView, Res.getWidgetID("tv_time"));
        tvContent = getView(itemView, Res.getWidgetID("tv_content"));
        ll_label = getView(itemView, Res.getWidgetID("ll_label"));
        tvLocation = getView(itemView, Res.getWidgetID("tv_location"));
        tvLabel = getView(itemView, Res.getWidgetID("tv_label"));
        tvOpen = getView(itemView, Res.getWidgetID("tv_open"));
        tvCommentCount = getView(itemView, Res.getWidgetID("tv_comment_count"));
        tvLikeCount = getView(itemView, Res.getWidgetID("tv_like_count"));
        llFourPhoto = getView(itemView, Res.getWidgetID("ll_four_photo"));
        ivImageOne = getView(itemView, Res.getWidgetID("iv_image_one"));
        ivImageTwo = getView(itemView, Res.getWidgetID("iv_image_two"));
        ivImageThree = getView(itemView, Res.getWidgetID("iv_image_three"));
        ivImageFour = getView(itemView, Res.getWidgetID("iv_image_four"));
        iv_image_only_one = getView(itemView, Res.getWidgetID("iv_image_only_one"));
        ll_image_only_one = getView(itemView, Res.getWidgetID("ll_image_only_one"));
        recyclerView = getView(itemView, Res.getWidgetID("rv_more_image"));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }

    @Override
    public void refreshUi(int position, BaseBean t) {
        CommunityListBean bean = (CommunityListBean) t;
        if (bean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }

        // When images is null no layout branch runs, so the three containers keep the visibility
        // left by an earlier bind.
        List<ImagesBean> images = bean.images;
        if (images != null) {
            // The URL list is rebuilt in image order so that each fixed view's index in onClick
            // points at its own URL.
            if (images.size() == 4) {
                ll_image_only_one.setVisibility(View.GONE);
                llFourPhoto.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                imagesUrlList.clear();
                for (int i = 0; i < images.size(); i++) {
                    imagesUrlList.add(images.get(i).imageUrl);
                }
                setImageSize(ivImageOne, images.get(0));
                setImageSize(ivImageTwo, images.get(1));
                setImageSize(ivImageThree, images.get(2));
                setImageSize(ivImageFour, images.get(3));
            } else if (images.size() == 1){
                ll_image_only_one.setVisibility(View.VISIBLE);
                llFourPhoto.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = iv_image_only_one.getLayoutParams();
                if (layoutParams != null){
                    layoutParams.height = layoutParams.width = MyApplication.width * 341 / 750;
                    iv_image_only_one.setLayoutParams(layoutParams);

                    setImageUrl(iv_image_only_one, images.get(0).imageUrl);
                    imagesUrlList.clear();
                    imagesUrlList.add(images.get(0).imageUrl);

                    // This replaces the listener set by setImageUrl, so a tap here opens the
                    // dialog at index 0 directly instead of going through onClick.
                    iv_image_only_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagesDialog imagesDialog = new ImagesDialog(context);
                            imagesDialog.images = imagesUrlList;
                            imagesDialog.select_index = 0;
                            imagesDialog.show();
                        }
                    });
                }
            } else {
                // Any other count, including 0 and 2, uses the grid. More than two images get
                // three columns and fewer get two, so 5 images give 3 columns and 2 images give 2.
                // A new adapter is made on each bind, and its onclick opens the dialog with the
                // list and index it passes.
                ll_image_only_one.setVisibility(View.GONE);
                llFourPhoto.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (images.size() > 2) {
                    setLayoutManager(3);
                } else {
                    setLayoutManager(2);
                }
                imageAdapter = new ImageAdapter(context) {
                    @Override
                    public void onclick(List<String> images, int select_index) {
                        ImagesDialog imagesDialog = new ImagesDialog(context);
                        imagesDialog.images = images;
                        imagesDialog.select_index = select_index;
                        imagesDialog.show();
                    }
                };
                recyclerView.setAdapter(imageAdapter);
                imageAdapter.setList(images);
            }
        }

        RecommendUtils.recommendTopView(context, 5, tvOpen, tvName, tvTime, tvContent, roundedImageView, bean);
        RecommendUtils.recommendBottomView(context, isTopic, tvLocation, ll_label, tvLabel, tvCommentCount, tvLikeCount, bean);
    }

    /**
     * Loads the image and routes taps to onClick, which picks the dialog index from the view id.
     */
    private void setImageUrl(ImageView imageView, String url) {
        Utils.setGlide(context, imageView, url);
        imageView.setOnClickListener(this);
    }

    /**
     * The side is screenWidth * 200 / 750 in integer math, so a 1080 px screen gives 288 px. The
     * image still loads when the view has no layout params; only the resize is skipped.
     */
    private void setImageSize(ImageView imageView, ImagesBean item) {
        setImageUrl(imageView, item.imageUrl);

        int screenWidth = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null){
            layoutParams.height = layoutParams.width = screenWidth * 200 / 750;
            imageView.setLayoutParams(layoutParams);
        }
    }

    private void openImageDialog(int select_index){
        ImagesDialog imagesDialog = new ImagesDialog(context);
        imagesDialog.images = imagesUrlList;
        imagesDialog.select_index = select_index;
        imagesDialog.show();
    }

    /**
     * Maps each of the four fixed views to its index in imagesUrlList; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_image_one) {
            openImageDialog(0);
        } else if (id == R.id.iv_image_two) {
            openImageDialog(1);
        } else if (id == R.id.iv_image_three) {
            openImageDialog(2);
        } else if (id == R.id.iv_image_four) {
            openImageDialog(3);
        }
    }

    /**
     * Both scroll directions are refused, so the grid never scrolls itself. A new manager with the
     * given column count is set on every grid bind.
     */
    public void setLayoutManager(int spanCount){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
    }
}
