/*
 * Shows one picture set as a swipeable gallery, fetched by the id passed in the fragment
 * arguments, with a caption panel, a like button, comments, sharing, favouriting and a doodle
 * screen. Startup runs onViewCreated, then initListener, then checkVersion; checkVersion ensures
 * server settings exist before refreshData requests the set. The result fills the shared fields
 * (imageInfo, contents, like and comment flags), and initViewPager builds one page per picture.
 * The inner adapter loads each page's image, while page changes update the caption, counter and
 * current image_url through initImageContent. Like, favourite and comment actions call the server
 * and then update the shared flags and views from the reply.
 */
package com.android.jsbcmasterapp.atlasdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.activity.common.TuYaActivity;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.atlasdetail.model.ImageBiz;
import com.android.jsbcmasterapp.atlasdetail.model.ImageSetBean;
import com.android.jsbcmasterapp.atlasdetail.model.ImageSetContentBean;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.WebLongClickDialog;
import com.android.jsbcmasterapp.view.goodview.GoodView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import demo.android.com.devlib.ColorFilterImageView;
import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every click handler reads the fields filled by the last successful refreshData, so actions taken
 * before the set loads see default values.
 */
public class ImagesFragment extends BaseFragment {
    private ViewPager viewpager;
    private View allreply_btn;
    private TextView tv_like_count, reply_tv, tv_comment_count,empty_view,tv_reload;
    private ImageView image_like,image_share,iv_pic;
    /**
     * Whole set from the last successful request; null until then, and share and fav do nothing
     * while it is null.
     */
    private ImageSetBean imageInfo;
    private RelativeLayout   reply_layout, item;
    public final static String TAG = "atlasdetail";

    private String name;
    /**
     * Flags copied from the set; canlike must be 1 to like, and isLiked 1 means the user already
     * liked it.
     */
    private int like_count = 0, isLiked, canlike;
    private DisplayImageOptions imageOptions;
    private View view;
    private View top;
    private View contentlayout;
    private TextView title, description;
    private TextView tvtotal;
    private TextView tvcurrent;
    private ScrollView scrollview;

    /**
     * True while the top bar, caption and reply bar are hidden for full-screen viewing;
     * showHideDesc flips it.
     */
    private boolean isShowScreen;
    /**
     * URL of the picture on the current page, set from the first image on load and then on each
     * page change; the doodle screen receives it.
     */
    private String image_url;
    private ImageAdapter imageAdapter;
    private List<NewsListBean> relatedList;
    private List<ImageSetContentBean> contents;

    /**
     * Picture on the current page; share takes its summary as the share text.
     */
    private ImageSetContentBean imageSetContentBean;
    //局部刷新点赞动画
    private GoodView mGoodView;

    private String id;
    /**
     * Comment switch from the set: the comment list opens only when it is 1, while the reply box
     * is blocked only when it is 0.
     */
    private int Commentable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("images"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be present and hold the set's global id, which every request, comment,
        // like and favourite call uses.
        id = getArguments().getString("id");
        // The optional list item's first thumbnail is kept as listCover, the fallback share image
        // when the set has no share thumbnail of its own.
        Serializable serializable = getArguments().getSerializable("bean");
        if (serializable != null && serializable instanceof NewsListBean) {
            NewsListBean bean = (NewsListBean) serializable;
            if(bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty()){
                listCover = bean.thumbnailsJson.get(0);
            }
        }
        this.view = view;
        View back_btn = getView(view,Res.getWidgetID("back_btn"));
        // When the fragment is nested inside a parent fragment, the parent supplies navigation, so
        // the back button is hidden.
        if(back_btn != null && getParentFragment() != null)back_btn.setVisibility(View.GONE);
        image_share = (ImageView) getView(view,Res.getWidgetID("image_share"));
        image_like = (ImageView) getView(view,Res.getWidgetID("image_like"));
        iv_pic = (ImageView) getView(view,Res.getWidgetID("iv_pic"));
        tv_reload = (TextView) getView(view,Res.getWidgetID("tv_reload"));
        empty_view = (TextView) getView(view,Res.getWidgetID("empty_view"));
        item = (RelativeLayout) getView(view,Res.getWidgetID("item"));
        reply_tv = (TextView) getView(view,Res.getWidgetID("reply_tv"));
        allreply_btn = getView(view,Res.getWidgetID("allreply_btn"));
        tv_comment_count = (TextView) getView(view,Res.getWidgetID("tv_comment_count"));
        top = getView(view,Res.getWidgetID("top"));
        tv_like_count = (TextView) getView(view,Res.getWidgetID("tv_like_count"));
        viewpager = (ViewPager) getView(view,Res.getWidgetID("viewpager"));
        reply_layout = (RelativeLayout) getView(view,Res.getWidgetID("reply_layout"));
        contentlayout = getView(view,Res.getWidgetID("contentlayout"));
        title = (TextView) getView(view,Res.getWidgetID("title"));
        description = (TextView) getView(view,Res.getWidgetID("description"));
        tvtotal = (TextView) getView(view,Res.getWidgetID("tvtotal"));
        tvcurrent = (TextView) getView(view,Res.getWidgetID("tvcurrent"));
        scrollview = (ScrollView) getView(view,Res.getWidgetID("scrollview"));
        // With the global color filter on, the count badges get the gray background instead of the
        // default one.
        if(ColorFilterImageView.isFilter){
            tv_comment_count.setBackgroundResource(Res.getDrawableID("bg_like_gray_shape"));
            tv_like_count.setBackgroundResource(Res.getDrawableID("bg_like_gray_shape"));
        }
        // Listeners must be attached before checkVersion, because the page-change listener and
        // views they set up are used as soon as data arrives.
        initListener();
        checkVersion();
    }

    protected void initListener() {
        mGoodView = new GoodView(getActivity());
        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Commentable == 1){
                    startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", id));
                }else{
                    ToastUtils.showToast(getActivity(),Res.getString("notopen"));
                }
            }
        });
        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Commentable == 0){
                    ToastUtils.showToast(getActivity(),Res.getString("notopen"));
                    return;
                }
                // The reply dialog opens only if Configs.isLogin returns true; request code 10000
                // goes to the login check.
                if(Configs.isLogin(getActivity(),10000)){
                    showReplyDialog();
                }
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideDesc();
            }
        });
        getView(view,Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        getView(view,Res.getWidgetID("image_graffiti")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // image_url is null until the set loads, so the doodle screen can then get a null
                // extra.
                startActivity(new Intent(getActivity(), TuYaActivity.class).putExtra("image_url",image_url).putExtra("globalId",id));
            }
        });
        getView(view,Res.getWidgetID("image_like")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canlike == 1){
                    newsPrised();
                }else{
                    ToastUtils.showToast(getActivity(),Res.getString("notopen1"));
                }
            }
        });
        // Images are cached in memory and on disk, decoded at a power-of-two sample size and in
        // RGB_565, which uses two bytes per pixel to cut memory use. The disk cache matters,
        // because loadData reads the cached file back from disk.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The picture is read from imageInfo.imageList while the pages come from contents;
                // both are the same list, because refreshData sets contents from ib.imageList.
                if(imageAdapter != null && imageAdapter.getCount()>0){
                    imageSetContentBean = imageInfo.imageList.get(position);
                    image_url = imageSetContentBean.imageUrl;
                    initImageContent(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When the keyboard closes (state false), any open reply dialog is dismissed so it does
        // not stay on screen without its input.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow().getDecorView(),
                new OnKeyboardStateChangeListener() {
                    @Override
                    public void onKeyboardStateChange(boolean state, int height) {
                        if (!state) {
                            if (replyDialog != null) {
                                replyDialog.dismiss();
                            }
                        }
                    }
                });
    }

    private String listCover;
    private void share() {
        // Sharing needs both the loaded set and a current picture, so taps before loading, or on a
        // set with no pictures, are ignored.
        if (imageInfo == null || imageSetContentBean == null) {
            return;
        }
        // The share thumbnail is the set's shareThumbnail, or listCover when that is empty.
        shareDialog = new ShareDialog(getActivity(), imageInfo.title, imageSetContentBean.summary, TextUtils.isEmpty(imageInfo.shareThumbnail) ? listCover : imageInfo.shareThumbnail, imageInfo.href, true, imageInfo.articleFrom);
        shareDialog.filterPlatform = new int[]{7};
        ImageSetBean news = this.imageInfo;
        if (null != news) {
            shareDialog.IsFavourited = news.isFavourite;
        }
        shareDialog.globalId = id;
        // The dialog reports the chosen item index; index 5 toggles the favourite state through
        // fav.
        shareDialog.onItemClickListener = new ShareDialog.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                if (position == 5){ // 收藏
                    fav();
                }
            }
        };
        shareDialog.show();
    }

    ShareDialog shareDialog;

    /**
     * If the server map is already filled, the data loads at once; otherwise the app settings are
     * fetched first, and initData runs whatever the result code, so loading goes on even when that
     * call fails.
     */
    public void checkVersion() {
        if(Urls.serverMap!= null && Urls.serverMap.size() != 0) {
            initData();
        }else{
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int errorCode, String msg, AppVersionBean obj) {
                    initData();
                }
            });
        }
    }
    protected void initData() {
        refreshData();
    }
    private void refreshData(){
        // Network state 0 shows the no-network picture and message in the empty item and returns
        // without a request; tv_reload lets the user retry through checkVersion.
        if(NetTools.getInstance().getNetworkState(getActivity())== 0){
            item.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(Res.getMipMapID("icon_no_net"));
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(Res.getStringID("net_warning"));
            ToastUtils.showToast(getActivity(),"无网络");
            return;
        }else{
            item.setVisibility(View.GONE);
        }
        ImageBiz.getInstance().obtainImages(getActivity(),id, new OnHttpRequestListener<ImageSetBean>() {
            @Override
            public void onResult(int i, String s, ImageSetBean ib) {
                // Code 400 shows the server message and lets checkPageCanFinish decide whether to
                // close the page; no fields are changed.
                if(i==400){
                    ToastUtils.showToast(getActivity(), s);
                    checkPageCanFinish();
                    return;
                }

                // A null set leaves the screen and every shared field as they were.
                if(ib ==null)
                    return;
                imageInfo =ib;
                name = ib.title;
                Commentable = imageInfo.allowComment;
                canlike=imageInfo.allowLike;
                isLiked=imageInfo.isLiked;
                if(isLiked==1){//已点赞
                    image_like.setImageResource(Res.getMipMapID("icon_like_on"));
                }else{
                    image_like.setImageResource(Res.getMipMapID("image_prise_off"));
                }


                // The comment count badge shows only when there is at least one comment and
                // comments are allowed; INVISIBLE keeps its space in the layout.
                if(ib.commentCount>0&&1==Commentable){//显示评论数
                    tv_comment_count.setVisibility(View.VISIBLE);
                    tv_comment_count.setText(String.valueOf(ib.commentCount));
                }else{//隐藏评论数
                    tv_comment_count.setVisibility(View.INVISIBLE);
                }
                like_count=ib.likeCount;
                // showPrised only shows the badge for a positive count; a count of 0 leaves the
                // badge in its current state.
                showPrised();
                contents=ib.imageList;
                // The first picture becomes the current one, so share and doodle work before any
                // swipe; with an empty list they keep the previous values.
                if(contents!=null && contents.size()>0){
                    imageSetContentBean=contents.get(0);
                    image_url = imageSetContentBean.imageUrl;
                }
                initViewPager(null, contents, ib.relatedList);
            }
        });
    }

    /**
     * Builds one inflated page per picture and a new adapter each time, so a reload replaces all
     * pages. With no pictures the adapter is empty, the reply bar is hidden, and
     * initImageContent(0) returns at its guard.
     */
    private void initViewPager(NewsListBean info, List<ImageSetContentBean> contents_, List<NewsListBean> relatedList_) {
        List<View> views = new ArrayList<View>();
        if(contents_ != null && !contents_.isEmpty()){
            reply_layout.setVisibility(View.VISIBLE);
            int size = contents_.size();
            for (int i = 0; i < size; i++) {
                views.add(View.inflate(getActivity(), Res.getLayoutID("images_viewpager_item"), null));
            }
        }else{
            reply_layout.setVisibility(View.INVISIBLE);
        }
        imageAdapter = new ImageAdapter(views, info, contents_, relatedList_);
        viewpager.setAdapter(imageAdapter);
        initImageContent(0);
    }

    /**
     * Holds the page views plus the data needed to fill them; loadData puts the image for one
     * position into its page view.
     */
    private class ImageAdapter extends ViewPagerAdapter{
        NewsListBean imageInfo;
        List<ImageSetContentBean> contents;
        List<NewsListBean> relatedList;
        public ImageAdapter(List<View> views, NewsListBean info, List<ImageSetContentBean> contents_, List<NewsListBean> relatedList_) {
            super();
            add(views);
            this.imageInfo = info;
            this.contents = contents_;
            this.relatedList = relatedList_;
        }

        @Override
        public void loadData(View view, int position) {
            // Positions without a matching picture are left empty, which also covers a null or
            // empty list.
            if(contents == null || contents.isEmpty() || position >= contents.size())return;
            final SubsamplingScaleImageView imageview = (SubsamplingScaleImageView) getView(view, Res.getWidgetID("imageview"));
            final TextView progresstv = (TextView) getView(view, Res.getWidgetID("progresstv"));
            ImageView gif_imageview = (ImageView) getView(view, Res.getWidgetID("gif_imageview"));
            final String image_url = contents.get(position).imageUrl;
            // URLs that pass the helper check and contain ".gif" in any letter case are shown by
            // Glide in a plain ImageView so they animate; all others go to the zoomable view.
            if(JsonUtils.checkStringIsNull(image_url) && image_url.toLowerCase().contains(".gif")){
                imageview.setVisibility(View.GONE);
                gif_imageview.setVisibility(View.VISIBLE);
                progresstv.setVisibility(View.VISIBLE);
                // Both callbacks hide the progress text and return false, so Glide still sets the
                // image or error state on the view itself.
                Glide.with(getActivity()).load(image_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progresstv.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progresstv.setVisibility(View.GONE);
                        return false;
                    }
                }).into(gif_imageview);
                gif_imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showHideDesc();
                    }
                });
            }else {
                // The bitmap is loaded with no target view only to fill the cache; when it
                // completes, the cached file path is handed to the zoomable view, which decodes it
                // from disk. If the disk cache has no file for the URL, the page stays blank.
                ImageLoader.getInstance().loadImage(image_url, null, imageOptions, new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progresstv.setVisibility(View.VISIBLE);
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progresstv.setVisibility(View.GONE);
                        File file = ImageLoader.getInstance().getDiskCache().get(image_url);
                        if(file != null){
                            imageview.setImage(ImageSource.uri(file.getPath()));
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progresstv.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener(){
                    @Override
                    public void onProgressUpdate(String url, View view,
                                                 int current, int total) {
                        // A total of 0 is skipped to avoid dividing by zero; for example, 512 of
                        // 2048 bytes gives (int)(100.0*512/2048) = 25 and shows "Loading...25%",
                        // and 100 hides the text.
                        if (total != 0) {
                            int pro = (int) (100.0 * current / total);
                            progresstv.setText("Loading..."+pro+"%");
                            if (pro == 100){
                                progresstv.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                imageview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        WebLongClickDialog dialog = new WebLongClickDialog(getActivity(), image_url);
                        dialog.isShowBigPic = false;
                        dialog.show();
                        // Returning false leaves the long press unconsumed after the dialog opens.
                        return false;
                    }
                });
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showHideDesc();
                    }
                });
            }
        }
    }

    /**
     * Updates the title, the current picture's caption and the counter, and scrolls the caption
     * back to the top; for example, position 2 in a set of 5 shows 3 and 5. Out-of-range positions
     * change nothing.
     */
    private void initImageContent(int position){
        if(contents == null || contents.isEmpty() || position >= contents.size())return;
        ImageSetContentBean imageContent_ = contents.get(position);
        title.setText(name);
        description.setText(imageContent_.summary);
        tvtotal.setText(""+contents.size());
        tvcurrent.setText(String.valueOf(position+1));
        // Scrolling is posted so it runs after the new caption text has been laid out.
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Sends the like request and updates the screen only on code 200. When the set was not yet
     * liked, it plays the +1 animation, sets the filled icon, raises the count and sets isLiked to
     * 1. When isLiked is already 1, only the toast and the count text change.
     */
    private void newsPrised() {
        HomBiz.getInstance().prise(getActivity(), id, null, 0, false, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int errorCode, String msg, BaseBean obj) {

                if (200 == errorCode) {
                    // When the helper check on msg is false, a local string is shown (cancel or
                    // success, chosen by isLiked); otherwise the server message is shown.
                    ToastUtils.showToast(
                            getActivity(),
                            !JsonUtils.checkStringIsNull(msg) ? getString(Res.getStringID(isLiked == 1 ? "cancel_prised_ok"
                                    : "prised_ok")) : msg);
                    // The old count is written first and showPrised then writes the new one; for
                    // example, 4 is shown and then replaced by 5 after the increment.
                    tv_like_count.setText(String.valueOf(like_count));
                    if (1 != isLiked) {
                        // 图片添加 +1 动画
                        mGoodView.setImage(Res.getMipMapID("addone"));
                        mGoodView.show(getView(view,Res.getWidgetID("image_like")));
                        image_like.setImageResource(Res.getMipMapID("icon_like_on"));
                        like_count++;
                        showPrised();
                        isLiked = 1;
                    }
                } else {
                    ToastUtils
                            .showToast(
                                    getActivity(),
                                    !JsonUtils.checkStringIsNull(msg) ? getString(Res.getStringID("prised_no")) : msg);
                }
            }
        });
    }

    /**
     * Shows the like badge with the current count when it is above 0; it never hides the badge.
     */
    private void showPrised(){
        if(like_count > 0){
            tv_like_count.setVisibility(View.VISIBLE);
            tv_like_count.setText(String.valueOf(like_count));
        }
    }

    /**
     * Needs a logged-in user (request code 1000), then adds the set to favourites when isFavourite
     * is 0 and removes it otherwise; nothing happens before the set loads.
     */
    private void fav(){
        if (!Configs.isLogin(getActivity(), 1000)) {
            return;
        }
        if (null != imageInfo) {
            if (imageInfo.isFavourite == 0) {
                HomBiz.getInstance().collection(getActivity(),id,0, listener);
            } else {// 如果收藏了则取消收藏
                cancalCollect();
            }
        }
    }

    /**
     * Handles the reply to adding a favourite. On code 200 it sets the activity result from the
     * old flag, then flips the flag, so this order must stay. The server message is toasted for
     * every result.
     */
    OnHttpRequestListener listener = new OnHttpRequestListener() {

        @Override
        public void onResult(int errorCode, String msg, Object obj) {
            if (200 == errorCode) {
                // RESULT_OK means the set was just favourited and RESULT_CANCELED means it was
                // not; this needs the fragment to still be attached, because getActivity is used
                // here.
                getActivity().setResult(
                        imageInfo.isFavourite == 0 ? Activity.RESULT_OK
                                : Activity.RESULT_CANCELED);
                if (imageInfo.isFavourite == 0)
                    imageInfo.isFavourite = 1;
                else
                    imageInfo.isFavourite = 0;
            }
            ToastUtils.showToast(getActivity(), msg);
        }
    };

    /**
     * Reused id list; it is cleared before each removal so only this set's id is sent.
     */
    ArrayList<String> globalIds=new ArrayList<String>();
    private void cancalCollect(){
        globalIds.clear();
        globalIds.add(id);
        // Removes the favourite; the flag goes back to 0 only on code 200, and the message is
        // shown in every case.
        MeBiz.getInstance().deleteRecord(getActivity(), 3,globalIds,new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int errorCode, String msg, BaseBean obj) {
                ToastUtils.toast(getActivity(), msg);
                if (errorCode == 200) {
                    imageInfo.isFavourite = 0;
                }
            }
        });
    }

    ReplyDialog replyDialog;

    private KeyboardWatcher keyboardWatcher;

    /**
     * A new dialog is created on each tap and replaces the field, so the keyboard watcher always
     * dismisses the latest one.
     */
    private void showReplyDialog() {
        replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {

            }
        });
        replyDialog.globalId = id;
        replyDialog.show();
    }

    /**
     * Each call flips full-screen mode: the top bar, caption panel and reply bar are hidden
     * together when isShowScreen becomes true and shown again when it becomes false.
     */
    private void showHideDesc() {
        isShowScreen = !isShowScreen;
        top.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
        contentlayout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
        reply_layout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // The isDestory flag makes sure the leave event is recorded at most once; because it is
        // public, setting it to true beforehand skips the record.
        if (!isDestory) {
            isDestory = true;
            BehaviourUtil.collectBehaviour(getActivity(), id, 10, 0L, "", 2, 0, 0, 0);
        }
        super.onDestroy();
    }
    public boolean isDestory = false;
}
