/*
 * Binds top-level comments into a list through BaseViewHolderAdapter: onCreateViewHolder inflates
 * a CommentListHolder and onBindViewHolder hands it the CommentBean at that position. Each row
 * shows review state, avatar, a name with phone numbers masked, like count and a reply counter.
 * Tapping the row opens a CommentDialog whose delete callback forwards to updateListener. Tapping
 * the counter opens a ReplyDialog when there are no replies yet, and the CommentDialog otherwise.
 * The data is replaced through setData or the public list field.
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
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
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

public class CommentListAdapter extends BaseViewHolderAdapter {

    /**
     * While it is null getItemCount returns 0.
     */
    public List<CommentBean> list;
    private ReplyDialog replyDialog;
    public CommentDialog commentDialog;
    public String globalId;

    public CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentListHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("comment_list_group_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * After a reply is sent, the callback raises replyCount by one and redraws, so a counter at 0
     * becomes 1 and later taps on it open the comment dialog instead.
     */
    private void showReplyDialog(final CommentBean bean) {
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                bean.replyCount++;
                notifyDataSetChanged();
            }
        });
        replyDialog.globalId = bean.globalId;
        replyDialog.commentId = bean.id;
        replyDialog.show();
    }

    /**
     * Opens the comment detail dialog for this comment; a deletion inside it is passed to
     * updateListener, which may be null.
     */
    private void showComment(CommentBean bean) {
        commentDialog = new CommentDialog(context, false);
        commentDialog.globalId = bean.globalId;
        commentDialog.commentId = bean.id;
        commentDialog.setDelete(new CommentDialog.OndeleteListener() {
            @Override
            public void delete() {
                if (updateListener != null) {
                    updateListener.update();
                }
            }
        });
        commentDialog.show();
    }

    /**
     * Raises bean.likeCount by one and shows it; 4 stored likes become 5. The
     * server message is toasted whatever the code.
     */
    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final CommentBean bean) {
        HomBiz.getInstance().prise(context, bean.globalId, bean.id, 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean obj) {
                ToastUtils.showToast(context, message);
                // Only a 200 reply marks the bean liked and raises the count; the passed views are
                // changed in place without notifyDataSetChanged.
                if (code == 200) {
                    icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                    bean.isLiked = true;
                    tv_prise.setTextColor(Res.getColor("red"));
                    bean.likeCount++;
                    tv_prise.setText(bean.likeCount + "");
                }
            }
        });

    }

    /**
     * Looks its widgets up once in the constructor, so refreshUi only rebinds data on recycled
     * holders.
     */
    public class CommentListHolder extends BaseViewHolder {

        public View itemView;
        public TextView tv_to_examine;//审核
        public ImageView ic_head;//头像
        public TextView nickname;//昵称
        public LinearLayout ll_dianzan;//赞
        public ImageView icon_dianzan;//赞图标
        public TextView tv_prise;//赞
        public TextView date;//时间
        public TextView comment;//内容
        public TextView to_comment;//回复全文

        public CommentListHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_to_examine = getView(itemView, Res.getWidgetID("tv_to_examine"));
            ic_head = getView(itemView, Res.getWidgetID("ic_head"));
            nickname = getView(itemView, Res.getWidgetID("nickname"));
            ll_dianzan = getView(itemView, Res.getWidgetID("ll_dianzan"));
            icon_dianzan = getView(itemView, Res.getWidgetID("icon_dianzan"));
            tv_prise = getView(itemView, Res.getWidgetID("dianzan"));
            date = getView(itemView, Res.getWidgetID("date"));
            comment = getView(itemView, Res.getWidgetID("comment"));
            to_comment = getView(itemView, Res.getWidgetID("to_comment"));
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            final CommentBean bean = (CommentBean) baseBean;

            if (bean.status == 0){ //审核中
                tv_to_examine.setVisibility(View.VISIBLE);
            }else { //审核通过
                tv_to_examine.setVisibility(View.GONE);
            }

            Glide.with(context).load(bean.userAvatar).error(Res.getMipMapID("person_default")).placeholder(Res.getMipMapID("person_default")).into(ic_head);
            if (!TextUtils.isEmpty(bean.userName)) {
                // A name accepted by Utils.isMobile keeps its first three and last characters from
                // index 7 on, e.g. 13812345678 becomes 138****5678; the masked text is written
                // back into bean.userName.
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

            date.setText(Timeutil.getTime(bean.createTimeStamp * (long) 1000));
            comment.setText(bean.commentContent);

            Drawable drawable = context.getResources().getDrawable(Res.getMipMapID("icon_comment"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Drawable drawable1 = context.getResources().getDrawable(Res.getMipMapID("open"));
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

            String txt = "replay";
            // With no replies only the "replay" string resource shows; otherwise the count is
            // prefixed, so 3 replies give "3" followed by that string.
            to_comment.setText(bean.replyCount == 0 ? context.getString(Res.getStringID(txt)) : bean.replyCount + context.getString(Res.getStringID(txt)));

            // Zero replies clear the background to transparent; any count shows the grey rounded
            // shape.
            if (bean.replyCount == 0) {
                to_comment.setBackgroundColor(0);
            } else {
                to_comment.setBackground(Res.getDrawable("grey_textview_fill_radius_shape"));
            }

            // Both branches set icon and colour so recycled rows do not keep another comment's
            // liked look.
            if (bean.isLiked) {
                icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                tv_prise.setTextColor(Res.getColor("red"));
            } else {
                icon_dianzan.setImageResource(Res.getMipMapID("icon_praise"));
                tv_prise.setTextColor(Res.getColor("prise_gray"));
            }

            ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!bean.isLiked) {
                        prise(icon_dianzan, tv_prise, bean);
                    } else {
                        ToastUtils.showToast(context, "已点赞");
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showComment(bean);
                }
            });

            to_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without replies a logged-in user replies at once and anyone else is sent to
                    // LoginActivity, started by class name; with replies the tap acts like a row
                    // tap.
                    if (bean.replyCount == 0) {
                        if (Configs.isLogin(context)) {
                            showReplyDialog(bean);
                        } else {
                            context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                        }
                    } else {
                        showComment(bean);
                    }
                }
            });
        }
    }

    public interface OnUpdateListener {
        public void update();
    }

    /**
     * Called when a comment is deleted from the comment dialog; left null, deletions are not
     * reported.
     */
    public OnUpdateListener updateListener;

    /**
     * Stores the given list reference and redraws every row.
     */
    public void setData(List<CommentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
