/*
 * Post detail screen. onViewCreated reads the post id from the host activity's intent, binds every
 * view in initView, then refreshData requests the post and the first comment page side by side.
 * When the post arrives, showPosting fills the header and counters and hands off to showImages,
 * showVideo and showAudio, which by mediaType show media for at most one of the three. Favourite
 * and comment actions check login with Utils.LOGIN_RETURN, and onActivityResult reloads everything
 * when that request code returns. onPause pauses video and audio; onDestroy stops them.
 */
package com.example.community.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.community.adapter.ImageDialogAdapter;
import com.example.community.model.CommDialogPhotoBean;
import com.example.community.model.CommentBean;
import com.example.community.model.ImagesBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.GetTimeAgo;
import com.example.community.util.MusicPlayerUtils;
import com.example.community.util.RecommendUtils;
import com.example.community.util.ScreenUtils;
import com.example.community.util.Utils;
import com.example.community.view.ImagesDialog;
import com.example.community.view.VideoViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/**
 * 帖子详情：作者、正文、图片/视频/音频、话题和位置、点赞、收藏、评论列表和发表评论（可插入表情）。
 * 由 DetailsActivity 打开，intent extra "id" 是帖子 id。登录回来（DetailsActivity 只转交 RESULT_OK）时重新加载。
 */
public class DetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The page size also decides whether the load-more entry shows: a page with 20 or more items
     * suggests another page exists.
     */
    private static final int COMMENT_PAGE_SIZE = 20;
    /**
     * This value is passed to both the GridLayoutManager and ImageDialogAdapter, so both use the
     * same column count.
     */
    private static final int EMOTICON_SPAN = 7;

    /**
     * 视频播放控制条。DetailsActivity 的返回键先退出全屏，所以布局里总要有它（非视频帖子时隐藏）。
     */
    public VideoViewController controller;

    /**
     * The id is 0 when the intent has no "id" extra; every request below sends it as is.
     */
    private int postId;
    /**
     * This is null until the first successful detail response. toggleFavourite and sendComment
     * check it, while showPosting and its helpers assume it is set.
     */
    private CommunityBiz.PostingDetailBean bean;

    private View rlNoNet;
    private ItemColorFilterImageView riHeader;
    private ImageView ivIsVip;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvOpen;
    private LinearLayout llLabel;
    private TextView tvLabel;
    private TextView tvLocation;
    private LinearLayout llImages;
    private RelativeLayout rlVideo;
    private RelativeLayout llVideoView;
    private ImageView ivVideoCover;
    private ImageView ivPlay;
    private IjkVideoView videoView;
    private View rlAudio;
    private TextView tvPlayAudio;
    private TextView tvAudioDuration;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private ImageView ivFavourite;
    private TextView tvCommentTotal;
    private RecyclerView listComment;
    private TextView tvMoreComment;
    private TextView tvNoComment;
    private EditText etComment;
    private RecyclerView rvEmoticon;

    private CommentAdapter commentAdapter;
    private ImageDialogAdapter emoticonAdapter;
    /**
     * This is the last page loaded successfully. It only advances when a page arrives, so a failed
     * load more asks for the same next page again.
     */
    private int commentPage = 1;
    private MusicPlayerUtils musicPlayerUtils;
    /**
     * Tracks whether audio was started here. It is cleared by the player's stop callback and by
     * toggleAudio, and it drives the play/pause label.
     */
    private boolean isAudioPlay = false;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_details_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 本页用自己的标题栏
        if (linear_bar != null) {
            linear_bar.setVisibility(View.GONE);
        }
        // The same lazy URL setup as the community home screen: an empty TOPIC_GETTOPIC triggers
        // initUrls before any request is made.
        if (TextUtils.isEmpty(com.example.community.Urls.TOPIC_GETTOPIC)) {
            com.example.community.Urls.initUrls();
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            postId = intent.getIntExtra("id", 0);
        }
        initView(view);
        refreshData();
    }

    private void initView(View view) {
        rlNoNet = getView(view, Res.getWidgetID("rl_no_net"));
        riHeader = getView(view, Res.getWidgetID("ri_header"));
        ivIsVip = getView(view, Res.getWidgetID("iv_isvip"));
        tvName = getView(view, Res.getWidgetID("tv_name"));
        tvTime = getView(view, Res.getWidgetID("tv_time"));
        tvContent = getView(view, Res.getWidgetID("tv_content"));
        tvOpen = getView(view, Res.getWidgetID("tv_open"));
        llLabel = getView(view, Res.getWidgetID("ll_label"));
        tvLabel = getView(view, Res.getWidgetID("tv_label"));
        tvLocation = getView(view, Res.getWidgetID("tv_location"));
        llImages = getView(view, Res.getWidgetID("ll_images"));
        rlVideo = getView(view, Res.getWidgetID("rl_video"));
        llVideoView = getView(view, Res.getWidgetID("ll_videoview"));
        controller = getView(view, Res.getWidgetID("controller"));
        ivVideoCover = getView(view, Res.getWidgetID("iv_video_cover"));
        ivPlay = getView(view, Res.getWidgetID("iv_play"));
        rlAudio = getView(view, Res.getWidgetID("rl_audio"));
        tvPlayAudio = getView(view, Res.getWidgetID("tv_play_audio"));
        tvAudioDuration = getView(view, Res.getWidgetID("tv_audio_duration"));
        tvCommentCount = getView(view, Res.getWidgetID("tv_comment_count"));
        tvLikeCount = getView(view, Res.getWidgetID("tv_like_count"));
        ivFavourite = getView(view, Res.getWidgetID("iv_favourite"));
        tvCommentTotal = getView(view, Res.getWidgetID("tv_comment_total"));
        listComment = getView(view, Res.getWidgetID("list_comment"));
        tvMoreComment = getView(view, Res.getWidgetID("tv_more_comment"));
        tvNoComment = getView(view, Res.getWidgetID("tv_no_comment"));
        etComment = getView(view, Res.getWidgetID("et_comment"));
        rvEmoticon = getView(view, Res.getWidgetID("rv_emoticon"));

        getView(view, Res.getWidgetID("iv_close")).setOnClickListener(this);
        getView(view, Res.getWidgetID("tv_reload")).setOnClickListener(this);
        getView(view, Res.getWidgetID("tv_send")).setOnClickListener(this);
        getView(view, Res.getWidgetID("iv_emoticon")).setOnClickListener(this);
        ivFavourite.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvPlayAudio.setOnClickListener(this);
        tvMoreComment.setOnClickListener(this);

        // The media areas and the emoticon panel start hidden; the show methods reveal whichever
        // matches the post.
        rlVideo.setVisibility(View.GONE);
        rlAudio.setVisibility(View.GONE);
        rvEmoticon.setVisibility(View.GONE);

        listComment.setLayoutManager(new LinearLayoutManager(getActivity()));
        listComment.setNestedScrollingEnabled(false);
        commentAdapter = new CommentAdapter(getActivity());
        listComment.setAdapter(commentAdapter);

        rvEmoticon.setLayoutManager(new GridLayoutManager(getActivity(), EMOTICON_SPAN));
        emoticonAdapter = new ImageDialogAdapter(getActivity(), EMOTICON_SPAN) {
            @Override
            public void selectImage(String url, String content, int position) {
                // 把表情字符插到光标处
                int start = Math.max(etComment.getSelectionStart(), 0);
                // start is clamped to 0 because getSelectionStart returns -1 when there is no
                // cursor; the emoticon's content text is inserted at that spot.
                etComment.getText().insert(start, content);
            }
        };
        rvEmoticon.setAdapter(emoticonAdapter);

        musicPlayerUtils = new MusicPlayerUtils();
        // When playback ends, the player calls onStop, which resets the flag and the label so the
        // next tap starts playback instead of pausing.
        musicPlayerUtils.setOnSeekListener(new MusicPlayerUtils.OnMusicEndListener() {
            @Override
            public void onStop() {
                isAudioPlay = false;
                tvPlayAudio.setText("播放");
            }
        });
    }

    /**
     * 无网络时只显示无网络层；否则加载帖子和第一页评论。
     */
    private void refreshData() {
        // A network state of 0 is treated as offline: only the no-network layer shows, and neither
        // the post nor the comments are requested. tv_reload calls this method again.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            rlNoNet.setVisibility(View.VISIBLE);
            return;
        }
        rlNoNet.setVisibility(View.GONE);
        CommunityBiz.getInstance().getPostingDetail(getActivity(), postId, new OnHttpRequestListener<CommunityBiz.PostingDetailBean>() {
            @Override
            public void onResult(int code, String msg, CommunityBiz.PostingDetailBean result) {
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    // A code of -1 shows the no-network layer; other failures show the server
                    // message if there is one.
                    if (code == -1) {
                        rlNoNet.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getActivity(), msg);
                    }
                    return;
                }
                bean = result;
                showPosting();
            }
        });
        // Comments are requested alongside the post detail, not after it, so the list can fill
        // even when the post request fails.
        loadComments(false);
    }

    private void showPosting() {
        RecommendUtils.recommendTopView(getActivity(), Integer.MAX_VALUE, tvOpen, tvName, tvTime, tvContent, riHeader, bean);
        ivIsVip.setVisibility(bean.isV == 1 ? View.VISIBLE : View.GONE);
        RecommendUtils.recommendBottomView(getActivity(), false, tvLocation, llLabel, tvLabel, tvCommentCount, tvLikeCount, bean);
        // 在详情页点评论数直接去写评论
        tvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput();
            }
        });
        // This is set after recommendBottomView, so the larger of the two comment-count fields
        // replaces whatever that helper wrote.
        tvCommentCount.setText(String.valueOf(commentCount()));
        tvCommentTotal.setText("评论 " + commentCount());
        setFavourite(bean.isFavourite == 1);
        showImages();
        showVideo();
        showAudio();
    }

    private int commentCount() {
        // Both count fields may be filled, and the larger one is used. Example: commentCount 3 and
        // commentNumber 5 give 5.
        return Math.max(bean.commentCount, bean.commentNumber);
    }

    /**
     * 图片按原比例铺满宽度依次排列，点击打开大图浏览。
     */
    private void showImages() {
        llImages.removeAllViews();
        final List<ImagesBean> images = bean.images;
        // Images are skipped for mediaType 1 and 2, which showVideo and showAudio handle, so
        // images only appear for other media types.
        if (images == null || images.isEmpty() || bean.mediaType == 1 || bean.mediaType == 2) {
            llImages.setVisibility(View.GONE);
            return;
        }
        llImages.setVisibility(View.VISIBLE);
        final List<String> urls = new ArrayList<>();
        for (ImagesBean image : images) {
            // imageUrl is preferred; the imageaFile value is used when imageUrl is empty.
            urls.add(TextUtils.isEmpty(image.imageUrl) ? image.imageaFile : image.imageUrl);
        }
        // Every image is as wide as the screen minus 30dp, and images after the first get a 5dp
        // top margin.
        int width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dp2px(30, getActivity());
        int space = ScreenUtils.dp2px(5, getActivity());
        for (int i = 0; i < images.size(); i++) {
            ImagesBean image = images.get(i);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Height keeps the image's aspect ratio and is computed in long so the product cannot
            // overflow int; without both sizes it falls back to 4:3. Example: width 1000 with a
            // 1200x900 image gives 750, and unknown sizes give 1000*3/4 = 750.
            int height = image.imageWidth > 0 && image.imageHeight > 0
                    ? (int) ((long) width * image.imageHeight / image.imageWidth) : width * 3 / 4;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.topMargin = i == 0 ? 0 : space;
            llImages.addView(imageView, lp);
            Utils.setGlide(getActivity(), imageView, urls.get(i));
            // This copy of i is captured for the click listener, which opens the viewer at this
            // image within the full URL list.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagesDialog imagesDialog = new ImagesDialog(getActivity());
                    imagesDialog.images = urls;
                    imagesDialog.select_index = index;
                    imagesDialog.show();
                }
            });
        }
    }

    /**
     * 视频帖子显示封面和播放键，点播放键才开始播放。
     */
    private void showVideo() {
        // Video shows only for mediaType 1 with a non-empty videoUrl.
        if (bean.mediaType != 1 || TextUtils.isEmpty(bean.videoUrl)) {
            rlVideo.setVisibility(View.GONE);
            return;
        }
        rlVideo.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = rlVideo.getLayoutParams();
        if (lp != null) {
            // The area becomes a 16:9 frame of the screen width using integer division, for
            // example 1080px wide gives 607px.
            lp.height = ScreenUtils.getScreenWidth(getActivity()) * 9 / 16;
            rlVideo.setLayoutParams(lp);
        }
        ivVideoCover.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(bean.videoImageUrl)
                .placeholder(Res.getMipMapID("img_default"))
                .error(Res.getMipMapID("img_default")).into(ivVideoCover);
        // The player view is created once and attached to the controller; later showVideo calls,
        // such as after a reload, reuse it and only reset the cover and play button.
        if (videoView == null) {
            llVideoView.removeAllViews();
            videoView = new IjkVideoView(getActivity());
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            llVideoView.addView(videoView, rl);
            controller.setParentView(llVideoView);
            controller.setSurface_view(rlVideo, videoView);
        }
    }

    private void playVideo() {
        // An offline tap keeps the cover and play button in place. Otherwise both are hidden, and
        // the controller measures the screen before it plays videoUrl.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            ToastUtils.showShort(getActivity(), "无网络");
            return;
        }
        ivVideoCover.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        controller.getScreenSize();
        controller.play(bean.videoUrl);
    }

    private void showAudio() {
        if (bean.mediaType != 2 || TextUtils.isEmpty(bean.audioUrl)) {
            rlAudio.setVisibility(View.GONE);
            return;
        }
        rlAudio.setVisibility(View.VISIBLE);
        // The duration is shown in seconds as given, for example 42 becomes "42s". The label
        // follows isAudioPlay, so a reload during playback still shows pause.
        tvAudioDuration.setText(bean.audioDuration + "s");
        tvPlayAudio.setText(isAudioPlay ? "暂停" : "播放");
    }

    private void toggleAudio() {
        // Pausing needs no network. Starting needs a network and passes audioUrl to start, after a
        // pause as well as the first time.
        if (isAudioPlay) {
            musicPlayerUtils.pause();
            isAudioPlay = false;
            tvPlayAudio.setText("播放");
        } else {
            if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                ToastUtils.showShort(getActivity(), "无网络");
                return;
            }
            musicPlayerUtils.start(bean.audioUrl);
            isAudioPlay = true;
            tvPlayAudio.setText("暂停");
        }
    }

    private void setFavourite(boolean favourite) {
        ivFavourite.setImageResource(Res.getMipMapID("icon_me_collect"));
        // Both states use the same icon; only the colour filter changes, red when favourited and
        // grey otherwise.
        ivFavourite.setColorFilter(favourite ? Color.parseColor("#F54343") : Color.parseColor("#ffababab"));
    }

    private void toggleFavourite() {
        if (bean == null) {
            ToastUtils.showShort(getActivity(), "请刷新数据");
            return;
        }
        // A false result stops here. LOGIN_RETURN is the request code that onActivityResult checks
        // to reload the post.
        if (!Configs.isLogin(getActivity(), Utils.LOGIN_RETURN)) {
            return;
        }
        OnHttpRequestListener<BaseBean> listener = new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean result) {
                if (!isAdded()) {
                    return;
                }
                // Only code 200 flips the local state, so the icon follows the server's answer;
                // the message is shown either way.
                if (code == 200) {
                    bean.isFavourite = bean.isFavourite == 1 ? 0 : 1;
                    setFavourite(bean.isFavourite == 1);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(getActivity(), msg);
                }
            }
        };
        if (bean.isFavourite == 1) {
            // Cancelling takes a map of ids; this screen puts its single post id under key 0.
            Map<Integer, Integer> idMap = new HashMap<>();
            idMap.put(0, bean.id);
            CommunityBiz.getInstance().postCancelFavouite(getActivity(), idMap, listener);
        } else {
            CommunityBiz.getInstance().postFavourite(getActivity(), bean.id, listener);
        }
    }

    /**
     * 评论分页（页码从 1 起）。isMore 为 false 时从第一页重新加载。
     */
    private void loadComments(final boolean isMore) {
        // Example: after pages 1 and 2 have loaded, load more asks for page 3, while a refresh
        // asks for page 1 and replaces the list.
        final int page = isMore ? commentPage + 1 : 1;
        CommunityBiz.getInstance().getComments(getActivity(), postId, page, COMMENT_PAGE_SIZE, new OnHttpRequestListener<List<CommentBean>>() {
            @Override
            public void onResult(int code, String msg, List<CommentBean> list) {
                if (!isAdded() || list == null) {
                    return;
                }
                // The page number and the list change only once a non-null page arrives; a null
                // list leaves both untouched.
                commentPage = page;
                if (!isMore) {
                    commentAdapter.list.clear();
                }
                commentAdapter.list.addAll(list);
                commentAdapter.notifyDataSetChanged();
                // A full page of 20 shows the load-more entry and a shorter page hides it. When
                // the total is an exact multiple of 20, the last tap may bring an empty page,
                // which hides the entry.
                tvMoreComment.setVisibility(list.size() >= COMMENT_PAGE_SIZE ? View.VISIBLE : View.GONE);
                tvNoComment.setVisibility(commentAdapter.list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void sendComment() {
        if (!Configs.isLogin(getActivity(), Utils.LOGIN_RETURN)) {
            return;
        }
        // Login is checked first, then the trimmed content, then the network.
        final String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getActivity(), "请输入评论内容");
            return;
        }
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            ToastUtils.showShort(getActivity(), "无网络");
            return;
        }
        CommunityBiz.getInstance().postComment(getActivity(), postId, content, -1, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean result) {
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(getActivity(), msg);
                }
                if (code == 200) {
                    etComment.setText("");
                    rvEmoticon.setVisibility(View.GONE);
                    hideInput();
                    if (bean != null) {
                        // The count is raised locally from the larger field and both fields are
                        // set equal so commentCount() stays consistent. For example, fields 3 and
                        // 5 become 6 and 6.
                        bean.commentCount = commentCount() + 1;
                        bean.commentNumber = bean.commentCount;
                        tvCommentCount.setText(String.valueOf(bean.commentCount));
                        tvCommentTotal.setText("评论 " + bean.commentCount);
                    }
                    // Reloads comments from page 1, discarding the pages already fetched.
                    loadComments(false);
                }
            }
        });
    }

    /**
     * 打开或收起表情面板；第一次打开时加载表情。
     */
    private void toggleEmoticon() {
        // A visible panel is simply hidden; opening it hides the soft keyboard first.
        if (rvEmoticon.getVisibility() == View.VISIBLE) {
            rvEmoticon.setVisibility(View.GONE);
            return;
        }
        hideInput();
        rvEmoticon.setVisibility(View.VISIBLE);
        // An empty adapter means emoticons have not loaded yet or the last load failed, so every
        // open retries until a list arrives.
        if (emoticonAdapter.getItemCount() == 0) {
            CommunityBiz.getInstance().getEmoticons(getActivity(), new OnHttpRequestListener<List<CommDialogPhotoBean>>() {
                @Override
                public void onResult(int code, String msg, List<CommDialogPhotoBean> list) {
                    if (!isAdded()) {
                        return;
                    }
                    if (list != null) {
                        // The adapter's list is replaced, not appended to.
                        emoticonAdapter.mList = list;
                        emoticonAdapter.notifyDataSetChanged();
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getActivity(), msg);
                    }
                }
            });
        }
    }

    private void showInput() {
        // Opening the keyboard closes the emoticon panel, so the keyboard and the panel are not
        // shown together.
        rvEmoticon.setVisibility(View.GONE);
        etComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etComment, 0);
        }
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids come from Res lookups at runtime and are not constants, so they are compared
        // with if/else instead of a switch.
        if (id == Res.getWidgetID("iv_close")) {
            getActivity().finish();
        } else if (id == Res.getWidgetID("tv_reload")) {
            refreshData();
        } else if (id == Res.getWidgetID("tv_send")) {
            sendComment();
        } else if (id == Res.getWidgetID("iv_emoticon")) {
            toggleEmoticon();
        } else if (id == Res.getWidgetID("iv_favourite")) {
            toggleFavourite();
        } else if (id == Res.getWidgetID("iv_play")) {
            playVideo();
        } else if (id == Res.getWidgetID("tv_play_audio")) {
            toggleAudio();
        } else if (id == Res.getWidgetID("tv_more_comment")) {
            loadComments(true);
        }
    }

    /**
     * 登录成功回来后重新加载（点赞、收藏状态随用户变化）。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code triggers a reload, whatever the resultCode; both the post
        // detail and the comments are fetched again.
        if (requestCode == Utils.LOGIN_RETURN) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video is paused only when the player view exists and is playing. Audio is paused through
        // toggleAudio so the flag and the label stay in sync.
        if (videoView != null && controller.isPlaying()) {
            controller.pauseAndChangePlayImage();
        }
        if (isAudioPlay) {
            toggleAudio();
        }
    }

    @Override
    public void onDestroy() {
        // Video is stopped only if the player view was created, and the music player is released
        // before the base onDestroy runs.
        if (videoView != null) {
            controller.stop();
        }
        if (musicPlayerUtils != null) {
            musicPlayerUtils.onDestroyed();
        }
        super.onDestroy();
    }

    /**
     * 评论列表：头像、昵称（V 标）、时间、内容。
     */
    static class CommentAdapter extends BaseViewHolderAdapter {
        /**
         * This list is filled and cleared directly by loadComments.
         */
        final List<CommentBean> list = new ArrayList<>();

        CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(context, LayoutInflater.from(context)
                    .inflate(Res.getLayoutID("item_comm_details_comment"), parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.refreshUi(position, list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Holds one comment row's views, found once in the constructor and refilled by refreshUi on
     * each bind.
     */
    private static class CommentHolder extends BaseViewHolder {
        private ImageView riHeader;
        private ImageView ivIsVip;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;

        CommentHolder(Context context, View view) {
            super(context, view);
            riHeader = (ImageView) view.findViewById(Res.getWidgetID("ri_header"));
            ivIsVip = (ImageView) view.findViewById(Res.getWidgetID("iv_isvip"));
            tvName = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
            tvTime = (TextView) view.findViewById(Res.getWidgetID("tv_time"));
            tvContent = (TextView) view.findViewById(Res.getWidgetID("tv_content"));
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            final CommentBean comment = (CommentBean) baseBean;
            tvName.setText(comment.userName);
            tvContent.setText(comment.commentContent);
            tvTime.setText(commentTime(comment));
            ivIsVip.setVisibility(comment.isV == 1 ? View.VISIBLE : View.GONE);
            Glide.with(context).load(comment.userAvatar)
                    .placeholder(Res.getMipMapID("person_default"))
                    .error(Res.getMipMapID("person_default"))
                    .dontAnimate().into(riHeader);
            riHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user page opens by class name with the holder's context, and the
                    // comment's uid is passed as "uid".
                    Intent intent = new Intent().setClassName(context, "com.example.community.activity.UserDetailsActivity");
                    intent.putExtra("uid", comment.uid);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * 有 createTime 文本就用它；否则把 createTimeStamp（秒或毫秒）换成"x分钟前"之类。
         */
        private static String commentTime(CommentBean comment) {
            if (!TextUtils.isEmpty(comment.createTime)) {
                return comment.createTime;
            }
            try {
                long stamp = Long.parseLong(comment.createTimeStamp.trim());
                // Values above 100000000000 are taken as milliseconds and divided down to seconds.
                // Example: 1600000000000 becomes 1600000000, while 1600000000 is kept as is.
                if (stamp > 100000000000L) {
                    stamp = stamp / 1000;
                }
                return GetTimeAgo.getTimeAgo(stamp);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
