/*
 * Version-update dialog: it shows the new version and notes, and when the user confirms it
 * downloads the package with a progress bar. The confirm button checks the download URL and the
 * storage permission, then calls download(). If the permission is not granted yet, the host
 * Activity calls download() after the permission result, using REQUEST_CODE_DOWNLOAD. Cancelling
 * through the cancel button or the back key stops a running download and reports isForce to
 * appUpdateListener. The downloading flag guards against a second download and tells a user cancel
 * apart from a real failure.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.retrofit.DownloadApiRequest;

/**
 * 版本更新对话框：显示新版本号与更新说明，“立即更新”下载安装包并显示进度，下载完成后安装。
 * 不更新就关闭时回调 appUpdateListener.onAppUpdate(isForce)，强制更新时由调用方退出应用。
 */
public class DownloadDialog extends Dialog {

    /** 申请存储权限的请求码，授权结果由宿主 Activity 转回 download() */
    public static final int REQUEST_CODE_DOWNLOAD = 10121;

    public interface OnAppUpdateListener {
        /**
         * 用户未更新而关闭对话框
         *
         * @param isForce 是否强制更新
         */
        void onAppUpdate(boolean isForce);
    }

    /**
     * Called only from the cancel path; a completed download dismisses the dialog without calling
     * it.
     */
    public OnAppUpdateListener appUpdateListener;

    private final Activity activity;
    private final String version;
    private final String info;
    private final String downloadUrl;
    private final boolean isForce;

    private View ll_bottom_button;
    private View progress_layout;
    private ProgressBar progressbar;
    private TextView progresstv;
    private DownloadApiRequest downloadApiRequest;
    /**
     * True from the start of download() until completion, failure or cancel.
     */
    private boolean downloading;

    /**
     * @param version     新版本号
     * @param info        更新说明
     * @param downloadUrl 安装包地址
     * @param isForce     是否强制更新
     */
    public DownloadDialog(Activity activity, String version, String info, String downloadUrl, boolean isForce) {
        super(activity, Res.getStyleID("DialogStyle"));
        this.activity = activity;
        this.version = version;
        this.info = info;
        this.downloadUrl = downloadUrl;
        this.isForce = isForce;
        // Must run before onCreate sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("download_dialog"));
        // Touching outside does nothing, but the back key still cancels, because cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);

        TextView tv_version = (TextView) findViewById(Res.getWidgetID("tv_version"));
        TextView tv_content = (TextView) findViewById(Res.getWidgetID("tv_content"));
        TextView tv_cancel = (TextView) findViewById(Res.getWidgetID("tv_cancel"));
        TextView tv_sure = (TextView) findViewById(Res.getWidgetID("tv_sure"));
        ll_bottom_button = findViewById(Res.getWidgetID("ll_bottom_button"));
        progress_layout = findViewById(Res.getWidgetID("progress_layout"));
        progressbar = (ProgressBar) findViewById(Res.getWidgetID("progressbar"));
        progresstv = (TextView) findViewById(Res.getWidgetID("progresstv"));

        // A version of "2.1" shows as "V2.1"; an empty version shows nothing.
        tv_version.setText(TextUtils.isEmpty(version) ? "" : "V" + version);
        tv_content.setText(info);
        progress_layout.setVisibility(View.GONE);
        progressbar.setMax(100);
        // With a forced update the cancel button reads "exit app"; the caller does the exit in
        // onAppUpdate.
        tv_cancel.setText(isForce ? "退出应用" : "以后再说");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so that the OnCancelListener below runs.
                cancel();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(downloadUrl)) {
                    ToastUtils.showShort(activity, "下载地址无效");
                    return;
                }
                // 已授权时直接下载；否则等宿主在授权回调里调用 download()
                if (MyApplication.checkPermession(activity, Configs.PERMESSION_WRITE, REQUEST_CODE_DOWNLOAD)) {
                    download();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The request is stopped only if it exists and is still running.
                if (downloadApiRequest != null && downloading) {
                    downloadApiRequest.cancel();
                }
                // Cleared before the listener runs, so the onFailure raised by the cancelled
                // request returns without a toast.
                downloading = false;
                if (appUpdateListener != null) {
                    appUpdateListener.onAppUpdate(isForce);
                }
            }
        });
    }

    /**
     * 下载安装包，显示下载进度；完成后由 DownloadApiRequest 拉起安装
     */
    public void download() {
        // Ignores repeat calls while a download is running, and calls with no URL.
        if (downloading || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (!isShowing()) {
            // Called from the permission callback, the dialog may no longer be showing, so it is
            // shown again to display the progress.
            show();
        }
        downloading = true;
        // The buttons are hidden while downloading, so the only way out is the back key.
        ll_bottom_button.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);
        progressbar.setProgress(0);
        progresstv.setText("0%");
        // A new request object for each attempt, kept so that cancel can stop it.
        downloadApiRequest = new DownloadApiRequest();
        downloadApiRequest.download(activity, downloadUrl, isForce, new DownloadApiRequest.OnDownloadListener() {
            @Override
            public void onDownload(boolean isComplate, long total, long current) {
                // Example: current 512 of total 2048 gives 25%; an unknown total (0 or less) shows
                // 0%.
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                progressbar.setProgress(percent);
                progresstv.setText(percent + "%");
                if (isComplate) {
                    downloading = false;
                    // Dismisses only while still shown and while the Activity is not finishing;
                    // installing is left to DownloadApiRequest.
                    if (isShowing() && !activity.isFinishing()) {
                        dismiss();
                    }
                }
            }

            @Override
            public void onFailure() {
                // 用户取消时不再提示；失败后可再点“立即更新”或关闭
                if (!downloading) {
                    return;
                }
                // The buttons come back so the user can try again or close the dialog.
                downloading = false;
                progress_layout.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.VISIBLE);
                ToastUtils.showShort(activity, "下载失败");
            }
        });
    }
}
