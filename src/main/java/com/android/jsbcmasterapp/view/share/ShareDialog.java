/*
 * Shows a share menu pinned to the bottom of the screen. Its entries come from three parallel
 * string arrays holding an index, an icon and a text. onCreate removes entries according to
 * HomBiz.sharePlatform and the public flags, then splits the rest into two horizontal RecyclerView
 * rows by index. A tapped entry reaches sharePlatformSelect, which either passes title, content,
 * URL and image to a JSBCPlatForm or runs a local action such as poster, font size, shortcut, copy
 * link or report. Platform results go through platformActionListener into handler, which clears
 * the cached bitmap or retries, then reports a code to onShareListener.
 */
package com.android.jsbcmasterapp.view.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.PosterActivity;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ShortCutUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;
import com.android.jsbcmasterapp.view.ReportDialog;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.platforms.JSBCPlatForm;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ren.solid.skinloader.base.SkinBaseDialog;

/**
 * Passed to both row adapters as their SharePlatformSelectListener, so a tap in either row comes
 * back to sharePlatformSelect. Public fields read in onCreate (isPost, isMyPost, isNewLive,
 * isNeedReresh, isGraffiti, filterPlatform, flag_screen, IsFavourited) must be set before the
 * first show().
 */
public class ShareDialog extends SkinBaseDialog implements View.OnClickListener, SharePlatformSelectListener {
    public String title, content;
    public String shareUrl;
    public String webUrl;
    public boolean showOtherlayout = true;
    /**
     * When true, the poster screen opened from index 4 receives content rather than title as its
     * "title" extra.
     */
    public boolean showOtherlayoutHaibao = false;
    public boolean showOtherCopyLink = false;
    /**
     * Parallel lists: position p in iconRes, textRes and indexRes describes one menu entry. They
     * are always removed from together so the three lists stay aligned.
     */
    private List<String> iconRes = new ArrayList<>();
    private List<String> textRes = new ArrayList<>();
    private List<String> indexRes = new ArrayList<>();

    /**
     * First-row lists (index below 5) and second-row lists (the rest), rebuilt by addListData and
     * handed to the adapters by reference.
     */
    private List<String> iconUpRes = new ArrayList<>();
    private List<String> textUpRes = new ArrayList<>();
    private List<String> indexUpRes = new ArrayList<>();
    private List<String> iconDownRes = new ArrayList<>();
    private List<String> textDownRes = new ArrayList<>();
    private List<String> indexDownRes = new ArrayList<>();
    private Context mContext;

    SharePlatfromAdapter adapter, featureAdapter;
    public ReportDialog reportDialog;
    /**
     * globalId and postId are copied onto the ReportDialog opened from index 10.
     */
    public String globalId = "";
    public int postId;
    public boolean isPost = false;//是否帖子
    public boolean isMyPost = false;//是否自己的帖子
    public int articleType;//分享文章类型，用于生成快捷方式
    public String moduleName;//分享文章所属模块，用于生成首页快捷方式
    public TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener;
    public OnShareListener onShareListener;

    private boolean flag_collage;
    /**
     * Set only by the isOnlyShareImg constructor; when true, shares go through shareImg instead of
     * the text share(String).
     */
    private boolean isOnlyShareImg;
    public String shareImgUrl;// 分享图片地址
    /**
     * When non-null, preferred over shareImgUrl as the image for a text share and used as the
     * image for an image-only share; handler recycles it and clears it after a success message.
     */
    public Bitmap bitmap;
    public boolean flag;
    private boolean flag_video;
    public String docFrom;
    public boolean isGraffiti = false;//是否是涂鸦文章
    public boolean isNewLive = false;//是否是新直播
    private String screen_id;//文章快捷方式用，id
    private String screen_title;//文章快捷方式用，标题
    private String screen_photoUrl;//文章快捷方式用，封面图
    private Activity activity;//文章快捷方式用
    private String createActivity = "";//文章快捷方式创建的界面
    public String topic = "";
    private RecyclerView featureplatform_listview;
    private RecyclerView sahreplatform_listview;
    public String poster;

    public int IsFavourited;
    public int isFavourite;

    public static final String SHARE_SINA = "SinaWeibo";
    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_WECHAT = "Wechat";
    public static final String SHARE_WECHATMOMENTS = "WechatMoments";
    /**
     * Index numbers to remove before the rows are split; read in initShrePlatform during onCreate,
     * so setting it after the first show has no effect.
     */
    public int[] filterPlatform;
    /**
     * Index 5 is kept in the menu only when this is true.
     */
    public boolean isNeedReresh;
    /**
     * Set true once the Weibo image download finishes, and reset to false when handler gets a
     * success message.
     */
    private boolean isDownloadSharePic;

    /**
     * Each constructor uses the bottom dialog style and runs initShareContent, so empty title,
     * content or URL fall back to defaults the same way whichever constructor is used.
     */
    public ShareDialog(Context context, String title, String content, String shareImgUrl, String shareUrl,
                       boolean flag, String docFrom) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.flag = flag;
        this.docFrom = docFrom;
    }


    public ShareDialog(Context context, String title, String content, String shareImgUrl, String shareUrl, boolean flag,
                       boolean flag_collage, boolean flag_video) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));

        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.flag = flag;
        this.flag_collage = flag_collage;
        this.flag_video = flag_video;
    }

    public ShareDialog(Context context, String title, String content, String shareImgUrl, String shareUrl, boolean flag,
                       boolean flag_collage, boolean flag_video, String docFrom, String poster) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));

        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.flag = flag;
        this.flag_collage = flag_collage;
        this.flag_video = flag_video;
        this.docFrom = docFrom;
        this.poster = poster;
    }

    public ShareDialog(Context context, String title, String content, String shareImgUrl, String shareUrl,
                       String docFrom, String poster, boolean flag_video) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));

        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.docFrom = docFrom;
        this.poster = poster;
        this.flag_video = flag_video;
    }

    /**
     * Only constructor that sets isOnlyShareImg; dialogs built with the others share text, link
     * and image through share(String).
     */
    public ShareDialog(Context context, boolean isOnlyShareImg, String title, String content, String shareImgUrl,
                       String shareUrl) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.isOnlyShareImg = isOnlyShareImg;
    }

    private void initShareContent(Context context, String title, String content, String shareImgUrl, String shareUrl) {
        mContext = context;
        // The given title is kept only when JsonUtils.checkStringIsNull returns true for it;
        // otherwise the app name is used. Content and shareUrl follow the same rule, with shareUrl
        // falling back to ShareUtils.DEFAULT_SHARE_URL.
        this.title = !JsonUtils.checkStringIsNull(title) ? context.getString(R.string.app_name) : title;
        this.content = !JsonUtils.checkStringIsNull(content) ? context.getString(R.string.app_name) : content;
        this.shareImgUrl = shareImgUrl;
        this.shareUrl = !JsonUtils.checkStringIsNull(shareUrl) ? ShareUtils.DEFAULT_SHARE_URL : shareUrl;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(Res.getLayoutID("share_dialog"));
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        // Full screen width with height fitted to the content, so the sheet spans the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initViews();
        initListener();
    }

    /**
     * Builds the menu in a fixed order: load and pre-filter the arrays, drop entries by server
     * codes and flags, split into rows, then attach adapters. Filtering after addListData would
     * not reach the row lists.
     */
    private void initViews() {
        initShrePlatform();

        // Server platform codes 1, 2 and 3 stand for WeChat (menu indices 0 and 1), QQ (2) and
        // Weibo (3); a missing code removes those entries.
        if (!HomBiz.sharePlatform.contains(1)) {
            //微信
            filterSharePlatform(0);
            //微信朋友圈
            filterSharePlatform(1);
        }
        if (!HomBiz.sharePlatform.contains(2)) {
            //qq
            filterSharePlatform(2);
        }
        if (!HomBiz.sharePlatform.contains(3)) {
            //微博
            filterSharePlatform(3);
        }
        if (!isNeedReresh) {
            filterSharePlatform(5);
        }

        //举报
        if (isPost) {
            filterSharePlatform(6);
            filterSharePlatform(7);
            if (isMyPost) {
                filterSharePlatform(10);
            } else {
                filterSharePlatform(11);
            }
        } else {
            filterSharePlatform(11);
        }

        // Applied after the post rules; removing an index that is already gone is a no-op in
        // filterSharePlatform.
        if (isNewLive) {
            filterSharePlatform(6);
            filterSharePlatform(7);
            filterSharePlatform(9);
            filterSharePlatform(10);
        }


        addListData();

        sahreplatform_listview = (RecyclerView)findViewById(Res.getWidgetID("shareplatform_listview"));
        ViewTool.setListviewStyleHorizontal(mContext,sahreplatform_listview);
        adapter = new SharePlatfromAdapter(mContext);
        adapter.sharePlatformSelectListener = ShareDialog.this;
        // The adapter gets the same list objects, so clearing or refilling them in addListData
        // changes what the adapter sees.
        adapter.iconRes = iconUpRes;
        adapter.textRes = textUpRes;
        adapter.indexRes = indexUpRes;
        adapter.IsFavourited = IsFavourited;
        sahreplatform_listview.setAdapter(adapter);

        // Graffiti articles get no second-row adapter, so entries with index 5 or above are not
        // shown for them.
        if (!isGraffiti) {
            featureplatform_listview = (RecyclerView)findViewById(Res.getWidgetID("featureplatform_listview"));
            ViewTool.setListviewStyleHorizontal(mContext,featureplatform_listview);
            featureAdapter = new SharePlatfromAdapter(mContext);
            featureAdapter.sharePlatformSelectListener = ShareDialog.this;
            featureAdapter.iconRes = iconDownRes;
            featureAdapter.textRes = textDownRes;
            featureAdapter.indexRes = indexDownRes;
            featureAdapter.IsFavourited = IsFavourited;
            featureplatform_listview.setAdapter(featureAdapter);
        }
    }


    /**
     * The three resource arrays must have the same length and order, since entry i of each is
     * treated as one menu item.
     */
    private void initShrePlatform() {

        String[] indexs = Res.getStringArray("share_platform_indexs");
        indexRes.addAll(Arrays.asList(indexs));
        String[] icons = Res.getStringArray("share_platform_icons");
        iconRes.addAll(Arrays.asList(icons));
        String[] texts = Res.getStringArray("share_platform_texts");
        textRes.addAll(Arrays.asList(texts));
        //过滤平台
        if (filterPlatform != null && filterPlatform.length >0){
            for (int i : filterPlatform) {
                filterSharePlatform(i);
            }
        }

    }


    /**
     * Looks up the first entry whose index string equals i and removes it from all three lists.
     * Because the lookup is by value, a later call can still find an index after earlier removals
     * shifted positions.
     */
    private void filterSharePlatform(int i) {
        int p = indexRes.indexOf(String.valueOf(i));
        if (-1 != p) {
            iconRes.remove(p);
            textRes.remove(p);
            indexRes.remove(p);
        }
    }

    /**
     * Moves each entry into one of the two rows. The shortcut entry (index 8) is dropped first
     * unless flag_screen is true.
     */
    private void addListData() {
        //快捷方式仅在flag_screen时显示
        int p = indexRes.indexOf(String.valueOf(8));
        if (-1 != p && !flag_screen) {
            iconRes.remove(p);
            textRes.remove(p);
            indexRes.remove(p);
        }

        // Cleared first so that a second call does not add duplicate entries to the rows.
        iconUpRes.clear();
        textUpRes.clear();
        indexUpRes.clear();
        iconDownRes.clear();
        textDownRes.clear();
        indexDownRes.clear();
        //索引小于5的平台展示在第一行，其余展示在第二行
        for (int i = 0; i < iconRes.size(); i++) {
            // Example: remaining indices "0","1","4","7","9" give a first row of 0, 1, 4 and a
            // second row of 7, 9. A non-numeric index string makes Integer.valueOf throw
            // NumberFormatException.
            if (Integer.valueOf(indexRes.get(i)) < 5) {
                iconUpRes.add(iconRes.get(i));
                textUpRes.add(textRes.get(i));
                indexUpRes.add(indexRes.get(i));
            } else {
                iconDownRes.add(iconRes.get(i));
                textDownRes.add(textRes.get(i));
                indexDownRes.add(indexRes.get(i));
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int op);
    }

    public interface OnShareListener {
        void onShare(int what);
    }

    /**
     * Supplies the Activity, id, title and cover image URL used by createShortCut; without it the
     * shortcut entry only shows a toast.
     */
    public void setScreenParams(Activity activity, String screen_id, String screen_title, String screenPhoto) {
        this.activity = activity;
        this.screen_id = screen_id;
        this.screen_title = screen_title;
        this.screen_photoUrl = screenPhoto;
    }

    /**
     * Read in addListData, so it must be set before the first show for the shortcut entry to
     * appear.
     */
    public boolean flag_screen = false;

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // Shortcuts need the Activity from setScreenParams, both for the older shortcut call and
        // for the creating class name.
        if (activity == null) {
            ToastUtils.showLong(mContext, "当前页面无法使用此功能！");
            return;
        }
        createActivity = activity.getClass().getName();
        // The shortcut icon is the loaded cover bitmap. If loading fails or is cancelled, nothing
        // is created and the user gets no message.
        ImageLoader.getInstance().loadImage(screen_photoUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                // The saved "shortCut" value 0 marks the first use. The warning dialog is shown
                // and the shortcut is added only on confirm, which then saves 1 so later uses skip
                // the warning.
                if (Utils.obtainIntData(mContext, "shortCut", 0) == 0) {//首次创建快捷方式
                    GeneralNoticeSingleDialog generalNoticeSingleDialog = new GeneralNoticeSingleDialog(mContext, Res
                            .getString("shortCut_warning"));
                    generalNoticeSingleDialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {
                            // API 26 and above use the context-based helper; older versions pass
                            // the Activity to addShortcut.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ShortCutUtils.addShortCutAboveN(mContext, screen_id, screen_title, bitmap, articleType,
                                        moduleName);
                            } else {
                                ShortCutUtils.addShortcut(activity, screen_id, screen_title, bitmap, articleType,
                                        moduleName);
                            }
                            Utils.saveIntData(mContext, "shortCut", 1);
                        }
                    };
                    generalNoticeSingleDialog.show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ShortCutUtils.addShortCutAboveN(mContext, screen_id, screen_title, bitmap, articleType,
                                moduleName);
                    } else {
                        ShortCutUtils.addShortcut(activity, screen_id, screen_title, bitmap, articleType, moduleName);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public void sharePlatformSelect(int position) {
        // Cases use the same index numbers as the share_platform_indexs entries and
        // filterSharePlatform. Most cases dismiss this dialog after acting; 2 and 3 reach dismiss
        // through share.
        switch (position) {
            case 0:
                //微信
                share(SHARE_WECHAT, isOnlyShareImg);
                break;
            case 1:
                //微信朋友圈
                share(SHARE_WECHATMOMENTS, isOnlyShareImg);
                break;
            case 2:
                //qq
                checkPlatIsValid(SHARE_QQ);
                break;
            case 3:
                //微博
                checkPlatIsValid(SHARE_SINA);
                break;
            case 4:
                //海报分享
                mContext.startActivity(new Intent(mContext, PosterActivity.class).putExtra("title", showOtherlayoutHaibao || isPost ? content : title).putExtra("shareUrl", shareUrl)
                        .putExtra("docFrom", docFrom).putExtra("poster", shareImgUrl));
                // Saves "hide" under "newPoster" once the poster entry has been used.
                Utils.saveData(mContext, "newPoster", "hide");
                dismiss();
                break;
            case 5:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelect(5);
                }
                dismiss();
                break;
            case 6:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelect(5);
                }
                // Network state 0 shows a no-network toast; the listener has already been told
                // before this check.
                if (NetTools.getInstance().getNetworkState(getContext()) == 0){
                    ToastUtils.toast(getContext(),"无网络");
                }
                dismiss();
                break;
            case 7:
                //字体
                TextSizeSetDialog textSizeSetDialog = new TextSizeSetDialog(mContext);
                textSizeSetDialog.onTextSizeChangeListener = onTextSizeChangeListener;
                textSizeSetDialog.show();
                dismiss();
                break;
            case 8:
                //快捷方式
                createShortCut();
                dismiss();
                break;
            case 9:
                //复制链接
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                ToastUtils.showToast(mContext, Res.getString("copy_to_clipboard"));
                dismiss();
                break;
            case 10:
                //举报
                reportDialog = new ReportDialog(mContext);
                reportDialog.globalId = globalId;
                reportDialog.postId = postId;
                reportDialog.show();
                dismiss();
                break;
            case 11:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelect(11);
                }
                dismiss();
                break;
            // Index 12 only closes the dialog.
            case 12:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both the empty area and the cancel image close the dialog without sharing.
     */
    private void initListener() {
        //dialog关闭

        findViewById(R.id.emptyview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //取消
        findViewById(R.id.image_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public OnItemSelectListener onItemClickListener;


    /**
     * Turns platform callbacks into handler messages: -1 error, 0 success, 1 cancel, 2 share again
     * with the platform name in obj.
     */
    public JSBCPlatformActionListener platformActionListener = new JSBCPlatformActionListener() {

        @Override
        public void onComplete(JSBCPlatForm platform, int action, HashMap<String, Object> hashMap) {
            if (platform != null) {
                // Action 8 on success or error posts message 2, so handler runs the share again
                // for the same platform.
                if (action == 8) {
                    handler.obtainMessage(2, platform.getName()).sendToTarget();
                } else if (action == 9) {
                    // For action 9, WeChat and WeChat Moments post nothing; other platforms report
                    // success.
                    if (!(platform.getName().equals(SHARE_WECHAT) || platform.getName().equals(SHARE_WECHATMOMENTS))) {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onError(JSBCPlatForm platform, int action, Throwable throwable) {
            if (8 != action) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.obtainMessage(2, platform.getName()).sendToTarget();
            }

            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onCancel(JSBCPlatForm platform, int action) {
            // QQ cancellations post nothing, so onShareListener hears no cancel from QQ.
            if (!platform.getName().equals(SHARE_QQ)) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so messages run on the Looper of the
     * thread that built the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    break;
                case 0:
                    // After a success, the cached share bitmap is recycled and cleared, so a later
                    // share from this dialog falls back to shareImgUrl or the app icon.
                    isDownloadSharePic = false;
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    break;
                case 1:
                    break;
                case 2://重新分享
                    share(msg.obj.toString(), isOnlyShareImg);
                    break;
            }
            // Every code except 2 is passed to onShareListener; a retry is not reported as a
            // result.
            if (onShareListener != null && 2 != msg.what) {
                onShareListener.onShare(msg.what);
            }
            super.handleMessage(msg);
        }
    };

    private void checkPlatIsValid(String plat) {
        share(plat, isOnlyShareImg);
    }

    /**
     * 是否只分享图片
     *
     * @param plat        平台
     * @param isOnlyShare 是否只分享图片
     */
    private void share(String plat, boolean isOnlyShare) {
        if (isOnlyShare) {
            shareImg(plat); //分享图片
        } else {
            share(plat); //分享文字
        }
    }

    /**
     * Configures the platform for a link share (share type 4) and starts it, then logs a behaviour
     * record and dismisses. If no platform is found, it only dismisses.
     */
    private void share(String plat) {
        JSBCPlatForm platFrom = JSBCSharePlatform.getInstance().getPlatForm(plat);
        if (platFrom != null) {
            platFrom.setActivity(mContext);
            platFrom.setShareType(4);
            if (SHARE_SINA.equals(platFrom.getName())) {
                //微博
                if (JsonUtils.checkStringIsNull(shareImgUrl)) {
                    // Example: an image URL ending in "/img/cover.PNG" gives Const.APP_TEMP +
                    // "/cover.jpg", since substring keeps the slash and the extension is replaced.
                    String fileName = Const.APP_TEMP + shareImgUrl.substring(shareImgUrl.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg");
                    File file = new File(fileName);
                    if (!file.exists()) {
                        // First use of this image: show a progress dialog and download it; the
                        // callbacks close the progress dialog and either share again or dismiss.
                        final ProgressDialog dialog = ProgressDialog.show(mContext, null, mContext.getString(Res.getStringID("loading")));
                        dialog.show();
                        ImageLoader.getInstance().loadImage(shareImgUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Cast assumes mContext is an Activity; the progress dialog is
                                // dismissed only while that Activity is still running.
                                if (mContext != null && !((Activity) mContext).isFinishing()) {
                                    dialog.dismiss();
                                }
                                dismiss();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    Utils.createFile(mContext, loadedImage, Const.APP_TEMP, imageUri.substring(imageUri.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg"));
                                }
                                if (mContext != null && !((Activity) mContext).isFinishing()) {
                                    dialog.dismiss();
                                }
                                isDownloadSharePic = true;
                                // Shares again only if the saved file now exists, and that second
                                // call takes the file-exists branch. A failed save ends in dismiss
                                // instead of a loop.
                                if (file.exists()) {
                                    share(plat);
                                } else {
                                    dismiss();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                if (mContext != null && !((Activity) mContext).isFinishing()) {
                                    dialog.dismiss();
                                }
                                dismiss();
                            }
                        });
                        // Returns early so nothing is shared or logged before the download
                        // finishes.
                        return;
                    } else {
                        platFrom.setImagePath(file.getPath());
                    }
                } else {
                    // With no image URL, the app icon is written to a fixed temp file and used as
                    // the Weibo image.
                    String filePath = Utils.createFile(mContext, Res.getMipMapID("app_icon"), Const.APP_TEMP, "jsapp_share_pic.jpg");
                    platFrom.setImagePath(filePath);
                }

                String shareNewUrl;
                // webUrl is used when checkStringIsNull returns true for it; otherwise shareUrl.
                if (JsonUtils.checkStringIsNull(this.webUrl)) {
                    shareNewUrl = this.webUrl;
                } else {
                    shareNewUrl = shareUrl;
                }

                // With the Weibo app installed, the link is appended to the title as plain text;
                // otherwise title and URL are passed separately.
                if (isInstantSina(mContext)) {
                    //安装了新浪微博
                    platFrom.setText(title + shareNewUrl);
                } else {
                    //未安装新浪微博
                    platFrom.setText(title);
                    platFrom.setUrl(shareNewUrl);
                }
            } else {
                // Other platforms get content as text, the webUrl-or-shareUrl link, and shareUrl
                // as the WeChat page. The image is chosen in order: bitmap, then shareImgUrl, then
                // the app icon.
                platFrom.setText(content);
                String shareNewUrl = JsonUtils.checkStringIsNull(this.webUrl) ? this.webUrl : shareUrl;
                platFrom.setUrl(shareNewUrl);
                platFrom.setWxPager(shareUrl);

                if (null != bitmap) {
                    platFrom.setImageBitmap(bitmap);
                } else if (!TextUtils.isEmpty(shareImgUrl)) {
                    platFrom.setImageUrl(shareImgUrl);
                } else {
                    platFrom.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), Res.getMipMapID("app_icon")));
                }
            }
            platFrom.setTitle(title);
            platFrom.setPlatformActionListener(platformActionListener);
            platFrom.share();

            // baseId stays empty unless the host context is a BaseCompatActivity.
            String baseId = "";
            if (mContext instanceof BaseCompatActivity) {
                baseId = ((BaseCompatActivity) mContext).baseId;
            }
            // Log share type: 0 WeChat, 1 Moments, 2 QQ, 3 for Weibo and any other platform. It is
            // recorded right after share() starts, before any result callback.
            int shareType = 3;
            if (SHARE_WECHAT.equals(platFrom.getName())) {
                shareType = 0;
            } else if (SHARE_WECHATMOMENTS.equals(platFrom.getName())) {
                shareType = 1;
            } else if (SHARE_QQ.equals(platFrom.getName())) {
                shareType = 2;
            }
            BehaviourUtil.collectBehaviour(mContext, baseId, 0, 0L, "", 11, 0, 0, 0, shareType, shareUrl, title);
        }
        dismiss();
    }

    /**
     * Image-only share: no link text is built, and the dialog is dismissed whether or not a
     * platform was found.
     */
    private void shareImg(String plat) {
        JSBCPlatForm platFrom = JSBCSharePlatform.getInstance().getPlatForm(plat);
        if (platFrom != null) {
            platFrom.setActivity(mContext);
            // Weibo with the app installed gets the title and shareImgUrl as the image path, and
            // no URL.
            if (SHARE_SINA.equals(platFrom.getName()) && isInstantSina(mContext)) {
                //装了新浪微博 直接分享文字图片，不做url跳转设置
                platFrom.setText(title);
                platFrom.setImagePath(shareImgUrl);
            } else {
                //其他情况 分享图片，设置跳转url和pager
                platFrom.setText(SHARE_SINA.equals(platFrom.getName()) ? title : null);
                platFrom.setShareType(2);
                platFrom.setImageBitmap(bitmap);
                platFrom.setWxPager(ShareUtils.DEFAULT_SHARE_URL);
                platFrom.setUrl(ShareUtils.DEFAULT_SHARE_URL);
            }
            platFrom.setPlatformActionListener(platformActionListener);
            platFrom.share();
        }
        dismiss();
    }

    /**
     * 是否安装了新浪微博
     */
    public static Boolean isInstantSina(Context context) {
        // Checks whether the package "com.sina.weibo" is installed; the lookup throws
        // NameNotFoundException when it is not.
        String packageName = "com.sina.weibo";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null packageInfo means the lookup failed, so the result is false; otherwise true.
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

}
