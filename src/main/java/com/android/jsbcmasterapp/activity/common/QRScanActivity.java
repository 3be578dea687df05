/*
 * Runs a full-screen camera barcode scanner on the HMS scan kit, and also decodes codes in an
 * image picked from the gallery. initData builds the CameraOperation and a SurfaceHolder callback.
 * Once the preview surface exists, initCamera opens the camera and creates a CommonHandler that
 * drives scanning and reports into ScanResultView. Every decode path ends in onQRCodeSelect, which
 * either returns the HmsScan to the caller under "SCAN_RESULT" and finishes, or, when given null,
 * pauses the scan UI until the cancel view restarts it. isShow records whether the surface
 * currently exists, and onResume and onPause use it to decide whether the camera starts directly
 * or through the callback.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.qrscan.CameraOperation;
import com.android.jsbcmasterapp.view.qrscan.CommonHandler;
import com.android.jsbcmasterapp.view.qrscan.ScanResultView;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class QRScanActivity extends BaseCompatActivity implements ScanResultView.OnQRCodeSelectListener {
    /**
     * Request code for the gallery picker; onActivityResult handles only this code.
     */
    public static final int REQUEST_CODE_PHOTO = 0X1113;
    private static final String TAG = "CommonActivity";

    private SurfaceHolder surfaceHolder;
    private CommonHandler handler;
    public CameraOperation cameraOperation;
    public ScanResultView scanResultView;

    /**
     * Decode mode from the "decode_mode" extra; the back handlers give modes 555 and 444 their own
     * handling.
     */
    private int mode;
    private SurfaceCallBack surfaceCallBack;
    /**
     * True between surfaceCreated and surfaceDestroyed; it keeps the camera from being opened
     * twice for one surface.
     */
    private boolean isShow;
    /**
     * 0x22B is 555 in decimal, so an intent without "decode_mode" gets the back handling of mode
     * 555.
     */
    private int defaultValue = 0x22B;

    private View canelselect_tv;
    private View imgBtn;
    private View backBtn;
    private View title_tv;
    private View btn_flash;
    private ImageView mscanArs;
    private TextView mscanTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake while scanning. requestWindowFeature must be called before any
        // content view is set, so both calls run ahead of super.onCreate.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return R.layout.hw_qrscan;
    }

    @Override
    protected void initViews() {
        android.view.View topgradientbg = findViewById(Res.getWidgetID("top_gradient_bg"));
        topgradientbg.getLayoutParams().height = Utils.dip2px(this, 64);

        canelselect_tv = findViewById(Res.getWidgetID("canelselect_tv"));
        title_tv = findViewById(Res.getWidgetID("title_tv"));
    }

    @Override
    protected void initListener() {
        canelselect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts live scanning after onQRCodeSelect paused it with a null result. It
                // restores the normal header, resumes the preview and the handler, empties the
                // result overlay, hides the tip, and brings back the flash button and the scan
                // line.
                showCancel(false);
                cameraOperation.startPreview();
                handler.restart(1d);
                scanResultView.clear();
                mscanTips.setVisibility(View.GONE);
                btn_flash.setVisibility(View.VISIBLE);
                startScanAnim();
            }
        });
    }

    /**
     * Switches between the normal header (back, title, gallery button) and the cancel view.
     * backBtn and imgBtn are found in setBackOperation and setPictureScanOperation, so this must
     * not run before initData has called them.
     */
    private void showCancel(boolean show) {
        backBtn.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        title_tv.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        imgBtn.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        canelselect_tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initData() {
        mode = getIntent().getIntExtra("decode_mode", defaultValue);

        mscanArs = findViewById(R.id.scan_ars);
        mscanTips = (TextView) findViewById(R.id.scan_tip);
        // The tip becomes visible only when onQRCodeSelect receives null.
        mscanTips.setText("轻触小绿点，打开页面");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mscanTips.getLayoutParams();
        layoutParams.bottomMargin = (int) Utils.dip2px(this, 167.5f);

        // The camera object and the callback exist from here on, but the camera itself is opened
        // only by initCamera once the surface is ready.
        cameraOperation = new CameraOperation();
        surfaceCallBack = new SurfaceCallBack();

        SurfaceView mSurfaceView = findViewById(R.id.surfaceView);
        adjustSurface(mSurfaceView);
        surfaceHolder = mSurfaceView.getHolder();
        isShow = false;

        setBackOperation();
        setPictureScanOperation();

        scanResultView = findViewById(R.id.scan_result_view);
        scanResultView.setOnQRCodeSelectListener(this);
        this.btn_flash = findViewById(R.id.btn_flash);
        btn_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraOperation.switchFlash();
            }
        });
        startScanAnim();
    }

    private void startScanAnim() {
        mscanArs.setVisibility(View.VISIBLE);
        // Slides the scan line from 20% to 60% of the parent's height over 1500 ms, then jumps
        // back to the start; a repeat count of -1 repeats this forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0.6f);
        translateAnimation.setDuration(1500);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        mscanArs.setAnimation(translateAnimation);
    }


    /**
     * Adjust the preview box according to the screen size to avoid stretching the preview. The ratio of the preview frame is 1920 x 1080.
     *
     * @param mSurfaceView Preview box
     */
    private void adjustSurface(SurfaceView mSurfaceView) {
        // Scales the surface to the 1080:1920 ratio by the larger of the two screen scales, so it
        // covers the whole screen. A negative margin then centres it and crops the overflow.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (getSystemService(Context.WINDOW_SERVICE) != null) {
            Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            d.getRealSize(point);
            float screenWidth = point.x;
            float screenHeight = point.y;

            float widthScale = screenWidth / 1080;
            float heightScale = screenHeight / 1920;
            // Example: a 1600x2560 screen gives widthScale 1.48 > heightScale 1.33, so height
            // becomes 2844 and topMargin becomes -(2844-2560)/2 = -142.
            if (widthScale > heightScale) {
                int height = (int) (1920 * widthScale);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
                int margin = (int) (-(height - screenHeight) / 2);
                if (margin < 0) {
                    layoutParams.topMargin = margin;
                }
            } else {
                // Example: a 1080x2340 screen gives widthScale 1.0 < heightScale 1.22, so width
                // becomes 1316 and leftMargin becomes -118. An exact 1080x1920 screen gives margin
                // 0, which is not applied.
                int width = (int) (1080 * heightScale);
                layoutParams.width = width;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                int margin = (int) (-(width - screenWidth) / 2);
                if (margin < 0) {
                    layoutParams.leftMargin = margin;
                }
            }
        }
    }

    private void setBackOperation() {
        backBtn = findViewById(R.id.back_img);
        backBtn.getLayoutParams().height = backBtn.getLayoutParams().width = Utils.dip2px(this, 48);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only modes 555 and 444 set RESULT_CANCELED explicitly; other modes finish
                // without setting a result.
                if (mode == 555 || mode == 444) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mode == 555 || mode == 444) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void setPictureScanOperation() {
        imgBtn = findViewById(R.id.img_btn);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back in onActivityResult under REQUEST_CODE_PHOTO.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, REQUEST_CODE_PHOTO);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isShow is still true when the surface survived the pause; no new surfaceCreated will
        // arrive to start the camera in that case, so it is started here.
        if (isShow) {
            // Call initCamera to initialize camera if surfaceCreated is called.
            initCamera();
        } else {
            // Add a callback.
            surfaceHolder.addCallback(surfaceCallBack);
        }
    }

    @Override
    protected void onPause() {
        // The handler is dropped so that initCamera builds a fresh one on the next resume.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        cameraOperation.close();
        // While the surface exists the callback stays registered, so surfaceDestroyed can still
        // reset isShow. The callback is removed only when it has not fired yet, and onResume adds
        // it again.
        if (!isShow) {
            surfaceHolder.removeCallback(surfaceCallBack);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ties the surface lifetime to the camera. The first surfaceCreated after a destroy opens the
     * camera, and surfaceDestroyed clears isShow so the next resume waits for the callback again.
     */
    class SurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!isShow) {
                isShow = true;
                initCamera();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            isShow = false;

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

    }

    /**
     * Camera initialization.
     */
    private void initCamera() {
        // If opening throws, the failure is only logged and no handler is created, so there is no
        // live scanning until the next resume.
        try {
            // Open a camera.
            cameraOperation.open(surfaceHolder);
            // Initialize CommonHandler and perform scanning.
            if (handler == null) {
                handler = new CommonHandler(this, cameraOperation, scanResultView, mode);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data returns without changing the scan UI.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                try {
                    // Decodes the full picked image through the content resolver. Any failure here
                    // or during decoding is logged, and the scanner stays open.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    if (mode == 333 || requestCode == REQUEST_CODE_PHOTO) {
                        // All barcode and QR code styles can be identified.
                        decodeBitmap(bitmap, 0);
                    } else if (mode == 444) {
                        decodeMultiSyn(bitmap);
                    } else if (mode == 555) {
                        decodeMultiAsyn(bitmap);
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()), e);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Decodes one bitmap in photo mode and forwards only the first result, and only when its
     * original value is non-empty. No match leaves the screen unchanged.
     */
    private void decodeBitmap(Bitmap bitmap, int scanType) {
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(scanType).setPhotoMode(true).create();
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options);
        if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
            onQRCodeSelect(hmsScans[0]);
        }
    }

    /**
     * Applies the same check as decodeMultiSyn, but the analysis runs asynchronously, so
     * onQRCodeSelect is reached from the success listener; failures are only logged.
     */
    private void decodeMultiAsyn(Bitmap bmp) {
        MLFrame mlFrame = MLFrame.fromBitmap(bmp);
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer.Creator(this).setHmsScanTypes(0).create();
        analyzer.analyzInAsyn(mlFrame).addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
            @Override
            public void onSuccess(List<HmsScan> hmsScans) {
                if (hmsScans != null && hmsScans.size() > 0 && hmsScans.get(0) != null && !TextUtils.isEmpty(hmsScans.get(0).getOriginalValue())) {
                    HmsScan[] result = hmsScans.toArray(new HmsScan[hmsScans.size()]);
                    onQRCodeSelect(result[0]);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, e);
            }
        });
    }

    /**
     * Analyses the frame synchronously and copies every SparseArray value into an array in index
     * order, yet only the first element is passed on.
     */
    private void decodeMultiSyn(Bitmap bmp) {
        MLFrame mlFrame = MLFrame.fromBitmap(bmp);
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer.Creator(this).setHmsScanTypes(0).create();
        SparseArray<HmsScan> hmsScans = analyzer.analyseFrame(mlFrame);
        if (hmsScans != null && hmsScans.size() > 0 && hmsScans.valueAt(0) != null && !TextUtils.isEmpty(hmsScans.valueAt(0).getOriginalValue())) {
            HmsScan[] result = new HmsScan[hmsScans.size()];
            for (int index = 0; index < hmsScans.size(); index++) {
                result[index] = hmsScans.valueAt(index);
            }
            onQRCodeSelect(result[0]);
        }
    }

    @Override
    public void onQRCodeSelect(HmsScan hmsScan) {
        // The scan line stops for either outcome.
        mscanArs.clearAnimation();
        mscanArs.setVisibility(View.GONE);
        // Null keeps the activity open and shows the tip and the cancel view until the cancel
        // click restarts scanning.
        if (hmsScan == null) {
            mscanTips.setVisibility(View.VISIBLE);
            btn_flash.setVisibility(View.INVISIBLE);
            showCancel(true);
        } else {
            // A non-null result finishes the activity with RESULT_OK and the HmsScan under
            // "SCAN_RESULT".
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", hmsScan));
            finish();
        }
    }

}
