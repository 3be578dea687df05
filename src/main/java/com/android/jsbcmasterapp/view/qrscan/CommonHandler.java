/*
 * Runs a camera scan loop across two threads: a private HandlerThread decodes preview frames, and
 * this handler, on the thread that created it, delivers results. The constructor starts the
 * preview and requests the first frame. Each decode outcome either posts results back here or
 * calls restart to ask the camera for another frame, possibly at a new zoom. The mode picks
 * synchronous single-code, synchronous multi-code or asynchronous decoding. Results with what 0 go
 * back to the activity or onto the result view, and quit stops the preview and the decode thread.
 */
package com.android.jsbcmasterapp.view.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 扫码结果处理，内部持有解码线程
 *
 */
public final class CommonHandler extends Handler {

    // 默认预览视图放大倍数
    private static final double DEFAULT_ZOOM = 1.0;

    private static final String TAG = "MainHandler";

    private static final int REQUEST_CODE_SCAN_ONE = 0X01;

    private static final int REQUEST_CODE_DEFINE = 0X111;

    private static final int REQUEST_CODE_SCAN_MULTI = 0x11;

    // 识别结果
    public static final String SCAN_RESULT = "scanResult";

    public static final String RESULT = "SCAN_RESULT";

    public static final String DECODE_MODE = "decode_mode";

    public static final int CAMERA_REQ_CODE = 111;

    public static final int BITMAP_CODE = 333;

    public static final int MULTIPROCESSOR_SYN_CODE = 444;

    public static final int MULTIPROCESSOR_ASYN_CODE = 555;

    public static final int GENERATE_CODE = 666;

    public static final int DEFINED_CODE = 222;

    public static final int DECODE = 1;

    // 扫码模式
    private int mode;

    public static final int GENERATE = 2;

    // 相机操作
    private CameraOperation cameraOperation;

    // 解码线程
    private HandlerThread decodeThread;

    /**
     * Bound to the decode thread's looper and passed to the camera as the frame callback target,
     * so decoding runs off the creating thread.
     */
    private Handler decodeHandle;

    private Activity activity;

    private ScanResultView scanResultView;

    public CommonHandler(Activity activity, CameraOperation operation, ScanResultView scanResultView, int mode) {
        // super() binds this handler to the calling thread's looper, so results posted to it are
        // handled there.
        super();
        this.cameraOperation = operation;
        this.activity = activity;
        this.scanResultView = scanResultView;
        this.mode = mode;
        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        decodeHandle = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // Uses the constructor's mode argument, which equals the mode field.
                switch (mode) {
                    case BITMAP_CODE:
                    case MULTIPROCESSOR_SYN_CODE:
                        HmsScan[] obj;
                        // A message may already carry scan results. Otherwise obj is an NV21 frame
                        // with its width in arg1 and its height in arg2.
                        if (msg.obj instanceof HmsScan[]) {
                            obj = (HmsScan[]) msg.obj;
                        } else {
                            obj = decodeSyn(msg.arg1, msg.arg2, (byte[]) msg.obj, activity, 0, mode);
                        }
                        // With no results, request a fresh frame at normal zoom.
                        if (obj == null || obj.length == 0) {
                            restart(1.0);
                        } else {
                            // A first result with no text but a zoom suggestion other than 1.0
                            // retries at that zoom. A first result with text is delivered, and
                            // anything else retries at 1.0.
                            if (TextUtils.isEmpty(obj[0].getOriginalValue()) && obj[0].getZoomValue() != 1.0) {
                                restart(obj[0].getZoomValue());
                            } else if (!TextUtils.isEmpty(obj[0].getOriginalValue())) {
                                synHandle(msg.what, obj);
                            } else {
                                restart(1.0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Async mode hands the frame to the analyzer, and its callbacks request the next
                // frame.
                if (mode == MULTIPROCESSOR_ASYN_CODE) {
                    decodeAsyn(msg.arg1, msg.arg2, (byte[]) msg.obj, activity, 0);
                }
            }
        };
        cameraOperation.startPreview();
        restart(DEFAULT_ZOOM);
    }

    /**
     * Posts the results to this handler with the frame message's what value, then at once requests
     * the next frame so scanning goes on.
     */
    private void synHandle(int msgWhat, HmsScan[] hmsScans) {
        Message message = new Message();
        message.what = msgWhat;
        message.obj = hmsScans;
        sendMessage(message);
        restart(DEFAULT_ZOOM);
    }

    /**
     * 同步解析结果
     */
    private HmsScan[] decodeSyn(int width, int height, byte[] data, Activity activity, int type, int msgWhat) {
        Bitmap bitmap = convertToBitmap(width, height, data);
        // Single-code path: decode the whole bitmap with photo mode off.
        if (msgWhat == BITMAP_CODE) {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(type)
                    .setPhotoMode(false).create();
            return ScanUtil.decodeWithBitmap(activity, bitmap, options);
        }
        //多码识别模式
        if (msgWhat == MULTIPROCESSOR_SYN_CODE) {
            MLFrame mFrame = MLFrame.fromBitmap(bitmap);
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(type).create();
            HmsScanAnalyzer analyzer = new HmsScanAnalyzer(options);
            SparseArray<HmsScan> result = analyzer.analyseFrame(mFrame);
            // Returns null when nothing was found or the first entry has no text. Later entries
            // are not checked.
            if (result == null || result.size() <= 0 || result.valueAt(0) == null ||
                    TextUtils.isEmpty(result.valueAt(0).getOriginalValue())) {
                return null;
            }
            // Copies the SparseArray values into a plain array in key order.
            HmsScan[] hmsScans = new HmsScan[result.size()];
            for (int i = 0; i < result.size(); i++) {
                hmsScans[i] = result.valueAt(i);
            }
            return hmsScans;
        }
        return null;
    }

    /**
     * Turns an NV21 preview buffer into a Bitmap by compressing the full width x height frame to
     * JPEG at quality 100 and decoding those bytes. NV21 holds width*height*3/2 bytes, so a
     * 1280x720 frame needs 1,382,400.
     */
    private Bitmap convertToBitmap(int width, int height, byte[] data) {
        YuvImage img = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        img.compressToJpeg(new Rect(0, 0, width, height), 100, baos);

        byte[] rawImage = baos.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
    }

    private void decodeAsyn(int width, int height, byte[] data, Activity activity, int type) {
        final Bitmap bitmap = convertToBitmap(width, height, data);
        // bitmap to frame
        MLFrame mFrame = MLFrame.fromBitmap(bitmap);
        // set scan types
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(type).create();

        HmsScanAnalyzer analyzer = new HmsScanAnalyzer(options);

        // Analysis runs in the background, and a new frame is requested only from the success or
        // failure callback below.
        Task<List<HmsScan>> task = analyzer.analyzInAsyn(mFrame);
        task.addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
            @Override
            public void onSuccess(List<HmsScan> hmsScans) {
                // Recognized successfully
                if (hmsScans != null && hmsScans.size() > 0 && hmsScans.get(0) != null &&
                        !TextUtils.isEmpty(hmsScans.get(0).getOriginalValue())) {
                    HmsScan[] infos = new HmsScan[hmsScans.size()];
                    Message message = new Message();
                    // A new Message has what 0, so async results reach the result branch of
                    // handleMessage.
                    message.obj = hmsScans.toArray(infos);
                    sendMessage(message);
                    restart(DEFAULT_ZOOM);
                } else {
                    restart(DEFAULT_ZOOM);
                }
                // The bitmap is recycled after the callback is done with it, on success and on
                // failure alike.
                bitmap.recycle();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //be failure to recognize
                Log.w(TAG, e);
                restart(DEFAULT_ZOOM);
                bitmap.recycle();
            }
        });
    }


    @Override
    public void handleMessage(Message msg) {
        Log.e(TAG, String.valueOf(msg.what));
        // Drops any DECODE messages still queued on this handler.
        removeMessages(DECODE);
        // what 0 carries an HmsScan array.
        if (msg.what == 0x00) {
            scanResultView.clear();
            Intent intent = new Intent();
            HmsScan[] list = (HmsScan[]) msg.obj;
            // The array goes back to the caller under SCAN_RESULT.
            intent.putExtra(SCAN_RESULT, list);
            activity.setResult(Activity.RESULT_OK, intent);
            // Single-code modes finish the activity with the result. Multi-code modes draw each
            // code, stop the preview, and pass the code to the select listener only if exactly one
            // was found, otherwise null.
            if (mode != MULTIPROCESSOR_ASYN_CODE && mode != MULTIPROCESSOR_SYN_CODE) {
                activity.finish();
            } else {
                HmsScan[] hmsScans = (HmsScan[]) msg.obj;
                for (int i = 0; i < hmsScans.length; i++) {
                    scanResultView.add(new ScanResultView.HmsScanGraphic(scanResultView, hmsScans[i]));
                }
                // Passes a fixed 1080x1920 size to the result view before redrawing.
                scanResultView.setCameraInfo(1080, 1920);
                scanResultView.invalidate();
                cameraOperation.stopPreview();
                if (hmsScans != null && hmsScans.length == 1) {
                    scanResultView.onQRCodeSelectListener.onQRCodeSelect(hmsScans[0]);
                } else {
                    scanResultView.onQRCodeSelectListener.onQRCodeSelect(null);
                }
            }
        } else if (msg.what == DECODE) {
            scanResultView.clear();
        }
    }

    /**
     * Stops the preview, quits the decode looper and waits up to 500 ms for the thread to end. An
     * interrupt during the wait is logged, not rethrown.
     */
    public void quit() {
        // 停止预览
        try {
            cameraOperation.stopPreview();
            // 退出解码线程的消息循环
            decodeHandle.getLooper().quit();
            // 结束解码线程
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * 重新获取预览帧并交给解码线程
     */
    public void restart(double times) {
        // 重新开始解码
        cameraOperation.callbackFrame(decodeHandle, times);
    }
}
