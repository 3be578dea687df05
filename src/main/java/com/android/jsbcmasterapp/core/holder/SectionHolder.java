/*
 * Renders one section of a channel page: a header, a body whose layout depends on
 * navInfo.nodeType, and a "more" link that opens the full section. refreshUi first returns the
 * shared views to a neutral state, because the same holder is rebound to sections of different
 * types. It then picks a header style. In one switch it chooses a layout manager and adapter for
 * the RecyclerView or, for one or three images, fills a fixed image grid. The adapter for the
 * current type is kept in its own field and replaced on each bind.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.core.adapter.LeftTwoColumnRightImageAdapter;
import com.android.jsbcmasterapp.core.adapter.SectionGridAdapter;
import com.android.jsbcmasterapp.core.adapter.TwoColumnAdapter;
import com.android.jsbcmasterapp.core.adapter.TwoColumnImageAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SectionHolder extends BaseViewHolder {
    private View top_line;
    private RelativeLayout rl_icon;
    private ItemColorFilterImageView iv_icon;
    private TextView tv_icon;
    private RelativeLayout rl_line;
    private TextView tv_line;
    private View line;
    private RecyclerView recyclerView;
    private LinearLayout ll_more;

    private MainGridAdapter mainGridAdapter;
    private SectionGridAdapter sectionGridAdapter;
    private NewsAdapter newsAdapter;
    private TwoColumnAdapter twoColumnAdapter;
    private LeftTwoColumnRightImageAdapter leftTwoColumnRightImageAdapter;
    private TwoColumnImageAdapter twoColumnImageAdapter;

    private ViewGroup grid_imgs;
    private ItemGifColorFilterImageView iv_image_left;
    private View rightimages;
    private ItemGifColorFilterImageView iv_image_right_top;
    private ItemGifColorFilterImageView iv_image_right_bottom;


    /**
     * Caches the header views, body views and fixed image grid once; refreshUi only toggles and
     * fills them.
     */
    public SectionHolder(Context context, View itemView) {
        super(context, itemView);

        rl_icon = (RelativeLayout) itemView.findViewById(Res.getWidgetID("rl_icon"));
        tv_icon = (TextView) itemView.findViewById(Res.getWidgetID("tv_icon"));
        iv_icon = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_icon"));

        rl_line = (RelativeLayout) itemView.findViewById(Res.getWidgetID("rl_line"));
        tv_line = (TextView) itemView.findViewById(Res.getWidgetID("tv_line"));
        line = (View) itemView.findViewById(Res.getWidgetID("line"));

        ll_more = (LinearLayout) itemView.findViewById(Res.getWidgetID("ll_more"));

        recyclerView = (RecyclerView) itemView.findViewById(Res.getWidgetID("recyclerView"));

        top_line = (View) itemView.findViewById(Res.getWidgetID("top_line"));

        grid_imgs = (ViewGroup) itemView.findViewById(Res.getWidgetID("grid_imgs"));
        iv_image_left = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image_left"));
        rightimages = (View) itemView.findViewById(Res.getWidgetID("rightimages"));
        iv_image_right_top = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image_right_top"));
        iv_image_right_bottom = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image_right_bottom"));
    }

    /**
     * baseBean must be a ChildListBean whose navInfo is set, because the switch reads
     * navInfo.nodeType on every bind.
     */
    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        // Shared state is reset first because later cases only hide ll_more or show grid_imgs.
        // Without this reset, a holder last bound as type 6 or 7 would keep its more link hidden
        // or its image grid showing.
        ll_more.setVisibility(View.VISIBLE);

        grid_imgs.setVisibility(View.GONE);

        recyclerView.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);
        // Re-applying the edited params object is what makes the changed margins take effect on
        // the view.
        recyclerView.setLayoutParams(recyclerView.getLayoutParams());

        final ChildListBean childListBean = (ChildListBean) baseBean;

        // The first section shows no top separator; every later one does.
        if (position == 0) {
            top_line.setVisibility(View.GONE);
        } else {
            top_line.setVisibility(View.VISIBLE);
        }

        if (childListBean.navInfo != null) {
            // A non-empty nodePic selects the icon header and loads the picture with ImageLoader;
            // otherwise the text header with a colored line is shown. Each branch hides the other
            // header.
            if (!TextUtils.isEmpty(childListBean.navInfo.nodePic)) {
                rl_icon.setVisibility(View.VISIBLE);
                rl_line.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(childListBean.navInfo.nodePic, iv_icon,
                        MyApplication.initDisplayImageOptions(context));
                tv_icon.setText(childListBean.navInfo.nodeName);
            } else {
                rl_icon.setVisibility(View.GONE);
                rl_line.setVisibility(View.VISIBLE);
                tv_line.setText(childListBean.navInfo.nodeName);
                line.setBackgroundColor(AppSettingConfig.getsLineColor());
            }
        }

        // nodeType picks the body. Types 3, 4 and 5 are grids with that many columns. Types 2 and
        // 6 are two-column grids with different adapters. Type 7 is the image layout, and any
        // other value is a vertical news list.
        switch (childListBean.navInfo.nodeType) {
            case 3:
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                mainGridAdapter = new MainGridAdapter(context,
                        childListBean.articles, true);
                recyclerView.setAdapter(mainGridAdapter);
                break;
            case 4:
                recyclerView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                // Cases 4 and 5 set 5dp side margins and a 10dp bottom margin; every bind first
                // resets them to 0.
                layoutParams.setMargins(Utils.dip2px(context, 5), 0, Utils.dip2px(context, 5), Utils.dip2px(context, 10));
                recyclerView.setLayoutParams(layoutParams);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                sectionGridAdapter = new SectionGridAdapter(context,
                        childListBean.articles, 4);
                recyclerView.setAdapter(sectionGridAdapter);
                break;
            case 5:
                recyclerView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams1 =
                        (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams1.setMargins(Utils.dip2px(context, 5), 0, Utils.dip2px(context, 5), Utils.dip2px(context, 10));
                recyclerView.setLayoutParams(layoutParams1);
                // Identical to type 4 apart from the column count of 5, which is passed to both
                // the layout manager and the adapter.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                sectionGridAdapter = new SectionGridAdapter(context,
                        childListBean.articles, 5);
                recyclerView.setAdapter(sectionGridAdapter);
                break;
            case 2:
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                twoColumnAdapter = new TwoColumnAdapter(context,
                        childListBean.articles);
                recyclerView.setAdapter(twoColumnAdapter);
                break;
            case 6:
                recyclerView.setVisibility(View.VISIBLE);
                // Types 6 and 7 hide the more link; the reset at the top of refreshUi restores it
                // for other types.
                ll_more.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                leftTwoColumnRightImageAdapter = new LeftTwoColumnRightImageAdapter(context,
                        childListBean.articles);
                recyclerView.setAdapter(leftTwoColumnRightImageAdapter);
                break;
            case 7:
                ll_more.setVisibility(View.GONE);
                // Even counts and counts above 3 use a two-column image grid, so only 1 or 3
                // articles reach the fixed layout. For example, 0 and 2 go to the grid, 3 gives
                // the left image plus two right images, and 5 goes to the grid.
                int size = childListBean.articles.size();
                if (size % 2 == 0 || size > 3) {
                    recyclerView.setVisibility(View.VISIBLE);
                    grid_imgs.setVisibility(View.GONE);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                    twoColumnImageAdapter = new TwoColumnImageAdapter(context,
                            childListBean.articles);
                    recyclerView.setAdapter(twoColumnImageAdapter);
                } else {
                    // In the fixed layout, article 0 fills the left image, and the right column is
                    // shown only when there is more than one article.
                    grid_imgs.setVisibility(View.VISIBLE);
                    NewsHolderUtil.showGifImage(context,iv_image_left, childListBean.articles.get(0),true);
                    addImageClick(iv_image_left, childListBean.articles.get(0));
                    rightimages.setVisibility(size == 1 ? View.GONE : View.VISIBLE);
                    if (childListBean.articles.size() == 1) {
                        // With one article the left image spans the row, so its height is (width -
                        // 30dp) * navInfo.ratio. For example, width 1080 and dip2px(30) = 90 with
                        // ratio 0.5 give 990*0.5 = 495.
                        iv_image_left.getLayoutParams().height = (int) ((BaseApplication.width -
                                Utils.dip2px(context, 30)) * childListBean.navInfo.ratio);
                    }
                    if (childListBean.articles.size() > 1) {
                        iv_image_right_top.setVisibility(View.VISIBLE);
                        // Each right image takes half the row, so its height is (width - 30dp) / 2
                        // * ratio, with the integer division done first. For example, 990/2 = 495,
                        // and 495 times 0.5 gives 247 after the cast.
                        iv_image_right_top.getLayoutParams().height = (int) ((BaseApplication.width -
                                Utils.dip2px(context, 30)) / 2 * childListBean.navInfo.ratio);
                        NewsHolderUtil.showGifImage(context, iv_image_right_top, childListBean.articles.get(1),true);
                        addImageClick(iv_image_right_top, childListBean.articles.get(1));
                    }
                    // In this branch size is 1 or 3, so this block runs exactly when the right-top
                    // block does.
                    if (childListBean.articles.size() > 2) {
                        iv_image_right_bottom.setVisibility(View.VISIBLE);
                        iv_image_right_bottom.getLayoutParams().height = (int) ((BaseApplication.width -
                                Utils.dip2px(context, 30)) / 2 * childListBean.navInfo.ratio);
                        NewsHolderUtil.showGifImage(context, iv_image_right_bottom, childListBean.articles.get(2),true);
                        addImageClick(iv_image_right_bottom, childListBean.articles.get(2));
                    }
                }
                break;
            default:
                recyclerView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams2 =
                        (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams2.setMargins(0, 0, 0, 0);
                recyclerView.setLayoutParams(layoutParams2);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // A fresh NewsAdapter is built on each bind. The list returned by setRefreshData
                // replaces childListBean.articles and becomes the adapter's list, so the bean
                // keeps that returned list for later binds.
                newsAdapter = new NewsAdapter(context);
                childListBean.articles = newsAdapter.setRefreshData(false, null, childListBean.articles);
                newsAdapter.list = childListBean.articles;
                recyclerView.setAdapter(newsAdapter);
                break;
        }

        // The more link is rebound on every refresh, including for types that hide it. It opens
        // SectionDetailActivity by class name, with navInfo stored in the bundle under "bean".
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", childListBean.navInfo);
                Intent intent = new Intent();
                // The activity is named by a string here, so a wrong name surfaces only at
                // startActivity, when the link is tapped.
                intent.setClassName(context, "com.android.jsbcmasterapp.sectionlist.SectionDetailActivity");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Gives a fixed-grid image a click that routes the article it was bound with. Each bind
     * replaces the previous listener, so a rebound image routes its new article.
     */
    private void addImageClick(View iv, final NewsListBean item) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.Route(context,item);
            }
        });
    }



}
