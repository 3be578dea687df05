/*
 * Collects a question's title, body, up to three images and a visibility flag, then posts them.
 * Submitting checks the two text fields and shows a progress dialog. It then compresses each
 * selected image with Luban and uploads the compressed files one at a time through MeBiz. Once
 * every upload has returned a code, it sends the title, content, codes, the user's name and phone
 * and isShow through HomBiz. With no images, the compress and upload stages are skipped. Image
 * picking first checks storage permission, then opens MultiImageSelector, and the picked paths
 * refill mSelectPath, which the PhotoAdapter grid shares.
 */
package com.android.jsbcmasterapp.policy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.policy.adapter.PhotoAdapter;
import com.android.jsbcmasterapp.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements PhotoAdapter.AddOnclickListener so that the grid's add cell can call addImage on this
 * screen.
 */
public class SubmitQuestionActivity extends BaseCompatActivity implements PhotoAdapter.AddOnclickListener {

    private ImageView iv_back;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_submit;
    private RecyclerView images_recycle;
    private LinearLayout ll_tips;
    private ImageView image_state;
    private PhotoAdapter photoAdapter;
    private String title;
    private String content;
    /**
     * Paths chosen in the image selector. The same list instance is handed to PhotoAdapter in
     * initData, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Upper bound passed to the selector, matching the 3 given to PhotoAdapter.
     */
    private int maxNum = 3;
    private static final int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private ProgressDialog progressDialog;
    /**
     * Codes returned by successful uploads, in upload order. Its size reaching the size of
     * mSelectPath is what triggers submit.
     */
    private ArrayList<String> urlArrayList = new ArrayList<>();
    /**
     * Visibility flag sent with the question. It starts at 1 and is flipped between 1 and 0 by the
     * image_state toggle.
     */
    private int isShow = 1;
    /**
     * Absolute paths of compressed files, in the order their compress callbacks arrive. Uploads
     * read from this list by index.
     */
    private ArrayList<String> compressUrlList = new ArrayList<>();
    private String mtoken = "";
    private String mdomainName = "";
    /**
     * Index of the next compressed file to upload. It is reset to 0 when the last compression
     * finishes and advanced after each successful upload.
     */
    private int count = 0;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_submit_question");
    }

    @Override
    protected void initViews() {
        iv_back = findViewById(Res.getWidgetID("iv_back"));
        et_title = findViewById(Res.getWidgetID("et_title"));
        et_content = findViewById(Res.getWidgetID("et_content"));
        tv_submit = findViewById(Res.getWidgetID("tv_submit"));
        images_recycle = findViewById(Res.getWidgetID("images_recycle"));
        ll_tips = findViewById(Res.getWidgetID("ll_tips"));
        image_state = findViewById(Res.getWidgetID("image_state"));
        ViewGroup.LayoutParams lp = images_recycle.getLayoutParams();
        // Limits the image grid to two thirds of BaseApplication.width; for example, a width of
        // 1080 gives 720.
        lp.width = BaseApplication.width * 2 / 3;
        images_recycle.setLayoutParams(lp);

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(view -> finish());
        tv_submit.setOnClickListener(view -> check());
        image_state.setOnClickListener(view -> {
            // Pressing while isShow is 1 shows the on icon and stores 0, and pressing again shows
            // the off icon and stores 1.
            if (isShow == 1) {
                image_state.setImageResource(Res.getMipMapID("on"));
                isShow = 0;
            } else {
                image_state.setImageResource(Res.getMipMapID("off"));
                isShow = 1;
            }
        });
    }

    /**
     * Reads and trims both fields into title and content, which submit later sends. A blank title
     * is reported before a blank content, and only when both are filled does the dialog open and
     * the compress, upload and submit chain start.
     */
    private void check() {
        title = et_title.getText().toString().trim();
        content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showLong(this, "请输入标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong(this, "请输入内容");
            return;
        }
        // The dialog is kept in a field because the compress, upload and submit callbacks each
        // dismiss it.
        progressDialog = ProgressDialog.show(this, null, getString(Res.getStringID("on_upload")));
        compressImags();
    }

    private void compressImags() {
        // Both lists are cleared so that a repeated submit starts with no codes or compressed
        // paths left from an earlier attempt.
        urlArrayList.clear();
        compressUrlList.clear();
        if (mSelectPath != null && !mSelectPath.isEmpty()) {
            for (int i = 0; i < mSelectPath.size(); i++) {
                File file = new File(mSelectPath.get(i));
                // Each file gets its own asynchronous Luban job, and the jobs can finish in any
                // order.
                Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功，返回压缩后的图片文件
                        String path = file.getAbsolutePath();
                        compressUrlList.add(path);
                        // 全部图片压缩完成后，从第一张开始依次上传到七牛云
                        if (compressUrlList.size() == mSelectPath.size()) {
                            count = 0;
                            uploadImage(compressUrlList.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩过程出现问题
                        progressDialog.dismiss();
                        ToastUtils.showToast(SubmitQuestionActivity.this, getString(Res.getStringID("imgs_uoload_error")));
                    }
                }).launch();
            }
        } else {
            // With no images selected, the question is sent straight away with an empty
            // urlArrayList.
            submit();
        }
    }

    /**
     * Uploads one file and starts the next one from its callback, so uploads run strictly in
     * sequence. An empty code stops the chain and reports an error. Example with three images: the
     * first two successes bring count to 1 and 2, each time uploading compressUrlList at that
     * index. The third success makes urlArrayList size 3 and calls submit.
     */
    private void uploadImage(String url) {
        // 上传图片到七牛
        MeBiz.getInstance().upLoadImageQiNiu(SubmitQuestionActivity.this, 1, url, mtoken, mdomainName, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onResult(int requestResult, String key, String hash, String fileName, String domainName, String code) {
                if (TextUtils.isEmpty(code)) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(SubmitQuestionActivity.this, getString(Res.getStringID("imgs_uoload_error")));
                    return;
                }
                count++;
                urlArrayList.add(code);
                if (urlArrayList.size() == mSelectPath.size()) {
                    progressDialog.dismiss();
                    submit();
                } else if (urlArrayList.size() < mSelectPath.size()) {
                    uploadImage(compressUrlList.get(count));
                }
            }

            @Override
            public void onProgress(double percent) {

            }
        });
    }

    /**
     * Sends the question with the stored title, content, uploaded codes and isShow. The user name
     * and phone stay as empty strings when MyApplication.userInfoBean is null.
     */
    private void submit() {
        String cutomCheckId = "";
        String checkMobile = "";
        if (MyApplication.userInfoBean != null) {
            cutomCheckId = MyApplication.userInfoBean.userName;
            checkMobile = MyApplication.userInfoBean.phone;
        }
        HomBiz.getInstance().submitQuestion(this, title, content, urlArrayList, cutomCheckId, checkMobile, isShow, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int requestResult, String desc, BaseBean baseBean) {
                progressDialog.dismiss();
                // Only a 200 result broadcasts action 109 on the local action string and closes
                // the screen. Any other result just dismisses the dialog and leaves the form as
                // filled.
                if (requestResult == 200) {
                    // 发送本地广播通知
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
                    finish();
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The adapter gets the same mSelectPath object, so the in-place refill in onActivityResult
        // followed by notifyDataSetChanged updates the grid.
        photoAdapter = new PhotoAdapter(this, mSelectPath, 3);
        photoAdapter.addOnclickListener = this;
        // Three columns, with vertical scrolling turned off for the grid itself.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        images_recycle.setLayoutManager(manager);
        images_recycle.setAdapter(photoAdapter);
    }

    @Override
    public void addImage() {
        pickImage();
    }

    /**
     * When READ_EXTERNAL_STORAGE is not granted, this asks for it and returns, and
     * onRequestPermissionsResult calls back here once it is granted. Otherwise it opens the
     * multi-select picker capped at maxNum, preselects the current paths, and receives the result
     * under REQUEST_IMAGE.
     */
    private void pickImage() {
        // 权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // 没有读取文件的权限，进行申请
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(Res.getStringID("mis_permission_rationale")), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // 确认有权限可以选择图片了
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.count(maxNum);// 设置最大选择图片数目
            selector.multi(); // 多选模式
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> selectPathList = null;
                if (data != null) {
                    // The picker returns its paths under the select_result extra.
                    selectPathList = data.getStringArrayListExtra("select_result");
                }
                // A missing intent or extra still clears the list, which leaves no images
                // selected.
                mSelectPath.clear();
                if (selectPathList != null) {
                    mSelectPath.addAll(selectPathList);
                }
                photoAdapter.notifyDataSetChanged();
                // Hides the tips row after any successful pick, including one that selected
                // nothing.
                ll_tips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests given permission.
     * If the permission has been denied previously, a dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The rationale dialog appears only when the platform reports that it should be shown, and
        // cancelling it requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(Res.getStringID("mis_permission_dialog_title"))
                    .setMessage(rationale)
                    .setPositiveButton(Res.getStringID("mis_permission_dialog_ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SubmitQuestionActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(Res.getStringID("mis_permission_dialog_cancel"), null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only a grant of the first permission reopens the picker, and a denial does nothing
            // further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            // Other request codes are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
