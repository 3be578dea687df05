/*
 * Wraps the legacy android.hardware.Camera for code scanning. open comes first, then startPreview.
 * callbackFrame only works while previewing and delivers one frame per call to the given Handler.
 * close stops the preview and releases the camera. Every public method is synchronized, so calls
 * from different threads never overlap. isPreview and flashOn mirror the camera state and are
 * reset when it stops or closes.
 */
package com.android.jsbcmasterapp.view.qrscan;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机操作：打开后置相机、开始/停止预览、闪光灯开关，以及取一帧预览数据交给解码线程。
 */
public class CameraOperation {

    private static final String TAG = "CameraOperation";
    /** 期望的预览尺寸（横屏宽高） */
    private static final int PREVIEW_WIDTH = 1920;
    private static final int PREVIEW_HEIGHT = 1080;

    private Camera camera;
    private boolean isPreview;
    private boolean flashOn;

    /**
     * 打开后置相机并绑定预览画面
     *
     * @throws IOException 没有可用相机或无法绑定预览画面
     */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        // A second open while a camera is held does nothing, and the new holder is not bound.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none, which the next check handles.
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("open camera failed", e);
        }
        if (camera == null) {
            throw new IOException("no back-facing camera");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, e);
        }
        // 竖屏显示
        try {
            // The preview is rotated for a portrait screen. Frames handed to callbackFrame are not
            // affected by this setting and stay in sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // Releasing on failure lets a later open retry instead of returning early on a
            // half-set-up camera.
            camera.release();
            camera = null;
            throw e;
        }
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Picks the size whose pixel count is closest to 1920x1080 (2,073,600 px), ignoring
            // aspect ratio. For example, 1920x1088 is 15,360 px away and beats 1280x720 at
            // 1,152,000 away. Longs keep the products from overflowing, and ties keep the earlier
            // size because the comparison is strict.
            long diff = Math.abs((long) size.width * size.height - (long) PREVIEW_WIDTH * PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /**
     * 关闭相机
     */
    public synchronized void close() {
        if (camera != null) {
            // Preview is stopped first so isPreview is cleared and any pending one-shot callback
            // is removed before release.
            stopPreview();
            camera.release();
            camera = null;
            flashOn = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !isPreview) {
            camera.startPreview();
            isPreview = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && isPreview) {
            // Clears a pending one-shot callback so no frame is delivered after preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            isPreview = false;
        }
    }

    /**
     * 打开或关闭闪光灯（手电筒模式）
     */
    public synchronized void switchFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            // When the device lacks the wanted mode, flashOn stays unchanged, so the next call
            // tries the same mode again.
            if (flashModes == null || !flashModes.contains(mode)) {
                return;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            // The flag flips only after setParameters succeeds, so an exception leaves it matching
            // the old mode.
            flashOn = !flashOn;
        } catch (RuntimeException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * 按 zoomValue 倍数调整变焦后取下一帧预览，交给 handler：
     * what 为 0，arg1/arg2 为预览宽高，obj 为 NV21 数据。
     */
    public synchronized void callbackFrame(final Handler handler, double zoomValue) {
        if (camera == null || handler == null || !isPreview) {
            return;
        }
        setZoom(zoomValue);
        // A new one-shot callback replaces any earlier one, so two calls before a frame arrives
        // still yield one message.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (data == null || cam == null) {
                    return;
                }
                Camera.Size size;
                try {
                    // The size is read when the frame arrives, so the message carries the preview
                    // size in effect at delivery.
                    size = cam.getParameters().getPreviewSize();
                } catch (RuntimeException e) {
                    // 相机已释放
                    return;
                }
                Message message = Message.obtain(handler, 0, size.width, size.height, data);
                message.sendToTarget();
            }
        });
    }

    private void setZoom(double zoomValue) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            List<Integer> ratios = parameters.getZoomRatios();
            if (ratios == null || ratios.isEmpty()) {
                return;
            }
            // 变焦倍数以百分比列出，取第一个不小于目标的档位
            int target = (int) (Math.max(1.0, zoomValue) * 100);
            int index = ratios.size() - 1;
            for (int i = 0; i < ratios.size(); i++) {
                if (ratios.get(i) >= target) {
                    index = i;
                    break;
                }
            }
            index = Math.min(index, parameters.getMaxZoom());
            // Parameters are written only when the zoom index actually changes, which avoids a
            // write on every frame request.
            if (parameters.getZoom() != index) {
                parameters.setZoom(index);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, e);
        }
    }
}
