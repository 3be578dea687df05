/*
 * Lists the replies under one comment, each row showing avatar, name, review flag, like state and,
 * when present, the quoted earlier reply with the quoted "@name: " tinted. getCount and getView
 * read the public replyList, which the owner assigns directly. Each getView looks the row widgets
 * up again and stores them in shared fields, then wires two click handlers that hold the row's
 * bean. The like handler calls prise, which changes the bean and views on a 200 reply and then
 * calls notifyDataSetChanged. The reply handler opens a ReplyDialog whose finish callback calls
 * onfinishListener.finishUpdata so the owner can reload.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.home.ReplyBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.LottieDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentDialogAdapter extends MyBaseAdapter {
    private TextView tv_to_examine;//审核
    public ItemColorFilterImageView iv_isvip;//是否是大V
    private ImageView ic_head;
    private TextView nickname;
    private LinearLayout ll_prise;//点赞
    private ImageView icon_prise;//赞图标
    private TextView tv_prise;//赞数量
    private TextView tv_content;//内容
    private LinearLayout ll_report;//引用
    private TextView tv_report_content;
    private TextView tv_report_date;
    private TextView tv_date;//时间
    private TextView tv_report;//回复
    /**
     * Assigned directly by the owner; while it is null getCount returns 0, so no row is drawn.
     */
    public List<ReplyBean> replyList;
    public OnfinishListener onfinishListener;
    /**
     * Used as the reply target id in place of the row's globalId when isMyPost is true.
     */
    public String extraId;

    private ReplyDialog replyDialog;
    /**
     * Also gates the V badge, which shows only when isMyPost is true and the reply's isV is 1; it
     * is passed on to the like request and to the reply dialog.
     */
    public boolean isMyPost = false;

    public interface OnfinishListener {
        void finishUpdata();
    }

    public CommentDialogAdapter(Context context, OnfinishListener onfinishListener) {
        super(context);
        this.onfinishListener = onfinishListener;
    }

    @Override
    public int getCount() {
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View container = convertView;
        if (container == null) {
            // Inflated without a parent, so the layout_ attributes on the item's root in XML are
            // not applied.
            container = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_dialog_item"), null);
        }

        final ReplyBean replyBean = replyList.get(position);

        // Lookups run on every call, recycled rows included, and overwrite the shared fields.
        tv_to_examine = get(container, Res.getWidgetID("tv_to_examine"));
        iv_isvip = getView(container, Res.getWidgetID("iv_isvip"));
        ic_head = getView(container, Res.getWidgetID("ic_head"));
        nickname = getView(container, Res.getWidgetID("nickname"));
        ll_prise = getView(container, Res.getWidgetID("ll_prise"));
        icon_prise = getView(container, Res.getWidgetID("icon_prise"));
        tv_prise = getView(container, Res.getWidgetID("tv_prise"));
        tv_content = getView(container, Res.getWidgetID("tv_content"));
        ll_report = getView(container, Res.getWidgetID("ll_report"));
        tv_report_content = getView(container, Res.getWidgetID("tv_report_content"));
        tv_report_date = getView(container, Res.getWidgetID("tv_report_date"));
        tv_date = get(container, Res.getWidgetID("tv_date"));
        tv_report = getView(container, Res.getWidgetID("tv_report"));

        Glide.with(context).load(replyBean.userAvatar).error(Res.getMipMapID("person_default")).placeholder(Res.getMipMapID("person_default")).into(ic_head);
        nickname.setText(replyBean.userName);
        if (replyBean.status == 0) { //审核中
            tv_to_examine.setVisibility(View.VISIBLE);
        } else { //审核通过
            tv_to_examine.setVisibility(View.GONE);
        }

        // Zero shows blank text so only the icon remains; 3 likes show "3".
        if (replyBean.likeCount == 0) {
            tv_prise.setText("");
        } else {
            tv_prise.setText(replyBean.likeCount + "");
        }
        if (replyBean.isV == 1 && isMyPost) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }

        tv_content.setText(replyBean.commentContent);
        // The (long) cast makes the multiplication by 1000 run in long arithmetic, so a value such
        // as 1700000000 becomes 1700000000000 instead of overflowing an int.
        tv_date.setText(Timeutil.getTime(replyBean.createTimeStamp * (long) 1000));

        // Both branches set icon and colour so that a recycled row does not keep the previous
        // reply's liked look.
        if (replyBean.isLiked) { //是否已点赞
            icon_prise.setImageResource(Res.getMipMapID("icon_like_on"));
            tv_prise.setTextColor(Res.getColor("red"));
        } else {
            icon_prise.setImageResource(Res.getMipMapID("icon_praise"));
            tv_prise.setTextColor(Res.getColor("prise_gray"));
        }

        //此层引用了比它小楼层评论
        if (replyBean.quoteComment != null) {
            // For quoted name "A" and content "hi", text is "@A: " and textContent is "回复@A: hi".
            String text = "@" + replyBean.quoteComment.userName + ": ";
            String textContent = "回复" + text + replyBean.quoteComment.commentContent;
            SpannableStringBuilder builder = new SpannableStringBuilder(textContent);
            ForegroundColorSpan span = new ForegroundColorSpan(Res.getColor("builder_color"));
            // lastIndexOf finds the last hit, then each pass searches only the prefix before it,
            // so the loop walks hits from last to first and stops at -1; in the example the single
            // hit is at 2 and the span covers 2 to 6.
            int indexOf = textContent.lastIndexOf(text);
            while (indexOf > -1) {
                builder.setSpan(span, indexOf, indexOf + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexOf = textContent.substring(0, indexOf).lastIndexOf(text);
            }
            tv_report_content.setText(builder);
            tv_report_date.setText(Timeutil.getTime(replyBean.quoteComment.createTimeStamp * (long) 1000));
            // The quote block is shown or hidden on every bind, so a recycled row does not carry
            // over an earlier quote.
            ll_report.setVisibility(View.VISIBLE);
        } else {
            ll_report.setVisibility(View.GONE);
        }

        ll_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLiked on the bean blocks a second request; once prise succeeds, further taps
                // only show a toast.
                if (!replyBean.isLiked) {
                    prise(icon_prise, tv_prise, replyBean);
                } else {
                    ToastUtils.showToast(context, "已点赞");
                }
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user gets the dialog; otherwise a toast asks them to log in.
                if (Configs.isLogin(context, 1000)) {
                    replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
                        @Override
                        public void finish() {
                            if (onfinishListener != null) {
                                onfinishListener.finishUpdata();
                            }
                        }
                    });
                    // On the user's own post the reply targets extraId, otherwise the reply's own
                    // globalId; commentId is the tapped reply's id in both cases.
                    if (isMyPost) { //回复发帖人评论帖子
                        replyDialog.globalId = extraId;
                    } else {
                        replyDialog.globalId = replyBean.globalId;
                    }
                    replyDialog.commentId = replyBean.id;
                    replyDialog.isMyPost = isMyPost;
                    replyDialog.replyName = replyBean.userName;
                    replyDialog.show();
                } else {
                    ToastUtils.showToast(context, "请先登录");
                }
            }
        });

        return container;
    }

    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final ReplyBean bean) {
        // Sends the like with isMyPost; on 200 it marks the bean liked, raises likeCount (4
        // becomes 5), updates the passed views, shows a LottieDialog with no dimming and redraws
        // the list from the beans; any other code toasts the server message.
        HomBiz.getInstance().prise(context, bean.globalId, bean.id, 0, isMyPost, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean obj) {
                if (code == 200) {
                    bean.isLiked = true;
                    bean.likeCount++;
                    icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                    tv_prise.setTextColor(Res.getColor("red"));
                    tv_prise.setText(bean.likeCount + "");
                    LottieDialog lottieDialog = new LottieDialog(context);
                    lottieDialog.getWindow().setDimAmount(0f);//调节灰色背景透明度[0-1]
                    lottieDialog.flag = 1;
                    lottieDialog.show();
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(context, message);
                }
            }
        });
    }
}
