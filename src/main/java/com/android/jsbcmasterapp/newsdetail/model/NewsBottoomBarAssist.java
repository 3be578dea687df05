/*
 * Extends the top-bar news detail with a bottom bar for writing and listing comments, liking,
 * favouriting and sharing. onViewCreated binds the bar's views and click handlers, then hands over
 * to the parent, which loads the article. Once the detail arrives, showDetail calls showCounts to
 * redraw counts and icons from the shared detailBean. Every successful like, comment or favourite
 * also calls showCounts. Likes and favourites change detailBean only after the server answers with
 * code 200, while a posted comment is counted locally when the reply dialog finishes.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.ReplyDialog;


/**
 * 带底部栏的图文详情：在 NewsTopBarAssist 之上加评论、评论数、点赞、收藏、分享
 */
public class NewsBottoomBarAssist extends NewsTopBarAssist {

    private TextView reply_edittext, replynum_tv, prisednum_tv;
    private ImageView allreply_btn, prisedbtn, collect_btn, share_btn;
    private ReplyDialog replyDialog;

    /**
     * id is the article's global id; the parent keeps it for the detail request, and it is also
     * used for comments and likes.
     */
    public NewsBottoomBarAssist(AppCompatActivity activity, String id) {
        super(activity, id);
    }

    @Override
    public int getContentView() {
        // This layout must hold every widget id looked up in onViewCreated below, because none of
        // those lookups is null-checked.
        return Res.getLayoutID("news_detail_bottom_bar");
    }

    @Override
    public void onViewCreated(View rootView) {
        reply_edittext = rootView.findViewById(Res.getWidgetID("reply_edittext"));
        replynum_tv = rootView.findViewById(Res.getWidgetID("replynum_tv"));
        prisednum_tv = rootView.findViewById(Res.getWidgetID("prisednum_tv"));
        allreply_btn = rootView.findViewById(Res.getWidgetID("allreply_btn"));
        prisedbtn = rootView.findViewById(Res.getWidgetID("prisedbtn"));
        collect_btn = rootView.findViewById(Res.getWidgetID("collect_btn"));
        share_btn = rootView.findViewById(Res.getWidgetID("share_btn"));
        // Listeners and fields are set before super.onViewCreated because the parent starts
        // loadDetail there. Its result reaches showCounts, which reads these views.
        initBottomListener();
        super.onViewCreated(rootView);
    }

    private void initBottomListener() {
        reply_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting needs a loaded detail that allows comments and a logged-in user;
                // checkLogin opens the login page itself when the user is not logged in.
                if (!checkCommentable() || !checkLogin()) {
                    return;
                }
                // The dialog's finish callback counts the new comment locally instead of reloading
                // the detail, then redraws the numbers.
                replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
                    @Override
                    public void finish() {
                        detailBean.commentCount++;
                        showCounts();
                    }
                });
                // The dialog is kept in a field so onDestroy can dismiss it.
                replyDialog.globalId = id;
                replyDialog.show();
            }
        });
        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkCommentable()) {
                    return;
                }
                // The comment list needs only the article's global id, and it opens without a
                // login check.
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", id));
            }
        });
        prisedbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking stops with a toast when no detail is loaded, when likes are off
                // (allowLike 0) or when the user already liked the article (isLiked 1); login is
                // not checked here.
                if (detailBean == null) {
                    ToastUtils.showToast(context, "获取数据为空");
                    return;
                }
                if (detailBean.allowLike == 0) {
                    ToastUtils.showToast(context, Res.getString("notopen1"));
                    return;
                }
                if (detailBean.isLiked == 1) {
                    ToastUtils.showToast(context, Res.getString("hase_prised"));
                    return;
                }
                prise();
            }
        });
        collect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseShare();
            }
        });
    }

    /**
     * Returns true only when a detail is loaded and allowComment is not 0; otherwise it shows a
     * toast and returns false.
     */
    private boolean checkCommentable() {
        if (detailBean == null) {
            ToastUtils.showToast(context, "获取数据为空");
            return false;
        }
        if (detailBean.allowComment == 0) {
            ToastUtils.showToast(context, "当前内容不支持评论");
            return false;
        }
        return true;
    }

    /**
     * Sends the like request for id. The server message is always shown as a toast. Only on code
     * 200, with detailBean checked again in the callback, is the article marked liked and
     * likeCount raised by one.
     */
    private void prise() {
        HomBiz.getInstance().prise(context, id, "", 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean bean) {
                ToastUtils.showToast(context, message);
                if (code == 200 && detailBean != null) {
                    detailBean.isLiked = 1;
                    detailBean.likeCount++;
                    showCounts();
                }
            }
        });
    }

    @Override
    protected void showDetail(NewsDetailBean bean) {
        // The parent renders the article and stores detailBean first, so the counts are drawn from
        // the new detail.
        super.showDetail(bean);
        showCounts();
    }

    /**
     * 评论数、点赞数（0 时不显示数字）及点赞、收藏状态
     */
    @Override
    protected void showCounts() {
        if (detailBean == null) {
            return;
        }
        // A zero count hides the number entirely: 0 comments gives empty text and GONE, 12 gives
        // "12" and VISIBLE.
        replynum_tv.setText(detailBean.commentCount == 0 ? "" : String.valueOf(detailBean.commentCount));
        replynum_tv.setVisibility(detailBean.commentCount == 0 ? View.GONE : View.VISIBLE);
        prisednum_tv.setText(detailBean.likeCount == 0 ? "" : String.valueOf(detailBean.likeCount));
        prisednum_tv.setVisibility(detailBean.likeCount == 0 ? View.GONE : View.VISIBLE);
        prisedbtn.setImageResource(Res.getMipMapID(detailBean.isLiked == 1 ? "icon_like_on" : "icon_praise"));
        collect_btn.setImageResource(Res.getMipMapID(detailBean.isFavourite == 1 ? "icon_collect_on" : "icon_collect"));
        // INVISIBLE, unlike GONE, keeps the comment entry's space in the bar when comments are
        // off.
        reply_edittext.setVisibility(detailBean.allowComment == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // The reply dialog exists only after the comment entry was tapped, hence the null check;
        // it is dismissed before the parent tears down.
        if (replyDialog != null) {
            replyDialog.dismiss();
        }
        super.onDestroy();
    }
}
