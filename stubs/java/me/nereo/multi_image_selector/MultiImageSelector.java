package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import me.nereo.multi_image_selector.adapter.ImageGridAdapter;

/**
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector.MultiImageSelector, the app's
 * fork): the builder that opens the device gallery picker. There is no gallery here, so start()
 * opens nothing and the selection stays empty (ImageGridAdapter.mSelectedImages is cleared); no
 * activity result is delivered.
 */
public class MultiImageSelector {
    private static final String TAG = "MultiImageSelector";
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    private int count = 9;
    private int type;
    private boolean showCamera = true;
    private boolean clickCameraBack;
    private int mode = MODE_SINGLE;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /**
     * @param type 0 images, 1 videos
     */
    public MultiImageSelector setType(int type) {
        this.type = type;
        return this;
    }

    public MultiImageSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * The paths picked before, shown as already selected.
     */
    public MultiImageSelector origin(ArrayList<String> origin) {
        this.origin = origin;
        return this;
    }

    public MultiImageSelector setClickCameraBack(boolean clickCameraBack) {
        this.clickCameraBack = clickCameraBack;
        return this;
    }

    public MultiImageSelector multi() {
        this.mode = MODE_MULTI;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        startPicker(requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        startPicker(requestCode);
    }

    private void startPicker(int requestCode) {
        ImageGridAdapter.mSelectedImages.clear();
        Log.i(TAG, "no gallery picker available (type=" + type + ", count=" + count + ", mode=" + mode
                + ", camera=" + showCamera + ", request=" + requestCode + "): nothing selected");
    }
}
