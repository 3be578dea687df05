/*
 * Bottom dialog that loads one comment and its replies, shows them, and lets the user reply,
 * report, or delete their own comment. onCreate binds the views and starts loadDetail. loadDetail
 * fetches the data and passes it to showDetail, which fills the header and the adapter. Replying
 * through ReplyDialog, or a change reported by the adapter, calls loadDetail again to refresh.
 * globalId and commentId must be set before show(), because onCreate and every request read them.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentDialogAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.ReplyBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情：底部弹出，上方是这条评论，下面是它的全部回复（CommentDialogAdapter），
 * 可回复、举报这条评论；自己发的评论可删除，删除成功后回调 OndeleteListener 并关闭。
 * 调用方在 show() 前设置 globalId（评论所属内容）与 commentId。
 * <p>
 * 请求：COMMENT_DETAIL GET ?globalId=&commentId=&isMyPost= ，data 为这条评论（CommentBean 字段）
 * 另加 replyList（ReplyBean 数组）；DELETE_COMMENT POST JSON {globalId, commentId, isMyPost}。
 */
public class CommentDialog extends UpPopBottomDialog {

    /**
     * Called after the server confirms the deletion, just before the dialog closes.
     */
    public interface OndeleteListener {
        void delete();
    }

    /** 评论所属内容（文章或帖子）的 globalId */
    public String globalId;
    /** 评论 id */
    public String commentId;

    private final Context context;
    /** 是否帖子（社区）下的评论 */
    private final boolean isMyPost;
    private OndeleteListener ondeleteListener;
    /**
     * One Gson instance shared by all dialogs, used to parse the comment and its reply list.
     */
    private static final Gson gson = new Gson();

    private ImageView ic_head;
    private TextView nickname;
    private TextView tv_content;
    private TextView tv_date;
    private TextView tv_delete;
    private TextView tv_no_data;
    private CommentDialogAdapter adapter;
    /**
     * Last comment loaded by showDetail; it stays null until the first load succeeds.
     */
    private CommentBean comment;

    /**
     * @param isMyPost 是否帖子下的评论（回复、删除时一并提交）
     */
    public CommentDialog(Context context, boolean isMyPost) {
        super(context);
        this.context = context;
        this.isMyPost = isMyPost;
    }

    public void setDelete(OndeleteListener ondeleteListener) {
        this.ondeleteListener = ondeleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("comment_dialog_layout"));
        Window window = getWindow();
        if (window != null) {
            // Uses the app's stored screen height when it is set, otherwise the display height;
            // the dialog takes two thirds, e.g. 1920 px gives 1280 px.
            int screenHeight = MyApplication.height > 0 ? MyApplication.height
                    : context.getResources().getDisplayMetrics().heightPixels;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 2 / 3);
        }
        ic_head = (ImageView) findViewById(Res.getWidgetID("ic_head"));
        nickname = (TextView) findViewById(Res.getWidgetID("nickname"));
        tv_content = (TextView) findViewById(Res.getWidgetID("tv_content"));
        tv_date = (TextView) findViewById(Res.getWidgetID("tv_date"));
        tv_delete = (TextView) findViewById(Res.getWidgetID("tv_delete"));
        tv_no_data = (TextView) findViewById(Res.getWidgetID("tv_no_data"));
        ListView listview = (ListView) findViewById(Res.getWidgetID("listview"));
        View iv_close = findViewById(Res.getWidgetID("iv_close"));
        View tv_reply = findViewById(Res.getWidgetID("tv_reply"));
        View tv_report_comment = findViewById(Res.getWidgetID("tv_report_comment"));

        // The delete button stays hidden until showDetail confirms that the current user wrote the
        // comment.
        tv_delete.setVisibility(View.GONE);
        adapter = new CommentDialogAdapter(context, new CommentDialogAdapter.OnfinishListener() {
            @Override
            public void finishUpdata() {
                // The adapter reports a change among the replies, so the whole detail is reloaded.
                loadDetail();
            }
        });
        adapter.isMyPost = isMyPost;
        // Copied once here, so a globalId assigned after show() never reaches the adapter.
        adapter.extraId = globalId;
        listview.setAdapter(adapter);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });
        tv_report_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment();
            }
        });
        // First load; showDetail fills the views only after the request returns.
        loadDetail();
    }

    /**
     * 回复这条评论
     */
    private void reply() {
        // Replying needs a logged-in user; without one only a toast appears.
        if (!Configs.isLogin(context)) {
            ToastUtils.showToast(context, "请先登录");
            return;
        }
        ReplyDialog replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                // Reloads so that the new reply appears in the list.
                loadDetail();
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.commentId = commentId;
        replyDialog.isMyPost = isMyPost;
        // The name of the user being replied to is null if no detail has loaded yet.
        replyDialog.replyName = comment != null ? comment.userName : null;
        replyDialog.show();
    }

    /**
     * 举报这条评论（ReportDialog 选原因后提交）
     */
    private void report() {
        ReportDialog reportDialog = new ReportDialog(context);
        reportDialog.globalId = globalId;
        reportDialog.commentId = commentId;
        reportDialog.show();
    }

    /**
     * 读取评论详情与回复列表
     */
    private void loadDetail() {
        // Both ids are URL-encoded, and a null id is sent as an empty value.
        String url = Urls.COMMENT_DETAIL + "?globalId=" + encode(globalId) + "&commentId=" + encode(commentId)
                + "&isMyPost=" + isMyPost;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The error is shown only while the dialog is still visible, so a reply after
                // dismissal shows no toast.
                if (isShowing()) {
                    ToastUtils.showToast(context, Res.getString("no_net"));
                }
            }

            @Override
            public void onSuccess(int resultCode, String body) {
                try {
                    JSONObject root = new JSONObject(body);
                    int code = JsonUtils.validIntIsNull(root, "code");
                    JSONObject data = root.optJSONObject("data");
                    // Anything other than code 200 with a data object counts as failure; the
                    // server message is toasted if it has one, and the views are left as they are.
                    if (code != 200 || data == null) {
                        String message = JsonUtils.validStringIsNull(root, "message");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(context, message);
                        }
                        return;
                    }
                    // The comment fields and replyList come from the same data object; replyList
                    // is parsed separately into ReplyBean objects.
                    CommentBean bean = gson.fromJson(data.toString(), CommentBean.class);
                    List<ReplyBean> replies = new ArrayList<>();
                    JSONArray array = data.optJSONArray("replyList");
                    // If replyList is missing or parses to null, the list stays empty, and
                    // showDetail then shows the no-data text.
                    if (array != null) {
                        List<ReplyBean> parsed = gson.fromJson(array.toString(), new TypeToken<List<ReplyBean>>() {
                        }.getType());
                        if (parsed != null) {
                            replies.addAll(parsed);
                        }
                    }
                    showDetail(bean, replies);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDetail(CommentBean bean, List<ReplyBean> replies) {
        comment = bean;
        // If the views are not bound yet (onCreate has not run), only the comment is kept.
        if (ic_head == null) {
            return;
        }
        Glide.with(context).load(bean.userAvatar).error(Res.getMipMapID("person_default"))
                .placeholder(Res.getMipMapID("person_default")).into(ic_head);
        nickname.setText(bean.userName);
        tv_content.setText(bean.commentContent);
        // The timestamp is in seconds and is converted to milliseconds for Timeutil.
        tv_date.setText(Timeutil.getTime(bean.createTimeStamp * 1000L));
        // 只有评论人本人可以删除
        boolean mine = Configs.isLogin(context) && !TextUtils.isEmpty(bean.uid)
                && bean.uid.equals(MyApplication.getUid(""));
        // Visible only if the user is logged in, the comment has a uid, and it matches the current
        // user's uid.
        tv_delete.setVisibility(mine ? View.VISIBLE : View.GONE);
        adapter.replyList = replies;
        adapter.notifyDataSetChanged();
        tv_no_data.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 删除这条评论
     */
    private void deleteComment() {
        // Disabled while the request runs so the user cannot send it twice; both callbacks enable
        // it again.
        tv_delete.setEnabled(false);
        JSONObject body = new JSONObject();
        try {
            body.put("globalId", globalId);
            body.put("commentId", commentId);
            body.put("isMyPost", isMyPost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.DELETE_COMMENT, body, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                tv_delete.setEnabled(true);
                ToastUtils.showToast(context, Res.getString("no_net"));
            }

            @Override
            public void onSuccess(int resultCode, String result) {
                tv_delete.setEnabled(true);
                try {
                    JSONObject root = new JSONObject(result);
                    int code = JsonUtils.validIntIsNull(root, "code");
                    String message = JsonUtils.validStringIsNull(root, "message");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(context, message);
                    }
                    // The callback and dismiss happen only on code 200; for other codes the toast
                    // is the only result.
                    if (code == 200) {
                        if (ondeleteListener != null) {
                            ondeleteListener.delete();
                        }
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable response is handled like a network failure: the button is
                    // enabled again and the no-network message is shown.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Encodes as UTF-8 and turns '+' into %20, so "a b" becomes "a%20b"; null becomes an empty
     * string, and if encoding fails the raw value is returned.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return value;
        }
    }
}
