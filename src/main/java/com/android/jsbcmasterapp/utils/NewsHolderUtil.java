/*
 * Binding helpers for news list rows. The image helpers come in two families. Those that take the
 * Drawee-based view build a Fresco request with an optional placeholder, circle crop and decode
 * size, while those that take the plain image view load through Glide. Both families skip
 * finishing activities and blank the image when the address is empty or the saved no-picture
 * setting is on. The text helpers show or hide the source, time, read count and badge views from
 * bean fields and global app settings, and they recolour views for the grey-out flag. The
 * remaining helpers handle edit-mode checkboxes, divider height, de-duplicating paged results and
 * building upload keys.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import demo.android.com.devlib.utils.DevConfig;

/**
 * 列表条目的公共显示逻辑：图片、来源、时间、阅读数、角标、编辑选择、分隔线等
 */
public class NewsHolderUtil {

    /**
     * 默认图（加载中 / 失败 / 无图模式）
     */
    private static final String DEFAULT_IMAGE = "img_default";

    /**
     * 列表小图的解码尺寸（像素），大图按屏幕宽度解码
     */
    private static final int SMALL_IMAGE_WIDTH = 480;
    private static final int SMALL_IMAGE_HEIGHT = 360;

    // ------------------------------------------------------------------ 图片（Fresco 控件）

    /**
     * 条目的图片（可为动图）：第一张缩略图，没有时用封面
     *
     * @param isShowDefault 是否显示默认图（加载中 / 失败）
     */
    public static void showGifImage(Context context, ItemGifColorFilterImageView imageView, NewsListBean bean, boolean isShowDefault) {
        // Takes the row image from getImageUrl and decodes it at full size, because zero width and
        // height skip resizing.
        showFresco(context, imageView, getImageUrl(bean), isShowDefault, false, 0, 0);
    }

    /**
     * 按地址显示图片
     *
     * @param isShowDefault 是否显示默认图
     * @param isCircle      是否裁成圆形
     */
    public static void showImage(Context context, ItemGifColorFilterImageView imageView, String url, boolean isShowDefault, boolean isCircle) {
        showFresco(context, imageView, url, isShowDefault, isCircle, 0, 0);
    }

    /**
     * 列表大图（按屏幕宽度解码）
     */
    public static void showListBigImage(Context context, ItemGifColorFilterImageView imageView, String url, boolean isShowDefault, boolean isCircle) {
        // Decodes at screen width with a 4:3 height, so 1080 px wide gives a 1080 x 810 request; a
        // null context yields 0 and therefore no resizing.
        int width = context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
        showFresco(context, imageView, url, isShowDefault, isCircle, width, width * 3 / 4);
    }

    /**
     * 列表小图（缩小解码，节省内存）
     */
    public static void showListSmallImage(Context context, ItemGifColorFilterImageView imageView, String url, boolean isShowDefault, boolean isCircle) {
        // Uses a fixed 480 x 360 decode size whatever the screen size.
        showFresco(context, imageView, url, isShowDefault, isCircle, SMALL_IMAGE_WIDTH, SMALL_IMAGE_HEIGHT);
    }

    /**
     * 轮播图。加载完成后控件的 picLoadListener 收到图片（"colorbg" 样式据此取主色）
     *
     * @param moduleName 所在栏目样式
     */
    public static void showBannerImage(Activity activity, ItemGifColorFilterImageView imageView, String url, boolean isShowDefault,
                                       boolean isCircle, String moduleName) {
        int width = activity == null ? 0 : activity.getResources().getDisplayMetrics().widthPixels;
        // Requests a square decode at screen width, for example 1080 x 1080.
        showFresco(activity, imageView, url, isShowDefault, isCircle, width, width);
    }

    private static void showFresco(Context context, ItemGifColorFilterImageView imageView, String url, boolean isShowDefault,
                                   boolean isCircle, int width, int height) {
        // Returns before touching the view when the host activity is finishing or destroyed;
        // contexts that are not activities always pass this check.
        if (imageView == null || isDestroyed(context)) {
            return;
        }
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if (hierarchy != null) {
            // The placeholder and the failure image use the same resource; a resource lookup that
            // gives 0 or less clears both, just as isShowDefault false does.
            int defaultId = isShowDefault ? Res.getMipMapID(DEFAULT_IMAGE) : 0;
            if (defaultId > 0) {
                hierarchy.setPlaceholderImage(defaultId, ScalingUtils.ScaleType.CENTER_CROP);
                hierarchy.setFailureImage(defaultId, ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                hierarchy.setPlaceholderImage(null);
                hierarchy.setFailureImage(null);
            }
            if (isCircle) {
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            }
        }
        // Because of the trim, an address that holds only whitespace counts as empty.
        String imageUrl = url == null ? null : url.trim();
        if (TextUtils.isEmpty(imageUrl) || isNoPicMode(context)) {
            // Dropping the controller means a recycled view does not keep the previous row's
            // image.
            imageView.setController(null);
            return;
        }
        // toUri turns a leading slash into a file URI, so absolute local paths load the same way
        // as network addresses.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(toUri(imageUrl));
        // Resize options are set only when both sizes are positive; otherwise the image decodes at
        // its natural size.
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = requestBuilder.build();
        // Passing the old controller lets Fresco reuse it for the new request, and animated images
        // such as GIFs start playing once they load.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
    }

    // ------------------------------------------------------------------ 图片（普通 ImageView）

    /**
     * 条目的图片：第一张缩略图，没有时用封面
     */
    public static void showImage(Context context, ItemColorFilterImageView imageView, NewsListBean bean, boolean isShowDefault) {
        // Picks the image in the same order as the Fresco variant: thumbnail, then cover, then raw
        // image address.
        showGlide(context, imageView, getImageUrl(bean), isShowDefault);
    }

    /**
     * 条目右侧的图片（thumbnailsJson1 的第一张）
     */
    public static void showRightImage(Context context, ItemColorFilterImageView imageView, NewsListBean bean, boolean isShowDefault) {
        String url = null;
        // Takes the first entry of the second thumbnail list as it is; if that entry is empty,
        // showGlide treats it as no image.
        if (bean != null && bean.thumbnailsJson1 != null && !bean.thumbnailsJson1.isEmpty()) {
            url = bean.thumbnailsJson1.get(0);
        }
        showGlide(context, imageView, url, isShowDefault);
    }

    /**
     * 按地址显示图片，地址为空时显示默认图（isShowDefault 时）
     */
    public static void showPicWithUrl(Context context, String url, ItemColorFilterImageView imageView, boolean isShowDefault) {
        showGlide(context, imageView, url, isShowDefault);
    }

    private static void showGlide(Context context, ImageView imageView, String url, boolean isShowDefault) {
        // Unlike showFresco, a null context also stops here, because Glide needs a context to bind
        // the request.
        if (imageView == null || context == null || isDestroyed(context)) {
            return;
        }
        int defaultId = isShowDefault ? Res.getMipMapID(DEFAULT_IMAGE) : 0;
        String imageUrl = url == null ? null : url.trim();
        // Clearing cancels any load still running for this view, so a late result for a recycled
        // row cannot overwrite the default image set next.
        if (TextUtils.isEmpty(imageUrl) || isNoPicMode(context)) {
            Glide.with(context).clear(imageView);
            if (defaultId > 0) {
                imageView.setImageResource(defaultId);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        RequestBuilder<?> builder = Glide.with(context).load(imageUrl);
        // The same resource serves as both the placeholder and the error image, and only when the
        // lookup finds one.
        if (defaultId > 0) {
            builder = builder.placeholder(defaultId).error(defaultId);
        }
        builder.into(imageView);
    }

    /**
     * The order of preference is the first thumbnail if it is non-empty, then articleCover, then
     * imageUrl, which may itself be null or empty.
     */
    private static String getImageUrl(NewsListBean bean) {
        if (bean == null) {
            return null;
        }
        if (bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty() && !TextUtils.isEmpty(bean.thumbnailsJson.get(0))) {
            return bean.thumbnailsJson.get(0);
        }
        if (!TextUtils.isEmpty(bean.articleCover)) {
            return bean.articleCover;
        }
        return bean.imageUrl;
    }

    private static Uri toUri(String url) {
        // An address starting with a slash is treated as an absolute file path, so /sdcard/a.jpg
        // becomes a file URI; anything else is parsed as given.
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    private static boolean isDestroyed(Context context) {
        // Only an activity can report that it is finishing, so any other context is treated as
        // alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * 无图模式（设置 "nopic" 为 1）下不加载网络图片
     */
    private static boolean isNoPicMode(Context context) {
        // Reads the saved int setting "nopic" on every call with a default of 0, so a change takes
        // effect on the next bind.
        return context != null && Utils.obtainIntData(context, "nopic", 0) == 1;
    }

    // ------------------------------------------------------------------ 文字

    /**
     * 来源：articleFrom，没有时用发布号名称；都没有时隐藏
     */
    public static void showSource(TextView textView, NewsListBean bean) {
        if (textView == null) {
            return;
        }
        String source = null;
        if (bean != null) {
            // articleFrom wins, and the publisher title is used only when articleFrom is empty and
            // a publisher is attached.
            source = bean.articleFrom;
            if (TextUtils.isEmpty(source) && bean.publisher != null) {
                source = bean.publisher.title;
            }
        }
        if (TextUtils.isEmpty(source)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(source);
        }
    }

    /**
     * 发布时间（相对时间，如“3小时前”）：应用设置 isShowPublishTime 为 1 且有时间时显示
     */
    public static void showPublishTime(TextView textView, NewsListBean bean) {
        if (textView == null) {
            return;
        }
        // The view is hidden when the bean is missing, when the time is zero or negative, or when
        // the global flag is anything other than 1; otherwise the raw number is passed to Utils as
        // a string for formatting.
        if (bean == null || bean.publishTime <= 0 || AppSettingConfig.isShowPublishTime != 1) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(Utils.getTimeValueForNews(String.valueOf(bean.publishTime)));
    }

    /**
     * 阅读数：应用设置 isShowReadCount 为 1 且阅读数大于 0 时显示，过万显示为“1.2万”
     */
    public static void showReadCount(LinearLayout layout, TextView textView, NewsListBean bean) {
        // The container layout and the text follow the same flag, so the icon area and the number
        // hide together.
        boolean show = bean != null && bean.viewCount > 0 && AppSettingConfig.isShowReadCount == 1;
        if (layout != null) {
            layout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (textView == null) {
            return;
        }
        // The text is cleared as well as hidden, so a recycled row keeps no old count.
        if (!show) {
            textView.setText("");
            return;
        }
        long count = bean.viewCount;
        // Counts from 10000 upward are shown in units of ten thousand with one decimal, so 12345
        // becomes 1.2万 while 9999 stays 9999; Locale.CHINA fixes the decimal separator as a dot.
        if (count >= 10000) {
            textView.setText(String.format(Locale.CHINA, "%.1f万", count / 10000.0));
        } else {
            textView.setText(String.valueOf(count));
        }
    }

    /**
     * 角标（如“专题”“直播”）：有文字时显示。问政工单按状态着色：2（未通过）为灰色，其他为主题色
     */
    public static void setFooter(Context context, String footer, TextView textView, int status) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(footer)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(footer);
        // Status 2 and the grey-out flag both give the light source colour, and any other status
        // uses the configured line colour.
        if (status == 2 || isFilter()) {
            textView.setTextColor(Res.getColor("list_news_source_light"));
        } else {
            textView.setTextColor(AppSettingConfig.getsLineColor());
        }
    }

    /**
     * 角标：有文字时显示
     */
    public static void setFooterCommon(String footer, TextView textView) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(footer)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(footer);
        }
    }

    /**
     * 按置灰开关设置背景与文字颜色
     *
     * @param normalBg    正常背景
     * @param normalColor 正常文字颜色
     * @param filterBg    置灰时背景
     * @param filterColor 置灰时文字颜色
     */
    public static void setFooterFilterColor(TextView textView, int normalBg, int normalColor, int filterBg, int filterColor) {
        if (textView == null) {
            return;
        }
        if (isFilter()) {
            textView.setBackgroundResource(filterBg);
            textView.setTextColor(filterColor);
        } else {
            textView.setBackgroundResource(normalBg);
            textView.setTextColor(normalColor);
        }
    }

    /**
     * 按置灰开关设置背景
     */
    public static void setBackgroundFilterColor(TextView textView, int normalBg, int filterBg) {
        if (textView != null) {
            textView.setBackgroundResource(isFilter() ? filterBg : normalBg);
        }
    }

    private static boolean isFilter() {
        // Grey-out mode is on when either the image view flag or the library config flag is set.
        return ColorFilterImageView.isFilter || DevConfig.isFilter;
    }

    // ------------------------------------------------------------------ 列表

    /**
     * 编辑模式的选择框：bean.isVisible 时显示，勾选状态记在 bean.isSelected，变化时通知 listener
     */
    public static void setCheckedLogic(CheckBox checkBox, final NewsListBean bean, final CheckAllChooseListener listener) {
        if (checkBox == null || bean == null) {
            return;
        }
        checkBox.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
        // 先去掉旧监听，避免复用条目时改动上一个 bean
        checkBox.setOnCheckedChangeListener(null);
        // The saved state is restored while no listener is attached, so the restore neither
        // changes the bean nor fires checkAllChoose.
        checkBox.setChecked(bean.isSelected);
        // Each tap writes the new state into this bean and reports the new value to the listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.isSelected = isChecked;
                if (listener != null) {
                    listener.checkAllChoose(isChecked);
                }
            }
        });
    }

    /**
     * 条目分隔线：0.5dp（至少 1 像素）
     */
    public static void setDividerHeight(Context context, View divider) {
        if (context == null || divider == null) {
            return;
        }
        // On a low-density screen 0.5 dp can convert to 0 px, and the max keeps the line at least
        // one pixel tall.
        int height = Math.max(1, Utils.dip2px(context, 0.5f));
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        // Without layout params the height stays as it was laid out, but the divider is still made
        // visible.
        if (params != null) {
            params.height = height;
            divider.setLayoutParams(params);
        }
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * 新一页数据：加载更多时去掉已在列表中的条目（按 globalId）
     *
     * @return 去重后的新数据；newList 为 null 时为 null
     */
    public static ArrayList<NewsListBean> setRefreshData(boolean isMore, ArrayList<NewsListBean> oldList, ArrayList<NewsListBean> newList) {
        if (newList == null) {
            return null;
        }
        // A refresh, or an empty or missing old list, returns newList itself without filtering.
        if (!isMore || oldList == null || oldList.isEmpty()) {
            return newList;
        }
        // For example, old ids {a, b} and new beans [b, c, null, one with no id] give [c, the one
        // with no id]: nulls are dropped and beans without a globalId are always kept.
        Set<String> ids = new HashSet<>();
        for (NewsListBean bean : oldList) {
            if (bean != null && !TextUtils.isEmpty(bean.globalId)) {
                ids.add(bean.globalId);
            }
        }
        ArrayList<NewsListBean> result = new ArrayList<>();
        for (NewsListBean bean : newList) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.isEmpty(bean.globalId) || !ids.contains(bean.globalId)) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 七牛上传的文件名：类型目录/日期/随机名.扩展名，如 image/20240101/xxxx.jpg
     *
     * @param fileType 1 图片，2 视频，3 音频
     */
    public static String getQiNiuKey(String filePath, int fileType) {
        String folder;
        // Any type other than 2 or 3, including 1, is filed under image.
        switch (fileType) {
            case 2:
                folder = "video";
                break;
            case 3:
                folder = "audio";
                break;
            default:
                folder = "image";
                break;
        }
        String extension = "";
        if (!TextUtils.isEmpty(filePath)) {
            // The extension comes only from the last path segment and is lowercased, so
            // /x/Photo.JPG gives .jpg; a name with no dot or ending in a dot gets no extension,
            // and a dot in a folder name is ignored.
            String name = filePath.substring(filePath.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1) {
                extension = name.substring(dot).toLowerCase(Locale.ROOT);
            }
        }
        // The date folder follows the device clock and the default time zone.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // The random part is the 32-character MD5 hex of the path, the current millis and a random
        // UUID, so repeated uploads of one file get distinct keys.
        String name = MD5.Md5(filePath + System.currentTimeMillis() + UUID.randomUUID());
        return folder + "/" + date + "/" + name + extension;
    }
}
