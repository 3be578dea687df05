/*
 * Drives the home screen's scan button end to end: the camera is allowed, QRScanActivity is built
 * from the started Intent, its surface callbacks are fired by hand so the camera opens, and an
 * NV21 frame holding a ZXing-encoded QR code is fed through the preview callback. ShadowYuvImage
 * turns such frames into grey JPEGs so the scanner has an image to decode. The scanner's result is
 * passed back into MainActivity: a link must open WebJSActivity with the url extra, plain text a
 * dialog that copies it. A second test denies the camera and expects only the permission request.
 */
package com.android.jsbcmasterapp.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.Arrays;

/** The home screen's scan button; the camera's frame decoded by the scan kit stand-in (ZXing). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = QRScanTest.ShadowYuvImage.class)
public class QRScanTest {
    /**
     * Permission grants and the clipboard read below go through this same Application the
     * activities use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's JPEG encoder for camera frames (Robolectric has none): the frame's brightness plane. */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
            // rect is ignored, so the whole frame is always encoded.
            int w = real.getWidth(), h = real.getHeight();
            int[] px = new int[w * h];
            for (int i = 0; i < px.length; i++) {
                // The first w*h bytes of NV21 are the brightness plane, one byte per pixel; & 0xff
                // lifts signed bytes to 0..255, so (byte) 255, stored as -1, reads as 255.
                int y = real.getYuvData()[i] & 0xff;
                // Equal red, green and blue with opaque alpha give grey; y = 255 becomes
                // 0xffffffff, white.
                px[i] = 0xff000000 | y << 16 | y << 8 | y;
            }
            return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /** A camera frame (NV21) showing the code in its middle. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        // The code is square and fits the shorter side; a 640x480 preview gives side 480.
        int side = Math.min(w, h);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds w*h brightness bytes plus w*h/2 colour bytes: 640*480*3/2 = 460800.
        byte[] d = new byte[w * h * 3 / 2];
        // 128 in the colour bytes means no colour; the brightness part is overwritten below.
        Arrays.fill(d, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Offsets centre the code: with w = 640 and side = 480, qx = x - 80, so columns
                // 80..559 carry the code and the rest stay white.
                int qx = x - (w - side) / 2, qy = y - (h - side) / 2;
                // A set module becomes black (0); everything else is white (255).
                d[y * w + x] = (byte) (qx >= 0 && qy >= 0 && qx < side && qy < side && m.get(qx, qy) ? 0 : 255);
            }
        }
        return d;
    }

    /** The scan button tapped with the camera allowed, the camera pointed at the code, the result back on the home screen. */
    private void scan(MainActivity main, String code) throws Exception {
        // Granted before the tap, so the button opens the scanner instead of asking for the camera
        // as the second test shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Clears earlier Intents so the next read returns the scanner's.
        drain(main);
        main.findViewById(Res.getWidgetID("sacn_img")).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), open.getComponent().getClassName());
        QRScanActivity qr = Robolectric.buildActivity(QRScanActivity.class, open).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) qr.findViewById(Res.getWidgetID("surfaceView"))).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the callback list cannot disturb the
        // loop.
        for (SurfaceHolder.Callback cb : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            cb.surfaceCreated(holder);
        }
        // Reads the private camera field by reflection; the surfaceCreated calls above must have
        // set it.
        Camera camera = ReflectionHelpers.getField(qr.cameraOperation, "camera");
        // The frame is built at the preview size so its length matches what the preview callback
        // expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // Finishing is the sign that the scanner has set its result.
        StandIn.await(qr::isFinishing);
        // Hands the scanner's result code and data to main for the Intent that opened it, as if
        // QRScanActivity had returned.
        shadowOf(main).receiveResult(open, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        StandIn.await(() -> true);
    }

    /** Forgets what the app opened before. */
    private static void drain(MainActivity main) {
        // Each call removes one queued Intent; the loop stops at the first null.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens
        }
    }

    @Test
    public void scanQrCode_linkOpensWebPage_textShowsResultWithCopy() throws Exception {
        MainActivity main = StandIn.openHome();
        scan(main, "https://news.example/h5/activity.html");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/h5/activity.html", web.getStringExtra("url"));

        // The same main scans again; this time plain text, which shows a dialog instead of opening
        // a page.
        scan(main, "会议签到 A-203");
        assertEquals("会议签到 A-203", ((TextView) ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_content"))).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会议签到 A-203", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cameraPermissionDenied_nothingOpens() {
        MainActivity main = StandIn.openHome();
        drain(main);
        main.findViewById(Res.getWidgetID("sacn_img")).performClick();
        // The tap asks for the camera under request code 4011, which the next line answers with a
        // denial.
        assertEquals(4011, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(4011, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        StandIn.await(() -> true);
        // only the system's permission request was opened
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction());
        }
    }
}
