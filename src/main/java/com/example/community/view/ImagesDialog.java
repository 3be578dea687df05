/*
 * Shows a full-screen, swipeable gallery of remote images in a dialog, with a page counter and an
 * optional button that saves the current image. The caller sets images, select_index and
 * isShowDown before the dialog is first shown, because onCreate reads them once through initData,
 * which inflates one page view per URL and binds them with ImagesAdapter. Each time a page is
 * instantiated, Universal Image Loader fetches its URL with progress updates. Once the image is in
 * the disk cache, its MIME type decides whether Glide shows it in a plain ImageView or
 * SubsamplingScaleImageView shows it from the cached file. Tapping either image view dismisses the
 * dialog.
 */
package com.example.community.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.community.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesDialog extends Dialog implements View.OnClickListener {
    private String permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Activity mContext;
    private ViewPager viewpager;
    private TextView pagenum_textview, download_tv;

    /**
     * URLs to show, one page per entry; must be set before the dialog is first shown, since only
     * onCreate reads it through initData.
     */
    public List<String> images;
    /**
     * Zero-based index of the page opened first.
     */
    public int select_index;
    /**
     * When false, the save button is made INVISIBLE, so it keeps its space in the layout, instead
     * of VISIBLE.
     */
    public boolean isShowDown = true;

    /**
     * Created on the first save tap and reused for later saves.
     */
    private SavePicUtils picUtils;

    public ImagesDialog(Context context) {
        super(context, R.style.dialog);
        // The context must be an Activity, or this cast throws ClassCastException; the Activity is
        // used for isFinishing checks, inflating pages, Glide and saving.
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
                // Positions are zero-based, so position 2 of 5 images reads "3/5".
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
        // With no images nothing is bound: there is no adapter, the counter keeps its layout text
        // and the save button keeps its layout visibility.
        if (null == images || images.isEmpty()) return;
        download_tv.setVisibility(isShowDown ? View.VISIBLE : View.INVISIBLE);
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
     * Replaces the base adapter's instantiateItem with its own add, load and return steps, so the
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
            final TextView progresstext = getView(v, R.id.progresstext);
            final String imageurl = images.get(position);

            // Runs on every instantiation of this position, including when a page destroyed
            // off-screen is brought back.
            ImageLoader.getInstance().loadImage(imageurl, null, MyApplication.options, new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progresslayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progresslayout.setVisibility(View.GONE);
                    gif_imageview.setVisibility(View.VISIBLE);
                    fullimageview.setVisibility(View.GONE);
                    Glide.with(mContext).load(imageurl).into(gif_imageview);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progresslayout.setVisibility(View.GONE);
                    // The decoded bitmap passed in is not used; the cached file is read instead so
                    // its MIME type can be checked and the scaling view can load it from disk. If
                    // the file is null or the type is empty, only the progress overlay is hidden
                    // and no image is set.
                    File imageFile=ImageLoader.getInstance().getDiskCache().get(imageurl);
                    if(imageFile!=null){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes only the header: no pixels are allocated, but outMimeType is
                        // filled in.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imageFile.getPath(), options);
                        String type=options.outMimeType;
                        if(!TextUtils.isEmpty(type)){
                            // Drops the 6-character "image/" prefix, so "image/gif" becomes "gif"
                            // and "image/jpeg" becomes "jpeg".
                            type=type.substring(6,type.length());
                            if(type.equals("gif")){
                                gif_imageview.setVisibility(View.VISIBLE);
                                fullimageview.setVisibility(View.GONE);
                                // GIFs swap in the plain ImageView and go through Glide;
                                // DiskCacheStrategy.RESOURCE makes Glide cache the decoded
                                // resource rather than the source data.
                                Glide.with(mContext).load(imageurl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(gif_imageview);
                            }else{
                                fullimageview.setImage(ImageSource.uri(imageFile.getPath()));
                            }
                        }
                    }
                }
            }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // A total of 0 is skipped because the double division would give Infinity,
                        // which casts to Integer.MAX_VALUE.
                        if(total==0){
                            return;
                        }
                        // Multiplying by 100.00 makes the arithmetic double, avoiding int
                        // truncation and overflow: 512 of 2048 bytes gives 25.0, shown as "25%".
                        int percent=(int)(current*100.00/total);
                        progresstext.setText(percent+"%");
                        // Hides the overlay as soon as the download reaches 100%, ahead of
                        // onLoadingComplete, which hides it too.
                        if(percent==100){
                            progresslayout.setVisibility(View.GONE);
                        }
                    }
                });
            // A tap on the image, in whichever view is showing, closes the gallery.
            gif_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagesDialog.this.dismiss();
                }
            });
            fullimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagesDialog.this.dismiss();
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
            // Saves the page currently on screen, not select_index.
            String imageurl = images.get(viewpager.getCurrentItem());
            // The download runs only when JsonUtils.checkStringIsNull returns true for the URL.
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
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // key to its view.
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
         * itself as the page key checked by isViewFromObject.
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
