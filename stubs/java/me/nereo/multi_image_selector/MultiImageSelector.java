package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import me.nereo.multi_image_selector.adapter.ImageGridAdapter;

/**
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector.MultiImageSelector, the app's
 * fork): the builder that opens the picker (MultiImageSelectorActivity) for a result; the picked
 * paths come back under "select_result".
 */
public class MultiImageSelector {
    private static final int MODE_SINGLE = MultiImageSelectorActivity.MODE_SINGLE;
    private static final int MODE_MULTI = MultiImageSelectorActivity.MODE_MULTI;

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
        activity.startActivityForResult(intent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext()), requestCode);
    }

    private Intent intent(Context context) {
        ImageGridAdapter.mSelectedImages.clear();
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_TYPE, type);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        return intent;
    }
}
