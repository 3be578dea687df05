/*
 * Binds a CommunityListBean to the views of a community post. recommendTopView fills the author,
 * time and content. recommendBottomView and recommendFallsBottomView fill the position, topic,
 * comment and like controls for two layouts. Their click listeners open activities by class name,
 * passing the bean's uid, id or topicId. On code 200, a like writes isLiked and the new count back
 * into the same bean, so a row bound again later shows the liked state.
 */
package com.example.community.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.LottieDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.community.R;
import com.example.community.activity.UserDetailsActivity;
import com.example.community.model.CommunityListBean;
import com.example.community.model.biz.CommunityBiz;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.utils.StringUtils;

import demo.android.com.devlib.utils.DevConfig;

public class RecommendUtils {

    /**
     * The avatar falls back to the person_default mipmap while loading and on error. The content's
     * line limit is lifted before the text is laid out, so the pre-draw check counts the full text
     * and not a limit left from an earlier bind.
     */
    public static void recommendTopView(final Context context, final int maxLine, final TextView tvOpen, final TextView tvName, final TextView tvTime, final TextView tvContent, ItemColorFilterImageView ivAvatar, final CommunityListBean bean) {
        tvName.setText(bean.userName);
        tvTime.setText(bean.createTime);
        tvContent.setText(bean.content);
        tvContent.setMaxLines(Integer.MAX_VALUE);
        Glide.with(context).load(bean.userAvatar)
                .placeholder(Res.getMipMapID("person_default"))
                .error(Res.getMipMapID("person_default"))
                .dontAnimate()
                .into(ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside a user page, tapping the avatar opens no further user page on top of it.
                if (!(context instanceof UserDetailsActivity)) {
                    Intent intent = new Intent().setClassName(context, "com.example.community.activity.UserDetailsActivity");
                    intent.putExtra("uid", bean.uid);
                    context.startActivity(intent);
                }


            }
        });

        tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the check run once per bind instead of on
                // every frame. For example, with maxLine 3 and 5 laid-out lines, the text is cut
                // to 3 lines and tvOpen is shown. With 2 lines it is hidden. Returning true lets
                // this frame draw.
                tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                if (tvContent.getLineCount() > maxLine) {
                    tvContent.setMaxLines(maxLine);
                    tvOpen.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    /**
     * The position row shows only for a non-blank position. isHide, or a type of 0, hides the
     * topic title and its layout. The liked icon is used only when bean.isLiked is set and
     * DevConfig.isFilter is off.
     */
    public static void recommendBottomView(final Context context, boolean isHide, TextView tvPosition, LinearLayout layout, TextView tvTitle, TextView tvComment, final TextView tvLikeCount, final CommunityListBean bean) {
        if (!StringUtils.isBlank(bean.position)) {
            tvPosition.setText(bean.position);
            tvPosition.setVisibility(View.VISIBLE);
        } else {
            tvPosition.setVisibility(View.GONE);
        }
        // The counts are turned into strings because setText(int) would treat the number as a
        // string resource id.
        tvComment.setText("" + bean.commentNumber);
        tvLikeCount.setText("" + bean.likeCount);

        if (!isHide) {
            if (bean.type != 0) {
                tvTitle.setText(bean.title);
                layout.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                if (DevConfig.isFilter) {
                    // This cast requires the layout's background to be a GradientDrawable. Under
                    // DevConfig.isFilter the block is recoloured GRAY and the title DKGRAY.
                    GradientDrawable gd = (GradientDrawable) layout.getBackground();
                    gd.setColor(Color.GRAY);
                    tvTitle.setTextColor(Color.DKGRAY);
                }
            } else {
                tvTitle.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }

        if(bean.isLiked && !DevConfig.isFilter){
            setLiked(context, tvLikeCount);
        } else {
            // A row reused from a liked post gets the unliked icon and colour back.
            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_praise), null, null, null);
            tvLikeCount.setTextColor(Color.parseColor("#999999"));
        }

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(context, "com.example.community.activity.DetailsListActivity");
                intent.putExtra("postId", bean.id);
                context.startActivity(intent);
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(bean.topicId));
                intent.setClassName(context, "com.example.community.activity.TopicActivity");
                context.startActivity(intent);
            }
        });
        tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a post already liked only shows a short toast and sends no request.
                if(bean.isLiked){
                    ToastUtils.showShort(context, "已点赞");
                    return;
                }

                // The result comes back in onResult, where only code 200 counts as success. The
                // bean is changed in place, so a likeCount of 7 becomes 8 both here and on any
                // later rebind. Under DevConfig.isFilter the count still rises but the icon stays
                // plain.
                CommunityBiz.getInstance().postLike(context, -1, 1, bean.id, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String msg, BaseBean result) {
                        if (code == 200) {
                            bean.isLiked = true;
                            if(!DevConfig.isFilter) {
                                setLiked(context, tvLikeCount);
                            }
                            bean.likeCount++;
                            tvLikeCount.setText("" + bean.likeCount);
                            final LottieDialog dialog = new LottieDialog(context);
                            // The like animation dialog is shown with no dimming behind it.
                            dialog.getWindow().setDimAmount(0.0f);
                            dialog.flag = 1;

                            dialog.show();
                        } else {
                            // On any other code, the server message is shown only if it is not
                            // blank.
                            if (!StringUtils.isBlank(msg)) {
                                ToastUtils.showShort(context, msg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The liked look for recommendBottomView: the icon sits on the left with 4 px padding and the
     * text colour is #F54343. The unliked look is set in recommendBottomView itself.
     */
    public static void setLiked(Context context, TextView tvLike) {
        Drawable drawable = context.getResources().getDrawable((R.mipmap.icon_praised));
        tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvLike.setCompoundDrawablePadding(4);
        tvLike.setTextColor(Color.parseColor("#F54343"));
    }

    /**
     * Binds a falls-layout card. Unlike recommendBottomView, setLike draws both like states
     * whatever DevConfig.isFilter holds. The avatar always opens the user page. A like tap goes
     * through Configs.isLogin first. The like count and title are set each time, so a reused card
     * takes the new post's values.
     */
    public static void recommendFallsBottomView(final Context context, final int maxLine, final TextView tvOpen, final TextView tvTitle, final TextView tvLikeCount, final TextView tvContent, TextView tvName, RoundedImageView ivAvatar, boolean isHide, final CommunityListBean bean) {

        tvContent.setText(bean.content);
        // a reused card lays the new text out whole first, so that its line count is its own
        tvContent.setMaxLines(Integer.MAX_VALUE);

        tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                // tvOpen shows only for a cut text, and is hidden otherwise, as the same card is
                // rebound to other posts.
                if (tvContent.getLineCount() > maxLine) {
                    tvContent.setMaxLines(maxLine);
                    tvOpen.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setVisibility(View.GONE);
                }
                return true;
            }
        });

        tvName.setText(bean.userName);
        Glide.with(context).load(bean.userAvatar)
                .placeholder(Res.getMipMapID("person_default"))
                .error(Res.getMipMapID("person_default"))
                .dontAnimate().into(ivAvatar);

        // The title shows only when isHide is false and the type is not 0, the same rule as in
        // recommendBottomView.
        if (isHide || bean.type == 0) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(bean.title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(bean.topicId));
                intent.setClassName(context, "com.example.community.activity.TopicActivity");
                context.startActivity(intent);
            }
        });

        // setLike draws both the liked and unliked state, so a card rebound from a liked post
        // loses the red look.
        RecommendUtils.setLike(context, tvLikeCount, bean.isLiked);
        tvLikeCount.setText(bean.likeCount + "");

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(context, "com.example.community.activity.UserDetailsActivity");
                intent.putExtra("uid", bean.uid);
                context.startActivity(intent);
            }
        });

        tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like is posted only when Configs.isLogin, given Utils.LOGIN_RETURN, returns
                // true.
                if (Configs.isLogin(context, Utils.LOGIN_RETURN)) {
                    CommunityBiz.getInstance().postLike(context, -1, 1, bean.id, new OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onResult(int code, String msg, BaseBean result) {
                            if (code == 200) {
                                bean.isLiked = true;
                                bean.likeCount++;
                                // Both the bean and the view are updated. For example, 12 likes
                                // becomes 13 with the liked icon.
                                RecommendUtils.setLike(context, tvLikeCount, bean.isLiked);
                                tvLikeCount.setText(bean.likeCount + "");

                                final LottieDialog dialog = new LottieDialog(context);
                                dialog.getWindow().setDimAmount(0.0f);
                                dialog.show();
                            } else {
                                if (!StringUtils.isBlank(msg)) {
                                    ToastUtils.showShort(context, msg);
                                }
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * The falls-layout like look puts the icon on the right with 3 px padding. Each state sets its
     * own colour and icon.
     */
    private static void setLike(Context context, TextView tvLike, boolean liked) {
        Drawable drawable;
        if (liked) {
            tvLike.setTextColor(Color.parseColor("#F54343"));
            drawable = context.getResources().getDrawable(R.mipmap.icon_comm_falls_liked);
        } else {
            tvLike.setTextColor(Color.parseColor("#ffababab"));
            drawable = context.getResources().getDrawable(R.mipmap.icon_comm_falls_like);

        }
        tvLike.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tvLike.setCompoundDrawablePadding(3);
    }
}
