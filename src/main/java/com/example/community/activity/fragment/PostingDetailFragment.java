/*
 * Builds a screen for writing a community post made of text plus at most one kind of attachment:
 * several images, one video, or one recorded audio clip, with an optional topic and location. The
 * publish button in the title bar checks the input, uploads whatever media is still local, and
 * then `posting()` sends every collected field through `CommunityBiz.getPostingSave`.
 * `mSelectPath`, the media URLs, `mediaType` and `imagesBeansList` are shared state that the click
 * handlers, pickers and upload callbacks fill in before `posting()` reads them. Audio runs as a
 * cycle: `startRecord`, then a one-second `handler` tick that counts `audioaTatalTime`, then
 * `stopRecode`, then `recordingCompleted`, which moves `mFile` into `recorderAudioFile`. Picker
 * results come back in `onActivityResult` and permission answers in `onRequestPermissionsResult`.
 */
package com.example.community.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.MapAddressDialog;
import com.example.community.R;
import com.example.community.adapter.PhotoAdapter;
import com.example.community.io.FileHelper;
import com.example.community.listener.SoftKeyBoardListener;
import com.example.community.model.CommunityBean;
import com.example.community.model.ImagesBean;
import com.example.community.model.TopicsBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.DataUtil;
import com.example.community.util.MediaRecorderUtils;
import com.example.community.util.MusicPlayerUtils;
import com.example.community.util.ScreenUtils;
import com.example.community.view.FlowLayout;
import com.example.community.view.IsNotEditDialog;
import com.example.community.view.TagAdapter;
import com.example.community.view.TagFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.qiniu.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class PostingDetailFragment extends BaseFragment implements PhotoAdapter.AddOnclickListener {
    private static final String TAG = "PostingDetailFragment";
    /**
     * Request codes passed to the pickers and permission requests, so their results can be routed
     * in `onActivityResult` and `onRequestPermissionsResult`.
     */
    protected static final int REQUEST_IMAGE = 1;
    protected static final int REQUEST_VIDEO = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_CODE_CONTACT = 102;
    protected static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 103;


    /**
     * The `what` value of the `handler` message that fires once per second while recording or
     * previewing audio.
     */
    protected static final int ADUIO_TIME = 3;//录音计时
    private int topicId;//话题的ID
    /**
     * Read from the intent, defaulting to 0. A value of 0 hides the topic selector, 1 disables it,
     * and 2 requires a chosen topic before publishing.
     */
    private int type;
    private String topicName;//话题的名字
    private LinearLayout ll_top;
    private EditText editText;
    private ImageView ivImportImage;//进入图片
    private ImageView ivImportVideo;//进入视频
    private ImageView ivImportSound;//进入声音
    private LinearLayout llBottom;//底部图片，视频，音频布局
    private RecyclerView recyclerView;//图片的显示
    private View mPopupWindow;//话题的展示pop
    private PopupWindow popupWindow;
    /**
     * Holds either the selected image paths or the single uploaded video's local path. The code
     * changes it in place and never reassigns it, because the same object is given to PhotoAdapter
     * and to the image selector's `origin`.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private TextView tvChoiceLocation;//选择的位置
    private TextView tvChoiceTopic;//选择的话题
    private PhotoAdapter photoAdapter;
    private LinearLayout llAudioBottom;//音频的View
    private TextView tvAudioTime;
    private RelativeLayout rlAudioCancel;
    private RelativeLayout rlAudioEnd;
    private ImageView ivAudioCancel;
    private ImageView ivAudioPlay;
    private ImageView ivAudioEnd;
    private LottieAnimationView animationView;
    private MediaRecorderUtils mediaRecorderUtils;
    private MusicPlayerUtils musicPlayerUtils;
    private RelativeLayout rlAudio;//展示录制好的音频
    private ImageView ivVideo;//控制播放或者暂停的图标
    private TextView tvAudioAlltime;//音频的总长度
    /**
     * Flipped by taps on the animation view: true between `startRecord` and `stopRecode`.
     */
    private boolean isRecordAudioStart = false;//录制音频的开始
    /**
     * A seconds counter advanced by `handler`. Both live recording and preview playback reuse it,
     * so each one resets or restores it before use.
     */
    private int audioaTatalTime = 0;//记录录音的总时间
    /**
     * The file being recorded right now. It is set to null by `audioRecordingCancel`, including
     * the call made inside `recordingCompleted`.
     */
    private File mFile;
    /**
     * The confirmed recording that gets uploaded. A non-null value is what makes publishing take
     * the audio path.
     */
    private File recorderAudioFile;//停止点击之后的录音总文件
    /**
     * Snapshot of `audioaTatalTime` taken at stop. Later it restores the preview label and fills
     * the `Ns` duration text.
     */
    private int recordingAllTime;//最终录音的总时长
    private boolean isAudioPlay = false;
    /**
     * Pixel size of the video cover, stored as strings such as "720". `getImageWidHeig` fills
     * these just before posting.
     */
    private String videoWidth = null;
    private String videoHeight = null;

    private String videoImageUrl = null;//视频封面图地址
    private String audioUrl;//最后的音频地址
    private String videoUrl;//最后的视频地址
    /**
     * Whole seconds, parsed back out of `tvAudioAlltime` when publishing.
     */
    private int audioDuration = 0;//播放时长
    private String address;//详细地址
    /**
     * Set just before `posting()`: 1 for video, 2 for audio, 3 for images, 4 for text only.
     */
    private int mediaType;
    /**
     * Built up by the image upload callbacks, one entry per image that uploaded successfully,
     * holding its size and network URL.
     */
    private List<ImagesBean> imagesBeansList;
    private ImagesBean imagesBean;
    private String content;

    /**
     * Either the intent extra or the `globalId` of the topic picked in the popup, turned into a
     * string.
     */
    private String topicGlobalId;//话题的ID

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name through `Res`, not through a generated `R`
        // constant.
        return Res.getLayoutID("comm_posting_detail_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivCenter = new ImageView(getActivity());
        // An empty ImageView is placed in the left slot of the bar. The visible action is the
        // publish icon added on the right.
        addBarLeft(ivCenter);
        ImageView image = new ImageView(getActivity());
        image.setImageResource(R.mipmap.icon_comm_posting);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing flow: check the text and topic, show the loading dialog, then take
                // the video, image, audio or text-only path. Each path ends in `posting()` or
                // dismisses the loading dialog on failure.
                content = editText.getText().toString();
                // Text is required even when media is attached, so an attachment alone cannot be
                // posted.
                if (StringUtils.isBlank(content)) {
                    ToastUtils.showShort(getActivity(), "请填写内容!!!");
                    return;
                }
                String trim = tvChoiceTopic.getText().toString().trim();//选择的话题

                if (type == 2) {
                    // When the label still shows its placeholder text, no topic was picked. For
                    // type 2 posts this blocks publishing.
                    if (!TextUtils.isEmpty(trim) && trim.equals("选择话题")) {
                        ToastUtils.showShort(getActivity(), "请选择话题");
                        return;
                    }
                }
                //进入加载提示框
                showLoading(getActivity(), Res.getStringID("comm_posting"));
                int size = mSelectPath.size();
                // A non-empty selection means images or a video. An empty one means audio or plain
                // text.
                if (size > 0) {
                    //判断是图片还是视频
                    if (photoAdapter.isVideo) {//视频
                        // The video itself was already uploaded in `onActivityResult`. Only the
                        // cover's size is still missing, and `getImageWidHeig` loads the cover and
                        // then calls `posting()`.
                        mediaType = 1;
                        getImageWidHeig(videoImageUrl);
                    } else {//图片

                        // On Android M and later, a missing write-storage grant triggers a request
                        // and ends this attempt. The result handler does not resume publishing, so
                        // the user has to tap publish again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            for (String str : permissions) {
                                if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                                    //申请权限，未授权则直接返回
                                    getActivity().requestPermissions(permissions, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                                    dismissLoading();
                                    return;
                                }
                            }
                        }
                        // The list is reset on each attempt so that earlier uploads are not
                        // counted again by the size check in `getPictureSize`.
                        if (imagesBeansList == null) {
                            imagesBeansList = new ArrayList<>();
                        } else {
                            imagesBeansList.clear();
                        }

                        mediaType = 3;
                        getPictureSize(content, mediaType, mSelectPath);
                    }

                } else {
                    if (recorderAudioFile != null) {//音频
                        String audioTotalTime = tvAudioAlltime.getText().toString();
                        // Removes the trailing unit character that `recordingCompleted` appended.
                        // For example, "42s" becomes 42.
                        audioDuration = Integer.parseInt(audioTotalTime.substring(0, audioTotalTime.length() - 1));
                        mediaType = 2;
                        audioUrl = recorderAudioFile.toString();
                        // Upload kind 3 is used for audio. On success the local path in `audioUrl`
                        // is replaced by the returned network URL before posting.
                        MeBiz.getInstance().upLoadImageQiNiu(getActivity(), 3, audioUrl, "", "", "", new OnHttpUpLoadQiNiuListener<String>() {
                            @Override
                            public void onResult(int resultCode, String msg, String key, String hash, String resulet, String netUrl) {
                                if (resultCode == 200) {
                                    audioUrl = netUrl;
                                    posting();
                                } else {
                                    dismissLoading();
                                    ToastUtils.showLong(getActivity(), msg);
                                }
                            }

                            @Override
                            public void onProgress(double progress) {
                            }
                        });

                    } else {//文本
                        mediaType = 4;
                        posting();
                    }
                }
            }
        });
        addBarRight(image);
        // `getIntent` must run before `initView`, because `initView` reads `type` to hide or
        // disable the topic selector. `initData` then fills the topic label using the views
        // already bound.
        getIntent();
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        // The back arrow goes through `isBack`, so unsaved input gets a confirmation dialog first.
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBack();
                }
            });
        }

    }

    /**
     * Finishes the host activity straight away, or only after the user confirms the discard dialog
     * when `judgeisShowDialog` reports input.
     */
    public void isBack() {
        if (judgeisShowDialog()) {
            new IsNotEditDialog(getActivity(), new IsNotEditDialog.OnSureListener() {
                @Override
                public void sure() {
                    getActivity().finish();

                }
            }).show();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Returns true as soon as any of these holds: non-blank text, a non-empty selection, a
     * non-empty address, or a non-empty video cover URL.
     */
    private boolean judgeisShowDialog() {
        //内容不为空
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            return true;
        }
        //已选择图片
        if (mSelectPath != null && mSelectPath.size() > 0) {
            return true;
        }


        //已选择位置
        if (!TextUtils.isEmpty(address)) {
            return true;
        }
        //已有视频
        if (!TextUtils.isEmpty(videoImageUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Loads the cover image to read its pixel size. For example, a 720×1280 bitmap gives
     * `videoWidth` "720" and `videoHeight` "1280", then `posting()` runs. A null bitmap or a load
     * failure dismisses the loading dialog and shows a toast instead.
     */
    public void getImageWidHeig(String videoImageUrl) {
        ImageLoader.getInstance().loadImage(videoImageUrl, null, MyApplication.initDisplayImageOptions(getActivity()), new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    videoWidth = loadedImage.getWidth() + "";
                    videoHeight = loadedImage.getHeight() + "";
                    posting();
                } else {
                    dismissLoading();
                    ToastUtils.showShort(getActivity(), "视频封面加载失败");
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                dismissLoading();
                ToastUtils.showShort(getActivity(), "视频封面加载失败");

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
    }

    /**
     * Starts one upload, of kind 1, for every path in the loop. Each success callback adds an
     * `ImagesBean`, and `posting()` runs only when the list size matches the selection size.
     */
    private void getPictureSize(String content, int mediaType, List<String> mSelectPath2) {

        for (int i = 0; i < mSelectPath2.size(); i++) {
            String path = mSelectPath2.get(i);
            MeBiz.getInstance().upLoadImageQiNiu(getActivity(), 1, path, "", "", "", new OnHttpUpLoadQiNiuListener<String>() {
                @Override
                public void onResult(int resultCode, String msg, String key, String hash, String resulet, String netUrl) {
                    if (resultCode == 200) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With `inJustDecodeBounds` set, `decodeFile` only fills `outWidth` and
                        // `outHeight`. The size therefore comes from the local file, while the URL
                        // comes from the upload.
                        options.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options); // 读取图片长款
                        if (bitmap == null) {
                            Log.e(TAG, "通过options获取到的bitmap为空 ===");
                        }
                        imagesBean = new ImagesBean();
                        imagesBean.imageWidth = options.outWidth;
                        imagesBean.imageHeight = options.outHeight;
                        // Stores the network URL returned by the upload, not the local path.
                        imagesBean.imageaFile = netUrl;
                        imagesBeansList.add(imagesBean);
                    } else {
                        //关闭加载提示框
                        dismissLoading();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(getActivity(), msg);
                            }
                        });
                    }

                    // Checked after every callback. For example, with 3 selected images, the third
                    // success makes the count 3 of 3 and triggers posting. If one upload fails,
                    // the count stops at 2 and no post is sent.
                    if (imagesBeansList.size() == mSelectPath.size()) {
                        posting();
                    }

                }

                @Override
                public void onProgress(double progress) {

                }
            });
        }
    }

    /**
     * Sends every field whatever the `mediaType`, so fields for other media kinds carry their
     * current values. The server reply is always shown as a toast, and only code 200 closes the
     * activity.
     */
    private void posting() {
        CommunityBiz.getInstance().getPostingSave(getActivity(), topicGlobalId, topicId, type, content, imagesBeansList, videoUrl
                , videoWidth, videoHeight, audioUrl, audioDuration, address, mediaType, videoImageUrl, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int resultCode, String msg, BaseBean bean) {
                        ToastUtils.showShort(getActivity(), msg);
                        if (resultCode == 200) {
                            getActivity().finish();
                        }

                        //关闭加载提示框
                        dismissLoading();
                    }
                });

    }

    /**
     * Reads the host activity's intent extras. If they are missing, `topicId` and `type` default
     * to 0 and `topicName` and `topicGlobalId` stay null.
     */
    private void getIntent() {
        Intent intent = getActivity().getIntent();
        topicId = intent.getIntExtra("topicId", 0);
        type = intent.getIntExtra("type", 0);
        topicName = intent.getStringExtra("topicName");
        topicGlobalId = intent.getStringExtra("topicGlobalId");

    }

    /**
     * Dims the whole window to 70% alpha while the popup is shown and puts it back to 1.0 when the
     * popup is dismissed.
     */
    private void addBackground(PopupWindow popupWindow) {
        WindowManager.LayoutParams window = getActivity().getWindow().getAttributes();
        window.alpha = .7f;
        getActivity().getWindow().setAttributes(window);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getActivity().getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * Binds every view by name through `Res`, applies the `type` rules to the topic label, and
     * points all clickable views at this fragment's `onClick`.
     */
    private void initView() {

        ll_top = (LinearLayout) getView(view, Res.getWidgetID("ll_top"));
        editText = (EditText) getView(view, Res.getWidgetID("et_content"));
        ivImportImage = (ImageView) getView(view, Res.getWidgetID("iv_import_image"));
        ivImportVideo = (ImageView) getView(view, Res.getWidgetID("iv_import_video"));
        ivImportSound = (ImageView) getView(view, Res.getWidgetID("iv_import_sound"));
        llBottom = (LinearLayout) getView(view, Res.getWidgetID("ll_bottom"));
        llAudioBottom = (LinearLayout) getView(view, Res.getWidgetID("ll_audio_bottom"));
        tvAudioTime = (TextView) getView(view, Res.getWidgetID("tv_audio_time"));
        rlAudioCancel = (RelativeLayout) getView(view, Res.getWidgetID("rl_audio_cancel"));
        rlAudioEnd = (RelativeLayout) getView(view, Res.getWidgetID("rl_audio_end"));
        ivAudioCancel = (ImageView) getView(view, Res.getWidgetID("iv_audio_cancel"));
        ivAudioPlay = (ImageView) getView(view, Res.getWidgetID("iv_audio_play"));
        ivAudioEnd = (ImageView) getView(view, Res.getWidgetID("iv_audio_end"));
        animationView = (LottieAnimationView) getView(view, Res.getWidgetID("animation_view"));
        rlAudio = (RelativeLayout) getView(view, Res.getWidgetID("rl_audio"));
        ivVideo = (ImageView) getView(view, Res.getWidgetID("iv_video"));
        tvAudioAlltime = (TextView) getView(view, Res.getWidgetID("tv_audio_alltime"));
        View vDelete = getView(view, Res.getWidgetID("image_delete"));
        vDelete.setOnClickListener(this);
        tvChoiceLocation = (TextView) getView(view, Res.getWidgetID("tv_choice_location"));
        tvChoiceTopic = (TextView) getView(view, Res.getWidgetID("tv_choice_topic"));
        if (type == 1) {
            tvChoiceTopic.setEnabled(false);
        }
        recyclerView = (RecyclerView) getView(view, Res.getWidgetID("recyclerview"));

        // The adapter reports add and clear actions back through `addImage` and `gonePhotoList`.
        photoAdapter = new PhotoAdapter(getActivity(), mSelectPath);
        photoAdapter.addOnclickListener = this;
        // Lays the selected media out in a 4-column grid.
        ViewTool.setGridViewStyle(getActivity(), recyclerView, 4);

        recyclerView.setAdapter(photoAdapter);

        // Focuses the text box and asks for the keyboard as soon as the screen opens.
        showSoftInputFromWindow();
        if (type == 0) {
            tvChoiceTopic.setVisibility(View.GONE);
        }
        tvChoiceLocation.setOnClickListener(this);
        tvChoiceTopic.setOnClickListener(this);
        rlAudio.setOnClickListener(this);
        ivAudioCancel.setOnClickListener(this);
        ivAudioPlay.setOnClickListener(this);
        ivAudioEnd.setOnClickListener(this);
        ivImportImage.setOnClickListener(this);
        ivImportVideo.setOnClickListener(this);
        ivImportSound.setOnClickListener(this);
        animationView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_import_sound) {//音频
            // The keyboard is hidden first and the audio panel is shown 200 ms later. The
            // keyboard-show listener in `initData` hides this same panel.
            hideKeyBoard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llAudioBottom.setVisibility(View.VISIBLE);
                }
            }, 200);
        } else if (id == R.id.iv_import_video) {//视频
            llAudioBottom.setVisibility(View.GONE);
            // Any single selected entry blocks another video pick.
            if (mSelectPath != null && mSelectPath.size() == 1) {
                ToastUtils.showToast(getActivity(), "只能选择一条视频");
                return;
            }
            goLocalVideo();
        } else if (id == R.id.iv_import_image) {//图片
            llAudioBottom.setVisibility(View.GONE);
            pickImage();
        } else if (id == R.id.iv_audio_end) {//录音完成
            recordingCompleted();
        } else if (id == R.id.iv_audio_play) {//播放录制好的音频,暂停和播放
            // Toggles the preview of the recording that was just stopped: it stops when playing
            // and starts otherwise.
            if (musicPlayerUtils.isPlaying()) {
                btnAudioBackListeningStop();
            } else {
                btnAudioBackListeningPlay();
                isAudioPlay = true;
            }
        } else if (id == R.id.animation_view) {//录音
            // The animation view acts as both the record and the stop button, depending on
            // `isRecordAudioStart`.
            if (!isRecordAudioStart) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    for (String str : permissions) {
                        if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            //申请权限，未授权则直接返回
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                startRecord();

            } else {
                stopRecode();
            }
        } else if (id == R.id.iv_audio_cancel) {//放弃录音
            // Drops the unconfirmed recording and resets the counter. The image and video buttons
            // that `startRecord` disabled are turned back on.
            audioRecordingCancel();
            audioaTatalTime = 0;

            ivImportImage.setEnabled(true);
            ivImportVideo.setEnabled(true);
        } else if (id == R.id.image_delete) {//删除音频
            // Deletes the confirmed clip: playback stops, the label goes back to "0s", and all
            // import buttons are turned back on.
            btnAudioStop();
            rlAudio.setVisibility(View.GONE);
            tvAudioAlltime.setText("0s");
            recorderAudioFile = null;
            reductionstate();

        } else if (id == R.id.rl_audio) {//音频的播放和暂停
            // A running preview is stopped first, and `isAudioPlay` is forced to false, so this
            // tap starts playback of the confirmed clip. Otherwise the flag alternates: false
            // leads to play and becomes true, and the next tap stops and makes it false.
            if (musicPlayerUtils.isPlaying()) {
                musicPlayerUtils.stop();
                ivAudioPlay.setImageResource(R.mipmap.icon_comm_posting_stop);
                isAudioPlay = false;
            }
            if (isAudioPlay) {
                btnAudioStop();
            } else {
                btnAudioPlay();
            }
            isAudioPlay = !isAudioPlay;
        } else if (id == R.id.tv_choice_topic) {//选择话题
            hideKeyBoard();
            initTopicPop();

        } else if (id == R.id.tv_choice_location) {//选择位置
            // The location dialog opens only if `MyApplication.checkPermession` reports the
            // permission, using request code 10011.
            boolean result = checkPermessionLocation();
            if (result) {
                hideKeyBoard();
                initLocationPop();
            }
        }
    }

    boolean checkPermessionLocation() {
        return MyApplication.checkPermession(getActivity(), Configs.PERMESSION_LOCATION, 10011);
    }

    /**
     * Uses the text box's window token to close the keyboard, whichever view currently has focus.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘

    }

    /**
     * Picking an address stores it and shows it in the label. The "don't show" choice resets the
     * label and sets `address` to "", which `judgeisShowDialog` treats as no location. Both
     * choices close the dialog.
     */
    private void initLocationPop() {
        final MapAddressDialog mapAddressDialog = new MapAddressDialog(getActivity());
        mapAddressDialog.onClickItemListener = new MapAddressDialog.OnClickItemListener() {
            @Override
            public void onclick(String address1) {
                tvChoiceLocation.setText("" + address1);
                address = address1;
                if (mapAddressDialog != null) {
                    mapAddressDialog.dismiss();
                }

            }
        };
        mapAddressDialog.onClickNoShowAdressListener = new MapAddressDialog.OnClickNoShowAdressListener() {
            @Override
            public void noShowAddress() {
                tvChoiceLocation.setText("你在哪里？");
                address = "";
                if (mapAddressDialog != null) {
                    mapAddressDialog.dismiss();
                }

            }
        };
        mapAddressDialog.show();
    }

    /**
     * The popup is shown right away by `initPopWindow`, and its tags are filled in later, when the
     * topic request returns.
     */
    private void initTopicPop() {
        mPopupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.comm_popup_posting_topic, null);
        initPopWindow(mPopupWindow);

        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        final TagFlowLayout mFlowLayout = (TagFlowLayout) getView(mPopupWindow, Res.getWidgetID("id_flowlayout"));
        View iv_close = getView(mPopupWindow, Res.getWidgetID("iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        CommunityBiz.getInstance().getTopic(getActivity(), new OnHttpRequestListener<CommunityBean>() {
            @Override
            public void onResult(int code, String msg, CommunityBean bean) {
                // A null response shows a "no data" toast. An empty topic list leaves the popup
                // with no tags.
                if (bean != null) {
                    final List<TopicsBean> topics = bean.topics;
                    if (topics != null && topics.size() > 0) {
                        TagAdapter<TopicsBean> mAdapter = new TagAdapter<TopicsBean>(topics) {

                            @Override
                            public View getView(FlowLayout parent, int position, TopicsBean s) {
                                View inflate = mInflater.inflate(R.layout.item_comm_pop_topic, mFlowLayout, false);
                                LinearLayout ll_view = (LinearLayout) inflate.findViewById(R.id.ll_view);
                                ImageView image = (ImageView) inflate.findViewById(R.id.image);
                                TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
                                tv_content.setText(s.title);
                                // The topic whose title matches the current label text is drawn in
                                // the checked style, so the current choice stays highlighted when
                                // the popup reopens.
                                if (tvChoiceTopic.getText().toString().equals(s.title)) {
                                    ll_view.setBackgroundResource(R.drawable.comm_checked_bg);
                                    tv_content.setTextColor(Color.parseColor("#7B93C6"));
                                    image.setImageResource(R.mipmap.icon_comm_posting_pop_topic_clicked);
                                } else {
                                    ll_view.setBackgroundResource(R.drawable.comm_normal_bg);
                                    tv_content.setTextColor(Color.parseColor("#8E8E8E"));
                                    image.setImageResource(R.mipmap.icon_comm_posting_pop_topic_click);
                                }
                                return inflate;
                            }
                        };

                        mFlowLayout.setAdapter(mAdapter);
                        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                // Picking a tag updates `topicGlobalId`, `topicId` and the label,
                                // which the publish check compares against the placeholder, and
                                // then closes the popup.
                                TopicsBean topicsBean = topics.get(position);
                                topicGlobalId = String.valueOf(topicsBean.globalId);

                                tvChoiceTopic.setText(topicsBean.title);
                                topicId = topicsBean.id;
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                return false;

                            }
                        });
                    }

                } else {
                    ToastUtils.showShort(getActivity(), "当前无数据");
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void initPopWindow(View mPopupWindow) {
        // Full width. The height is the screen height scaled by 1213/1334: a 1334 px screen gives
        // 1213 px and a 2400 px screen gives about 2182 px.
        popupWindow = new PopupWindow(mPopupWindow);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight((int) (ScreenUtils.getScreenHeight(getActivity()) * (1213) / 1334));
        //获取焦点
        popupWindow.setFocusable(true);
        //取消背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        addBackground(popupWindow);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // Shows the popup anchored to the bottom of the screen with the AnimBottom animation.
        // `addBackground` above has already dimmed the window.
        popupWindow.showAtLocation(mPopupWindow, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shows the intent's topic name if one was given, creates the recorder and player, and
     * registers the playback-end and keyboard listeners.
     */
    private void initData() {

        if (!StringUtils.isBlank(topicName)) {
            tvChoiceTopic.setText("" + topicName);
        }
        mediaRecorderUtils = new MediaRecorderUtils();
        musicPlayerUtils = new MusicPlayerUtils();
        musicPlayerUtils.setOnSeekListener(new MusicPlayerUtils.OnMusicEndListener() {

            @Override
            public void onStop() {
                // When playback ends, both play icons are reset. The seconds tick is stopped only
                // if no recording is running, because that tick also drives the recording timer.
                isAudioPlay = false;
                ivAudioPlay.setImageResource(R.mipmap.icon_comm_posting_stop);
                if (!isRecordAudioStart) {
                    handler.removeMessages(ADUIO_TIME);
                }
                ivVideo.setImageResource(R.mipmap.icon_comm_video_start);
            }
        });
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // While the keyboard is up, the bottom bar is lifted by the keyboard's height. The
                // audio panel is sized to that same height so it can take the keyboard's place
                // later.
                llAudioBottom.setVisibility(View.GONE);
                setBottomHeight(height);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) llAudioBottom.getLayoutParams();
                lp.height = height;
                llAudioBottom.setLayoutParams(lp);
            }

            @Override
            public void keyBoardHide(int height) {
                // A zero margin puts the bottom bar back on the screen edge when the keyboard
                // closes.
                setBottomHeight(0);
            }
        });
    }

    /**
     * 设置底部和键盘一样高
     */
    private void setBottomHeight(int height) {
        // Assumes the bar's layout params are `MarginLayoutParams`, which the cast requires.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) llBottom.getLayoutParams();
        lp.bottomMargin = height;
        llBottom.setLayoutParams(lp);
    }

    public void showSoftInputFromWindow() {
        // Makes the list, the top area and the text box focusable, then gives focus to the text
        // box before asking the input method to show.
        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
        ll_top.setFocusable(true);
        ll_top.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 把秒转换为对应的时分秒的时间
     */
    @SuppressLint("DefaultLocale")
    private String secoundTurnTime() {

        if (audioaTatalTime < 60) {//秒
            return String.format("00:00:%02d", audioaTatalTime % 60);
        } else if (audioaTatalTime >= 60 && audioaTatalTime < 3600) {
            //分和秒
            return String.format("00:%02d:%02d", audioaTatalTime / 60, audioaTatalTime % 60);
        } else {
            //时分秒
            return String.format("%02d:%02d:%02d", audioaTatalTime / 3600, audioaTatalTime % 3600 / 60, audioaTatalTime % 60);
        }
    }

    /**
     * 放弃录音
     */
    private void audioRecordingCancel() {
        // Also serves as the panel reset for `recordingCompleted`. It sets `mFile` to null, so any
        // caller that needs the file must copy it first.
        if (musicPlayerUtils.isPlaying()) {
            btnAudioBackListeningStop();
        }
        mFile = null;
        isAudioPlay = false;
        tvAudioTime.setText("00:00:00");
        llAudioBottom.setVisibility(View.GONE);
        rlAudioEnd.setVisibility(View.GONE);
        rlAudioCancel.setVisibility(View.GONE);
        ivImportSound.setImageResource(R.mipmap.icon_comm_sound_recording);

        animationView.setVisibility(View.VISIBLE);
    }

    /**
     * 录音完成
     */
    private void recordingCompleted() {
        // Copies `mFile` before `audioRecordingCancel` clears it.
        recorderAudioFile = mFile;
        audioRecordingCancel();

        rlAudio.setVisibility(View.VISIBLE);
        // This "Ns" text, such as "42s", is parsed back into `audioDuration` at publish time.
        tvAudioAlltime.setText(recordingAllTime + "s");
        audioaTatalTime = 0;

    }

    /**
     * 停止录制点击调用
     */
    private void stopRecode() {
        // Stops the recorder and the seconds tick, then shows the confirm and cancel controls. It
        // also records `recordingAllTime` for the label and for restoring after a preview.
        mediaRecorderUtils.stop();
        handler.removeMessages(ADUIO_TIME);
        isRecordAudioStart = false;
        rlAudioEnd.setVisibility(View.VISIBLE);
        rlAudioCancel.setVisibility(View.VISIBLE);
        ivAudioPlay.setImageResource(R.mipmap.icon_comm_posting_start);
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);

        ivAudioPlay.setImageResource(R.mipmap.icon_comm_posting_stop);
        recordingAllTime = audioaTatalTime;
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        animationView.setAnimation("data.json");
        animationView.loop(true);
        animationView.playAnimation();

        // Each recording goes into a new timestamped `.mp3` file under `jsbcSounds`, created
        // through FileHelper.
        mFile = FileHelper.get().createFile("jsbcSounds/" + DataUtil.getCurrentTime_yyyyMMddHHmmss() + ".mp3");

        mediaRecorderUtils.start(mFile);
        // The first tick is scheduled one second ahead, and after that `handler` reschedules
        // itself.
        handler.sendEmptyMessageDelayed(ADUIO_TIME, 1000);
        isRecordAudioStart = true;
        // Images and video cannot be added while recording, which keeps a post to one media kind.
        ivImportVideo.setEnabled(false);
        ivImportSound.setEnabled(true);
        ivImportImage.setEnabled(false);
        ivImportSound.setImageResource(R.mipmap.icon_comm_posting_start_sounds);

    }

    /**
     * 播放音频
     */
    public void btnAudioPlay() {

        // Plays the confirmed recording and shows the pause icon on the clip row.
        if (recorderAudioFile.getPath() != null) {
            String filePath = recorderAudioFile.getAbsolutePath();
            musicPlayerUtils.start(filePath);
            ivVideo.setImageResource(R.mipmap.icon_comm_video_pause);
        }
    }

    /**
     * 停止播放音频
     */
    public void btnAudioStop() {

        // Stops only if playback is running, then shows the start icon either way.
        if (musicPlayerUtils.isPlaying()) {
            musicPlayerUtils.stop();
        }
        ivVideo.setImageResource(R.mipmap.icon_comm_video_start);
    }

    /**
     * 试听
     * 播放
     */
    public void btnAudioBackListeningPlay() {

        // Plays the unconfirmed recording and restarts the seconds count from zero, so the label
        // counts playback time.
        if (mFile.getPath() != null) {
            String filePath = mFile.getAbsolutePath();
            musicPlayerUtils.start(filePath);
            ivAudioPlay.setImageResource(R.mipmap.icon_comm_posting_start);
        }
        audioaTatalTime = 0;
        tvAudioTime.setText("00:00:00");
        handler.sendEmptyMessageDelayed(ADUIO_TIME, 1000);
    }

    /**
     * 试听
     * 停止
     */
    public void btnAudioBackListeningStop() {
        // Stops the preview and the tick, then puts the label back to the recording's full length.
        // For example, `recordingAllTime` 42 shows "00:00:42".
        musicPlayerUtils.stop();
        handler.removeMessages(ADUIO_TIME);
        ivAudioPlay.setImageResource(R.mipmap.icon_comm_posting_stop);
        audioaTatalTime = recordingAllTime;
        tvAudioTime.setText(secoundTurnTime());
    }


    /**
     * 导入本地视频
     */
    private void goLocalVideo() {

        // Opens the selector in video mode, allowing one video with the camera option. The result
        // comes back under `REQUEST_VIDEO`.
        MultiImageSelector selector = MultiImageSelector.create(getActivity());

        selector.count(1);// 最大可选数
        selector.setType(1);//1为视频

        selector.showCamera(true);

        selector.start(getActivity(), REQUEST_VIDEO);
    }

    /**
     * Each `ADUIO_TIME` message adds one second, updates the label and schedules the next message.
     * This makes a one-second loop that runs until `removeMessages` or `onDestroy` clears it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADUIO_TIME) {
                audioaTatalTime++;
                //置放当前的时间
                tvAudioTime.setText(secoundTurnTime());
                handler.sendEmptyMessageDelayed(ADUIO_TIME, 1000);
            }
        }
    };

    /**
     * Turns all three import buttons back on and restores the normal recording icon.
     */
    private void reductionstate() {
        ivImportVideo.setEnabled(true);
        ivImportSound.setEnabled(true);
        ivImportImage.setEnabled(true);
        ivImportSound.setImageResource(R.mipmap.icon_comm_sound_recording);
    }

    @Override
    public void addImage(boolean isVideo) {
        if (isVideo) {
            goLocalVideo();
        } else {
            pickImage();
        }
    }

    @Override
    public void gonePhotoList() {
        mSelectPath.clear();
        videoUrl = "";
        videoImageUrl = "";
        recyclerView.setVisibility(View.GONE);
        reductionstate();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Handles the image and video picker results. The image result replaces the selection. The
        // video result is uploaded right away and added only on success.
        switch (requestCode) {

            case REQUEST_IMAGE:
                ArrayList<String> select_result = null;
                if (data != null) {
                    select_result = data.getStringArrayListExtra("select_result");
                }
                // The selection is replaced rather than appended, and with no result it is
                // kept as it was.
                if (select_result != null) {
                    mSelectPath.clear();
                    recyclerView.setVisibility(View.VISIBLE);
                    // Stops any running seconds tick when images are chosen.
                    handler.removeMessages(ADUIO_TIME);
                    mSelectPath.addAll(select_result);
                    // After images are chosen, video and audio imports are turned off, keeping a
                    // post to one media kind.
                    ivImportVideo.setEnabled(false);
                    ivImportSound.setEnabled(false);
                    ivImportSound.setImageResource(R.mipmap.icon_comm_un_sound_recording);

                }
                photoAdapter.isVideo = false;
                photoAdapter.notifyDataSetChanged();
                hideKeyBoard();

                break;
            case REQUEST_VIDEO:

                if (data != null) {
                    try {
                        // Upload kind 2 is used for video. On success, `netUrl` becomes `videoUrl`
                        // and `resulet` becomes the cover URL, and only then is the local path
                        // added to the selection.
                        final ArrayList<String> finalVideoPath = data.getStringArrayListExtra("select_result");
                        //进入加载提示框
                        showLoading(getActivity(), Res.getStringID("comm_loading"));
                        if (finalVideoPath != null && finalVideoPath.size() > 0) {
                            MeBiz.getInstance().upLoadImageQiNiu(getActivity(), 2, finalVideoPath.get(0), "", "", "", new OnHttpUpLoadQiNiuListener<String>() {
                                @Override
                                public void onResult(int resultCode, String msg, String key, String hash, String resulet, String netUrl) {
                                    if (resultCode == 200) {
                                        videoUrl = netUrl;
                                        videoImageUrl = resulet;//视频封面图地址
                                        recyclerView.setVisibility(View.VISIBLE);
                                        mSelectPath.add(finalVideoPath.get(0));
                                        ivImportImage.setEnabled(false);
                                        ivImportSound.setEnabled(false);
                                        ivImportSound.setImageResource(R.mipmap.icon_comm_un_sound_recording);
                                        photoAdapter.isVideo = true;
                                        photoAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showLong(getActivity(), msg);
                                    }
                                    //关闭加载提示框
                                    dismissLoading();

                                }

                                @Override
                                public void onProgress(double progress) {
                                }
                            });

                        }
                    } catch (Exception e) {
                        ToastUtils.showShort(getActivity(), e.toString());
                    }


                }
                break;
            case REQUEST_CODE_CONTACT:
                startRecord();
                break;
        }
    }

    /**
     * On Jelly Bean and later, a missing read-storage permission is requested first.
     * `onRequestPermissionsResult` calls this method again once it is granted.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(
                    R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(getActivity());
            selector.setType(0);//0为单图或多图，1为视频
            selector.showCamera(true);
            // Allows up to 9 images. Passing `mSelectPath` as `origin` preselects the current
            // images, and the returned list replaces them.
            selector.count(9);
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(getActivity(), REQUEST_IMAGE);
        }
    }

    /**
     * Shows the rationale dialog first when the platform says one is needed. Either way, the
     * request is made through the fragment using the given code.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{ permission }, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{ permission }, requestCode);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            case REQUEST_CODE_CONTACT:
                // An empty result array counts as not granted. Every entry must be granted before
                // recording starts.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    startRecord();
                }
                break;
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                int grantResult = grantResults[0];
                break;
            default:
                // Codes not handled here are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recorder and player, then removes every pending `handler` message so that
        // no tick touches views after destruction.
        mediaRecorderUtils.release();
        musicPlayerUtils.onDestroyed();
        handler.removeCallbacksAndMessages(null);
        if (mFile != null) {
            mFile = null;
        }
    }
}
