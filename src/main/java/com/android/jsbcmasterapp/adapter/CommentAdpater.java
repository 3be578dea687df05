/*
 * Lists a preview of at most three comments from the public list field. getView binds each row's
 * avatar, masked name, like count, time, text and reply button, and wires its clicks. The like
 * area calls prise. Tapping the row opens a CommentDialog. The reply button opens a ReplyDialog
 * (or the login screen) when a comment has no replies, and a CommentDialog when it has some.
 * Callbacks change the CommentBean or the list and then call notifyDataSetChanged. The owner must
 * set globalId, which is passed on to both dialogs. The public view fields are overwritten on
 * every getView call, so they point at the most recently bound row.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentAdpater extends MyBaseAdapter {

    public List<CommentBean> list;
    public ImageView ic_head;
    public TextView nickname;
    public LinearLayout ll_dianzan;
    public ImageView icon_dianzan;
    public TextView tv_prise;
    public TextView date;
    public TextView comment;
    public TextView to_comment;
    public TextView tv_to_examine;
    public CommentDialog commentDialog;
    private ReplyDialog replyDialog;
    public String globalId;
    public OnCommentListener commentListener;

    public CommentAdpater(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Capped at three rows: 5 comments give 3, 2 give 2, and a null list gives 0.
        return list == null ? 0 : list.size() > 3 ? 3 : list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_list_group_item"), null);
        }
        tv_to_examine = (TextView) get(convertView, Res.getWidgetID("tv_to_examine"));
        ic_head = (ImageView) getView(convertView, Res.getWidgetID("ic_head"));
        nickname = (TextView) getView(convertView, Res.getWidgetID("nickname"));
        ll_dianzan = (LinearLayout) getView(convertView, Res.getWidgetID("ll_dianzan"));
        icon_dianzan = (ImageView) getView(convertView, Res.getWidgetID("icon_dianzan"));
        tv_prise = (TextView) getView(convertView, Res.getWidgetID("dianzan"));
        date = (TextView) getView(convertView, Res.getWidgetID("date"));
        comment = (TextView) getView(convertView, Res.getWidgetID("comment"));
        to_comment = (TextView) getView(convertView, Res.getWidgetID("to_comment"));
        final CommentBean bean = list.get(position);
        // status 0 shows the tv_to_examine label; any other status hides it.
        if (bean.status == 0) {
            tv_to_examine.setVisibility(View.VISIBLE);
        } else {
            tv_to_examine.setVisibility(View.GONE);
        }
        Glide.with(context).load(bean.userAvatar).error(Res.getMipMapID("person_default")).placeholder(Res.getMipMapID("person_default")).into(ic_head);
        if (!TextUtils.isEmpty(bean.userName)) {
            // Mobile-number names keep the first three characters and everything from index 7 on;
            // for example, "12345678901" becomes "123****8901". The masked value is written back
            // into the bean, so later binds of this row start from the masked name.
            if (Utils.isMobile(bean.userName)) {
                bean.userName = bean.userName.substring(0, 3) + "****" + bean.userName.substring(7, bean.userName.length());
            }
            nickname.setText(bean.userName);
        }
        if (bean.likeCount == 0) {
            tv_prise.setText("");
        } else {
            tv_prise.setText(bean.likeCount + "");
        }
        // createTimeStamp is in seconds; it is scaled to milliseconds for Timeutil.
        date.setText(Timeutil.getTime(bean.createTimeStamp * 1000L));
        comment.setText(bean.commentContent);
        Drawable comment_drawable = context.getResources().getDrawable(Res.getMipMapID("icon_comment"));
        comment_drawable.setBounds(0, 0, comment_drawable.getMinimumWidth(), comment_drawable.getMinimumHeight());
        Drawable open_drawable = context.getResources().getDrawable(Res.getMipMapID("open"));
        open_drawable.setBounds(0, 0, open_drawable.getMinimumWidth(), open_drawable.getMinimumHeight());
        // With 4 replies the label is "4" followed by the replay string; with 0 it is the string
        // alone on a transparent background.
        to_comment.setText(bean.replyCount == 0 ? context.getString(Res.getStringID("replay")) : bean.replyCount + context.getString(Res.getStringID("replay")));
        if (bean.replyCount == 0) {
            to_comment.setBackgroundColor(0);
        } else {
            to_comment.setBackground(Res.getDrawable("grey_textview_fill_radius_shape"));
        }
        if (bean.isLiked) {
            icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
            tv_prise.setTextColor(Res.getColor("red"));
        } else {
            icon_dianzan.setImageResource(Res.getMipMapID("icon_praise"));
            tv_prise.setTextColor(Res.getColor("prise_gray"));
        }
        ll_dianzan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A comment already liked only shows a toast and sends no request.
                if (bean.isLiked) {
                    ToastUtils.showToast(context, "已点赞");
                    return;
                }
                prise(icon_dianzan, tv_prise, bean);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showComment(bean, position);
            }
        });
        to_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no replies the button starts a reply, which needs a login; otherwise it
                // opens the full reply list.
                if (bean.replyCount == 0) {
                    if (Configs.isLogin(context)) {//判断有没有登录
                        showReplyDialog(bean);
                    } else {
                        context.startActivity(new Intent().setClassName(context.getPackageName(),
                                "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    }
                } else {
                    showComment(bean, position);
                }
            }
        });
        return convertView;
    }

    /**
     * 对评论中的评论
     */
    private void showReplyDialog(final CommentBean bean) {
        // A new dialog is created on each tap; the field keeps the latest one so disMissDialog can
        // close it.
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {

            @Override
            public void finish() {
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.commentId = bean.id;
        replyDialog.show();
    }

    /**
     * 关闭正在显示的回复对话框
     */
    public void disMissDialog() {
        if (replyDialog != null && replyDialog.isShowing())
            replyDialog.dismiss();
    }

    /**
     * 评论点击之后的详情 全部评论列表
     *
     * @param bean
     * @param position
     */
    private void showComment(final CommentBean bean, final int position) {
        // A new dialog is created on each tap and stored in the public commentDialog field.
        commentDialog = new CommentDialog(context, false);
        commentDialog.setDelete(new CommentDialog.OndeleteListener() {//删除之后的操作

            @Override
            public void delete() {
                // Removes the row at the position captured when this row was bound, then redraws.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        commentDialog.globalId = globalId;
        commentDialog.commentId = bean.id;
        commentDialog.show();
    }

    /**
     * 点赞
     *
     * @param view  源view
     * @param tv_   点赞数量
     * @param bean
     */
    private void prise(final ImageView view, final TextView tv_, final CommentBean bean) {
        // The server message is shown whatever the code. Only code 200 marks the bean liked and
        // adds one to likeCount, and the redraw then shows the red icon and the new count.
        HomBiz.getInstance().prise(context, bean.globalId, bean.id, 0, false, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int code, String msg, BaseBean result) {
                ToastUtils.showToast(context, msg);
                if (code == 200) {
                    bean.isLiked = true;
                    bean.likeCount++;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Callback for a globalId and commentId pair, stored through setCommentListener.
     */
    public interface OnCommentListener {
        void comment(String globalId, String commentId);
    }

    public void setCommentListener(OnCommentListener commentListener) {
        this.commentListener = commentListener;
    }

}
