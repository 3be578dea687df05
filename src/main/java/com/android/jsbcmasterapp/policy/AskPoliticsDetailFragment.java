/*
 * Shows the detail page for one question, fetched by an id passed in the fragment arguments, and
 * lets the user like it, comment on it and rate it. onViewCreated binds the views and the progress
 * list, wires the click handlers in initListener, then calls refreshData. The refreshData callback
 * stores the fetched PoliticsDetailBean, copies its globalId into commentId, fills the layout
 * through setData and loads comments when they are allowed. Most handlers check politicsDetailBean
 * for null, so they do nothing until the first fetch returns. Rating goes through setScore, which
 * keeps the chosen star count in score, and then submit, which sends it.
 */
package com.android.jsbcmasterapp.policy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.policy.adapter.ProgressAdapter;
import com.android.jsbcmasterapp.policy.bean.PhotoBean;
import com.android.jsbcmasterapp.policy.bean.PoliticsDetailBean;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import demo.android.com.devlib.NoScrollListView;

import java.util.ArrayList;

public class AskPoliticsDetailFragment extends BaseFragment {
    public static final String TAG = "policy";
    private ImageView iv_back;
    private TextView tv_title,tv_userName,tv_time,tv_category,tv_type,tv_content,tv_userScore,tv_score,tv_submit;
    private LinearLayout ll_images,ll_progress,ll_score,ll_checking,ll_reject;
    private LinearLayout ll_comment_title;
    private ImageView prisedbtn,allreply_btn;
    private TextView prisednum_tv,replynum_tv;
    private RecyclerView recyclerView;
    private RatingBar ratingBar;
    private RelativeLayout rl_score_title;
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Backs ProgressAdapter. setData refills this same list in place, so the adapter keeps a valid
     * reference and only needs a notify.
     */
    private ArrayList<ProgressBean> progressList = new ArrayList<>();
    private ProgressAdapter adapter;
    private View comment_topline,divider;
    private TextView morereply_tv;
    private NoScrollListView list_comment;
    private CommentAdpater commentAdpater;
    private TextView reply_edittext;
    /**
     * Id taken from the arguments. It is used for the detail fetch and for submitting the rating.
     */
    private String globalId;
    private KeyboardWatcher keyboardWatcher;
    private ReplyDialog replyDialog;
    /**
     * Stays null until the first detail fetch succeeds. Handlers that read it check for null
     * first.
     */
    private PoliticsDetailBean politicsDetailBean;
    /**
     * Current star count. It is set from the server in setData and from the user in setScore. Zero
     * means no rating, which submit refuses.
     */
    private int score = 0;
    /**
     * Taken from the arguments. Only the value 1 makes checkStatus and onBackPress send the local
     * broadcast.
     */
    private int status = 0;
    /**
     * Id of the fetched item, copied from the bean in refreshData. Likes, replies and comment
     * lists use it; it stays empty until the fetch returns.
     */
    private String commentId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name through Res rather than through a generated resource
        // constant.
        return inflater.inflate(Res.getLayoutID("activity_ask_politics_detail"),container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must carry "globalId" and "status". A missing status reads as 0, so no
        // broadcast is ever sent.
        globalId = bundle.getString("globalId");
        status = bundle.getInt("status");
        iv_back = view.findViewById(Res.getWidgetID("iv_back"));
        tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        tv_userName = view.findViewById(Res.getWidgetID("tv_userName"));
        tv_time = view.findViewById(Res.getWidgetID("tv_time"));
        tv_category = view.findViewById(Res.getWidgetID("tv_category"));
        tv_type = view.findViewById(Res.getWidgetID("tv_type"));
        tv_content = view.findViewById(Res.getWidgetID("tv_content"));
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_score = view.findViewById(Res.getWidgetID("ll_score"));
        rl_score_title = view.findViewById(Res.getWidgetID("rl_score_title"));
        tv_userScore = view.findViewById(Res.getWidgetID("tv_userScore"));
        tv_score = view.findViewById(Res.getWidgetID("tv_score"));
        ratingBar = view.findViewById(Res.getWidgetID("ratingBar"));
        tv_submit = view.findViewById(Res.getWidgetID("tv_submit"));
        ll_images = view.findViewById(Res.getWidgetID("ll_images"));
        ll_progress = view.findViewById(Res.getWidgetID("ll_progress"));

        divider = view.findViewById(Res.getWidgetID("divider"));
        ll_checking = view.findViewById(Res.getWidgetID("ll_checking"));
        ll_reject = view.findViewById(Res.getWidgetID("ll_reject"));
        prisedbtn = view.findViewById(Res.getWidgetID("prisedbtn"));
        prisednum_tv = view.findViewById(Res.getWidgetID("prisednum_tv"));
        replynum_tv = view.findViewById(Res.getWidgetID("replynum_tv"));
        allreply_btn = view.findViewById(Res.getWidgetID("allreply_btn"));
        reply_edittext = view.findViewById(Res.getWidgetID("reply_edittext"));
        morereply_tv = view.findViewById(Res.getWidgetID("morereply_tv"));
        list_comment  = view.findViewById(Res.getWidgetID("list_comment"));
        ll_comment_title = view.findViewById(Res.getWidgetID("ll_comment_title"));
        comment_topline = view.findViewById(Res.getWidgetID("comment_topline"));
        // The adapter receives the progressList field itself, so changes made in setData show
        // after notifyDataSetChanged.
        adapter = new ProgressAdapter(getActivity(),progressList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Starts empty. getComment fills its list and attaches it to list_comment once comments
        // arrive.
        commentAdpater = new CommentAdpater(getActivity());
        // Listeners are wired before refreshData starts the fetch. Clicks that land before the
        // data returns see a null bean and are ignored by the guarded handlers.
        initListener();
        refreshData();
    }

    private void initListener() {
        tv_submit.setOnClickListener(v -> submit());
        // fromUser is not checked. The setRating calls in setData and submit therefore also run
        // setScore, which keeps score and the label in step with the bar.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> setScore(ratingBar, rating));
        iv_back.setOnClickListener(v -> {
            // Same steps as onBackPress, but without calling the superclass.
            checkStatus();
            checkPageCanFinish();
        });
        // Opens QuestionDetailActivity filtered by category. Before the fetch returns, the intent
        // carries no extras.
        tv_category.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
            if(politicsDetailBean!=null) {
                intent.putExtra("title", politicsDetailBean.categoryName);
                intent.putExtra("category", politicsDetailBean.category);
            }
            startActivity(intent);
            redirectTransition();
        });
        // Same as the category handler, but passes the type and its name instead.
        tv_type.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
            if(politicsDetailBean!=null) {
                intent.putExtra("title", politicsDetailBean.typeName);
                intent.putExtra("type", politicsDetailBean.type);
            }
            startActivity(intent);
            redirectTransition();
        });

        // A reply needs loaded data, comments allowed (allowComment 0 only shows a toast) and
        // Configs.isLogin to return true.
        reply_edittext.setOnClickListener(v->{
            if(politicsDetailBean!=null) {
                if (politicsDetailBean.allowComment == 0) {
                    ToastUtils.showToast(getActivity(), Res.getString("notopen"));
                    return;
                }
                if (Configs.isLogin(getActivity(), 0)) {
                    showReplyDialog();
                }
            }
        });

        // When the watcher reports the keyboard hidden, any open reply dialog is dismissed.
        // Closing the keyboard therefore also closes the reply box.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow().getDecorView(), (show, height) -> {
            if (!show) {
                if (replyDialog != null) {
                    replyDialog.dismiss();
                }
            }
        });
        // Opens the full comment list for commentId, but only once data is loaded and comments are
        // allowed.
        allreply_btn.setOnClickListener(v -> {
            if(politicsDetailBean!=null) {
                if(politicsDetailBean.allowComment==0){
                    ToastUtils.showToast(getActivity(),Res.getString("notopen"));
                    return;
                }
                startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", commentId));
                redirectTransition();
            }
        });
        // A like is sent only when liking is allowed and the bean is not already marked as liked.
        // Otherwise a toast explains why nothing happens.
        prisedbtn.setOnClickListener(v -> {
            if(politicsDetailBean!=null) {
                if (politicsDetailBean.allowLike == 0) {
                    ToastUtils.showToast(getActivity(), Res.getString("notopen1"));
                    return;
                }
                if(politicsDetailBean.isLiked==1){
                    ToastUtils.showToast(getActivity(),Res.getString("hase_prised"));
                    return;
                }
                prise();
            }
        });

        // Unlike allreply_btn, this opens the comment list without checking the bean or
        // allowComment.
        morereply_tv.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", commentId));
            redirectTransition();
        });
    }

    /**
     * Tells other screens through LocalBroadcastManager, using action 109, but only when the
     * fragment was opened with status 1.
     */
    private void checkStatus() {
        if(status==1) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
        }
    }

    private void refreshData() {
        // The result replaces politicsDetailBean entirely. A null result leaves the page
        // untouched.
        PolicyBiz.getInstance().politicsDetail(getActivity(), globalId, (code, msg, data) -> {
            if (data != null) {
                politicsDetailBean = data;
                // The like icon reflects the server's isLiked flag. Any value other than 1 shows
                // the unliked icon.
                if (politicsDetailBean.isLiked == 1) {
                    prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                } else {
                    prisedbtn.setImageResource(Res.getMipMapID("icon_praise"));
                }
                // commentId must be set before setData and getComment run, because comments, likes
                // and replies all use it.
                commentId = politicsDetailBean.globalId;
                setData(data);
                // Comments are fetched only when allowed, so a page with comments off keeps its
                // comment section as laid out.
                if (data.allowComment == 1) {
                    getComment();
                }
            }
        });
    }

    private void showReplyDialog() {
        // A new dialog is built on every tap. When it finishes, the comment list is requested
        // again so the new reply appears.
        replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                getComment();
                commentAdpater.notifyDataSetChanged();
            }
        });
        // Replies are posted against the fetched item's id, not the argument id.
        replyDialog.globalId = commentId;
        replyDialog.show();
    }

    private void prise() {
        HomBiz.getInstance().prise(getActivity(), commentId, "", 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean bean) {
                // The server message is shown whatever the result. Only code 200 changes local
                // state.
                ToastUtils.showToast(getActivity(), msg);
                if (code == 200) {
                    // The local flag and count change only if not already liked, so the count is
                    // raised at most once per page.
                    if(politicsDetailBean!=null && politicsDetailBean.isLiked == 0) {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                        politicsDetailBean.isLiked = 1;
                        politicsDetailBean.likeCount = politicsDetailBean.likeCount + 1;
                    }
                    // The count is raised locally in the stored likeCount rather than refetched,
                    // e.g. 4 becomes 5.
                    prisednum_tv.setText("" + politicsDetailBean.likeCount);
                    // The count view is made visible even if it was hidden because the count was
                    // zero before.
                    prisednum_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setData(PoliticsDetailBean data) {
        // Each text is set only when JsonUtils.checkStringIsNull returns true; otherwise the view
        // keeps whatever it already shows.
        if(JsonUtils.checkStringIsNull(data.title)){
            tv_title.setText(data.title);
        }
        if(JsonUtils.checkStringIsNull(data.nickName)){
            tv_userName.setText(data.nickName);
        }
        if(JsonUtils.checkStringIsNull(data.createTime)){
            tv_time.setText(data.createTime);
        }
        if(JsonUtils.checkStringIsNull(data.content)){
            tv_content.setText(data.content);
        }
        // The category and type labels become visible only when a name is present. Their click
        // handlers open filtered lists.
        if(JsonUtils.checkStringIsNull(data.categoryName)){
            tv_category.setText(data.categoryName);
            tv_category.setVisibility(View.VISIBLE);
        }
        if(JsonUtils.checkStringIsNull(data.typeName)){
            tv_type.setText(data.typeName);
            tv_type.setVisibility(View.VISIBLE);
        }
        // Zero counts skip this branch and leave the count views as they are.
        if(data.commentCount!=0){
            replynum_tv.setText(""+data.commentCount);
            replynum_tv.setVisibility(View.VISIBLE);
        }
        if(data.likeCount!=0){
            prisednum_tv.setVisibility(View.VISIBLE);
            prisednum_tv.setText(""+data.likeCount);
        }
        if(data.photos!=null && data.photos.size()>0){
            // Old image views are removed first, so a repeated setData does not add duplicates.
            ll_images.removeAllViews();
            for(int i=0;i<data.photos.size();i++) {
                PhotoBean bean = data.photos.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("image"),null);
                ImageView imageView = view.findViewById(Res.getWidgetID("iv_image"));
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Each image spans the screen width minus 30dp. Example: a 1080px screen at
                // density 3 gives 1080 - 90 = 990px.
                params.width = BaseApplication.width - Utils.dip2px(getActivity(),30);
                if(bean.width>0 && bean.height>0) {
                    // Keeps the photo's aspect ratio. Multiplying before the integer division
                    // keeps precision: 990 * 600 / 800 = 742 for an 800x600 photo.
                    params.height = (BaseApplication.width - Utils.dip2px(getActivity(), 30)) * bean.height / bean.width;
                }else {
                    // When the size is unknown or not positive, the height falls back to 70% of
                    // the width, e.g. 990 * 0.7 = 693.
                    params.height = (int) ((BaseApplication.width - Utils.dip2px(getActivity(),30)) * 0.7);
                }
                ImageLoader.getInstance().displayImage(bean.url, imageView, MyApplication.initDisplayImageOptions(getActivity()), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                ll_images.addView(view);
            }
        }
        // The progress list is replaced only when the server sends entries. Otherwise ll_progress
        // is hidden, and the divider shows only for status 0 or 2.
        if (data.progressList != null && data.progressList.size() > 0) {
            progressList.clear();
            progressList.addAll(data.progressList);
            adapter.notifyDataSetChanged();
        } else {
            if (data.status == 0 || data.status == 2) {
                divider.setVisibility(View.VISIBLE);
                ll_progress.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.GONE);
                ll_progress.setVisibility(View.GONE);
            }
        }

        score = data.score;
        // This setRating also fires the rating listener, so setScore runs and sets the label text
        // for the server score.
        ratingBar.setRating(score);
        // Status 0 shows ll_checking and status 2 shows ll_reject. Every other status goes to the
        // scoring block below.
        if(data.status==0) {
            ll_checking.setVisibility(View.VISIBLE);
        }else if(data.status==2) {
            ll_reject.setVisibility(View.VISIBLE);
        }else {
            // The score panel appears only for status 6. Even then it is hidden when the viewer
            // does not own the item and no score exists yet.
            if(data.status==6) {
                if(data.isOwn==0 && score==0) {
                    ll_score.setVisibility(View.GONE);
                }else {
                    ll_score.setVisibility(View.VISIBLE);
                }
            }else {
                ll_score.setVisibility(View.GONE);
            }
            // An existing score locks the bar as a read-only indicator and hides the submit
            // controls, so a score cannot be sent twice from this page.
            if (score != 0) {
                tv_submit.setVisibility(View.GONE);
                rl_score_title.setVisibility(View.GONE);
                tv_score.setVisibility(View.VISIBLE);
                tv_userScore.setVisibility(View.VISIBLE);
                ratingBar.setIsIndicator(true);
            } else {
                // With no score yet, only the owner gets the submit button.
                if (data.isOwn == 1) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
                tv_score.setVisibility(View.GONE);
                tv_userScore.setVisibility(View.GONE);
            }
        }
    }

    private void setScore(RatingBar ratingBar, float rating) {
        // The float rating is truncated, e.g. 3.5 becomes 3, so only whole stars are stored and
        // sent.
        score = (int) rating;
        if(score==1) {
            tv_score.setText("非常不满意");
            tv_score.setVisibility(View.VISIBLE);
        }else if(score==2) {
            tv_score.setText("不满意");
            tv_score.setVisibility(View.VISIBLE);
        }else if(score==3) {
            tv_score.setText("一般");
            tv_score.setVisibility(View.VISIBLE);
        }else if(score==4) {
            tv_score.setText("满意");
            tv_score.setVisibility(View.VISIBLE);
        }else if(score==5) {
            tv_score.setText("非常满意");
            tv_score.setVisibility(View.VISIBLE);
        }else if(score==0) {
            tv_score.setVisibility(View.GONE);
        }
        ratingBar.setRating(rating);
    }

    private void submit() {
        // A score of zero means no stars were chosen, so nothing is sent.
        if(score==0) {
            ToastUtils.showLong(getActivity(),"请先打分!");
            return;
        }
        // The rating is sent against the argument id, globalId, not commentId.
        HomBiz.getInstance().ratingScore(getActivity(),globalId,score,(code, msg, data) -> {
            ToastUtils.showLong(getActivity(),msg);
            if(code==200){
                // On success the broadcast may go out, and the view is locked the same way setData
                // locks an already-scored item.
                checkStatus();
                tv_submit.setVisibility(View.GONE);
                rl_score_title.setVisibility(View.GONE);
                tv_score.setVisibility(View.VISIBLE);
                tv_userScore.setVisibility(View.VISIBLE);
                ratingBar.setRating(score);
                ratingBar.setIsIndicator(true);
            }
        });
    }

    private void getComment(){
        // An empty or null result leaves the comment section as it was. A non-empty result
        // replaces the adapter's list and reattaches the adapter.
        HomBiz.getInstance().commentList(getActivity(), commentId, 1, 0, (code, msg, dataList) -> {
            if (dataList != null && dataList.size() > 0) {
                list_comment.setVisibility(View.VISIBLE);
                ll_comment_title.setVisibility(View.VISIBLE);
                comment_topline.setVisibility(View.VISIBLE);
                commentAdpater.globalId = commentId;
                commentAdpater.list = dataList;
                list_comment.setAdapter(commentAdpater);
                // The "more" link shows only when more than three comments came back, e.g. 4 shows
                // it and 3 hides it.
                if (dataList.size() > 3) {
                    morereply_tv.setVisibility(View.VISIBLE);
                } else {
                    morereply_tv.setVisibility(View.GONE);
                }
                comment_topline.setVisibility(View.VISIBLE);
                ll_comment_title.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPress() {
        if(status==1) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
        }
        checkPageCanFinish();
        super.onBackPress();
    }
}
