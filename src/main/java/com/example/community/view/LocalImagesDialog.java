/*
 * Shows a full-screen, swipeable gallery of local images in a dialog, with a page counter, using
 * the same layouts as the remote-image gallery. The caller sets images and select_index before the
 * dialog is first shown, because onCreate reads them once through initData, which inflates one
 * page view per entry and binds them with ImagesAdapter. Each page hands its entry straight to
 * SubsamplingScaleImageView through ImageSource.uri, with no network load or progress display. A
 * tap on the image closes the dialog, and the save button is hidden in onCreate.
 */
package com.example.community.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.example.community.R;

import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class LocalImagesDialog extends Dialog implements View.OnClickListener {
    private String permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Activity mContext;
    private ViewPager viewpager;
    private TextView pagenum_textview, download_tv;

    /**
     * Image locations passed as they are to ImageSource.uri, one page per entry; read only once,
     * in onCreate.
     */
    public List<String> images;
    /**
     * Zero-based index of the page opened first.
     */
    public int select_index;
    public boolean isShowDown = true;

    private SavePicUtils picUtils;

    public LocalImagesDialog(Context context) {
        super(context, R.style.dialog);
        // The context must be an Activity, or this cast throws ClassCastException; it is used for
        // isFinishing checks, inflating pages and saving.
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_fullimages_layout);
        View main_content = findViewById(R.id.main_content);

        ViewGroup.LayoutParams params = main_content.getLayoutParams();
        // Overrides the layout's width for the content with MyApplication.width.
        params.width = MyApplication.width;
        main_content.setLayoutParams(params);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        pagenum_textview = (TextView) findViewById(R.id.pagenum_textview);
        download_tv = (TextView) findViewById(R.id.download_tv);
        // The save button is hidden here, and initData does not change its visibility.
        download_tv.setVisibility(View.GONE);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaves the counter alone once the host Activity is finishing or while images is
                // unset.
                if (images == null || mContext.isFinishing()) {
                    return;
                }
                // Positions are zero-based, so position 0 of 4 images reads "1/4".
                pagenum_textview.setText((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        download_tv.setOnClickListener(this);

        findViewById(R.id.back_btn).setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        // With no images nothing is bound: there is no adapter and the counter keeps its layout
        // text.
        if (null == images || images.isEmpty()) return;

        pagenum_textview.setText("1/" + images.size());

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        int imageSize = images.size();
        List<View> views = new ArrayList<>();
        // Every page view is inflated up front and kept in the list, so a page removed by
        // destroyItem is re-added as the same view object when the user swipes back.
        for (int j = 0; j < imageSize; j++) {
            View view = mInflater.inflate(R.layout.fullimages_item, null);
            views.add(view);
        }
        viewpager.setAdapter(new ImagesAdapter(views));
        // Called after setAdapter so the ViewPager has pages to jump to.
        viewpager.setCurrentItem(select_index);
    }

    /**
     * Replaces the base adapter's instantiateItem with its own add, bind and return steps, so the
     * base loadData hook is not called for these pages.
     */
    private class ImagesAdapter extends MyBaseViewPagerAdapter {
        List<View> list;

        public ImagesAdapter(List<View> list) {
            super(list);
            this.list = list;
        }

        @Override
        public Object instantiateItem(View arg0, int position) {
            ViewPager vp = (ViewPager) arg0;
            View v = list.get(position);
            vp.addView(v);
            final SubsamplingScaleImageView fullimageview = getView(v, R.id.fullimageview);
            final ImageView gif_imageview = getView(v, R.id.gif_imageview);
            final View progresslayout = getView(v, R.id.progresslayout);
            // Nothing is downloaded here, so the shared layout's progress overlay is hidden
            // straight away.
            progresslayout.setVisibility(View.GONE);
            final TextView progresstext = getView(v, R.id.progresstext);
            final String imageurl = images.get(position);
            // The entry goes straight to the scaling view, again on every instantiation of this
            // position.
            fullimageview.setImage(ImageSource.uri(images.get(position)));


            // A tap on either image view closes the gallery.
            gif_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalImagesDialog.this.dismiss();
                }
            });
            fullimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalImagesDialog.this.dismiss();
                }
            });
            return list.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_tv) {
            // Without write-storage permission a toast asks the user to enable it in settings and
            // nothing is saved.
            if (!hasPermission(mContext, permissionName)) {
                ToastUtils.showToast(mContext, "请在设置里开启存储权限");
                return;
            }
            // Uses the page currently on screen, not select_index.
            String imageurl = images.get(viewpager.getCurrentItem());
            // The save runs only when JsonUtils.checkStringIsNull returns true for the entry;
            // picUtils is created once and then reused.
            if (JsonUtils.checkStringIsNull(imageurl)) {
                if (picUtils == null) {
                    picUtils = new SavePicUtils(mContext);
                }
                picUtils.downloadAndSave(mContext, imageurl);
            }
        }
    }
    /**
     * Checks the permission for the calling process or this app; true only when it is granted.
     */
    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Unchecked cast: the caller's target type picks T, so a view of another type fails with
     * ClassCastException at the assignment.
     */
    protected <T extends View> T getView(View parentView, int id) {
        return (T) parentView.findViewById(id);
    }

    /* PagerAdapter */
    public class MyBaseViewPagerAdapter extends PagerAdapter {

        /**
         * One pre-inflated view per page; a position indexes straight into it.
         */
        public List<View> list;

        public MyBaseViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own view, so identity comparison matches them.
            return arg0 == arg1;
        }

        /**
         * Only detaches the view from the ViewPager; it stays in the list for reuse.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(list.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {

        }


        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * Returning null means the adapter contributes no saved state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        /**
         * Adds the stored view, lets subclasses fill it through loadData, and returns the view
         * itself as the page key.
         */
        @Override
        public Object instantiateItem(View arg0, int position) {
            ViewPager vp = (ViewPager) arg0;
            View v = list.get(position);
            vp.addView(v);
            loadData(v, position);
            return v;
        }

        public void loadData(View v, int position) {

        }

    }


}
