/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at select_index, with a
 * page counter and an optional button that saves the current image. Callers set images,
 * select_index and isShowDown before the dialog is first shown, because onCreate reads them once
 * in initData to build one page view per URL. Each page loads its image through Universal Image
 * Loader. GIFs and images that fail to load go to an ImageView through Glide, while other images
 * are shown from the disk-cache file in a SubsamplingScaleImageView. Tapping either image view
 * closes the dialog.
 */
package com.android.jsbcmasterapp.solveproblem.view;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：放大查看图片
 */
public class LzxwImagesDialog extends Dialog implements View.OnClickListener {

    /**
     * Order sets the page order, and the size is the counter's denominator.
     */
    public List<String> images;  //  当前问题存在的图片列表
    /**
     * Passed to setCurrentItem once the adapter is attached.
     */
    public int select_index;  // 当前点击的下标
    private ViewPager viewpager;
    private TextView pagenum_textview;
    private TextView download_tv;
    private Activity mContext;

    private SavePicUtils picUtils;
    /**
     * Only checked on each save tap; the dialog never requests it.
     */
    private String permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Read in initData; false makes the button INVISIBLE, so it still takes its layout space.
     */
    public boolean isShowDown = true;

    public LzxwImagesDialog(Context context) {
        super(context, R.style.dialog);
        // The cast makes an Activity context a requirement; mContext is later used for
        // isFinishing, Glide and toasts.
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fullimages_layout);

        View main_content = findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams = main_content.getLayoutParams();
        // Forces the content width to the value held in MyApplication.width.
        layoutParams.width = MyApplication.width;
        main_content.setLayoutParams(layoutParams);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        pagenum_textview = (TextView) findViewById(R.id.pagenum_textview);
        download_tv = (TextView) findViewById(R.id.download_tv);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (images != null) {
                    if (!mContext.isFinishing()) {
                        // The counter is 1-based: position 2 of 5 pages shows "3/5". It is not
                        // updated once the activity is finishing.
                        pagenum_textview.setText((position + 1) + "/" + images.size());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        download_tv.setOnClickListener(this);

        // The back button is hidden; taps on the image views dismiss the dialog instead.
        findViewById(R.id.back_btn).setVisibility(View.GONE);

        initData();
    }

    private void initData() {
        // With null or empty images no pages are built, and the counter and button keep their
        // layout defaults.
        if (images != null && !images.isEmpty()) {
            download_tv.setVisibility(isShowDown ? View.VISIBLE : View.INVISIBLE);

            // The counter starts at page 1; other positions are written by the page listener
            // above.
            pagenum_textview.setText("1/" + images.size());
            LayoutInflater inflater = LayoutInflater.from(mContext);
            List<View> list = new ArrayList<>();
            for (int i = 0, size = images.size(); i < size; i++) {
                // Every page view is inflated up front and kept by position, so the number of
                // views equals the number of URLs.
                View inflate = inflater.inflate(R.layout.fullimages_item, null);
                list.add(inflate);
            }
            ImagesAdapter adapter = new ImagesAdapter(list);
            viewpager.setAdapter(adapter);
            viewpager.setCurrentItem(select_index);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_tv) {
            // When storage permission is missing, only a toast is shown and nothing is saved.
            if (!hasPermission(mContext, permissionName)) {
                ToastUtils.showToast(mContext, "请在设置里开启存储权限");
                return;
            }

            // The URL comes from the pager's current position, so the page on screen is the one
            // saved.
            String imageUrl = images.get(viewpager.getCurrentItem());
            // The download runs only when JsonUtils.checkStringIsNull returns true for the URL.
            if (JsonUtils.checkStringIsNull(imageUrl)) {
                // Created on the first save and reused afterwards.
                if (picUtils == null) {
                    picUtils = new SavePicUtils(mContext);
                }
                picUtils.downloadAndSave(mContext, imageUrl);
            }

        }
    }

    /**
     * Replaces the base instantiateItem entirely, so the base loadData hook is not invoked for
     * these pages.
     */
    private class ImagesAdapter extends MyBaseViewPagerAdapter {
        List<View> list;

        public ImagesAdapter(List<View> list) {
            super(list);
            this.list = list;
        }

        /**
         * Runs whenever the pager brings a page in, so each return starts a new load for that URL.
         */
        public Object instantiateItem(View container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            View rootView = list.get(position);
            pViewPager.addView(rootView);

            SubsamplingScaleImageView iv = getView(rootView, R.id.fullimageview);
            ImageView gif_imageview = getView(rootView, R.id.gif_imageview);
            View progresslayout = getView(rootView, R.id.progresslayout);
            TextView progresstext = getView(rootView, R.id.progresstext);

            String imageurl = images.get(position);
            // No target view is passed; the bitmap reaches only the listener, which shows it by
            // hand.
            ImageLoader.getInstance().loadImage(imageurl,
                    null,
                    MyApplication.options,
                    new ImageLoadingListenerAdapter() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progresslayout.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progresslayout.setVisibility(View.GONE);

                            // On a failed load, Glide retries the same URL into the GIF view.
                            gif_imageview.setVisibility(View.VISIBLE);
                            iv.setVisibility(View.GONE);
                            Glide.with(mContext).load(imageurl).into(gif_imageview);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progresslayout.setVisibility(View.GONE);

                            // loadedImage is not displayed; the cached file is read instead so
                            // that SubsamplingScaleImageView can work from its path. Without a
                            // cached file nothing is shown.
                            File file = ImageLoader.getInstance().getDiskCache().get(imageurl);
                            if(file!=null){
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Decodes only the header, filling outMimeType without allocating
                                // pixels.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getPath(), options);
                                String mimeType = options.outMimeType;
                                if(!TextUtils.isEmpty(mimeType)){
                                    // Drops the six characters of "image/", so "image/gif" becomes
                                    // "gif".
                                    String substring = mimeType.substring(6, mimeType.length());
                                    if(substring.equals("gif")){
                                        gif_imageview.setVisibility(View.VISIBLE);
                                        iv.setVisibility(View.GONE);
                                        Glide.with(mContext).load(imageurl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(gif_imageview);
                                    }else{
                                        iv.setImage(ImageSource.uri(file.getPath()));
                                    }
                                }
                            }

                        }
                    }, new ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            if (total != 0) {
                                // A total of 0 is skipped to avoid dividing by zero. Using 100.0
                                // keeps the product in double, so large files cannot overflow an
                                // int; 512 of 2048 bytes gives 25.
                                int percent = (int) (current * 100.0 / total);
                                progresstext.setText(percent + "%");
                                // The spinner hides at 100%, before onLoadingComplete runs.
                                if (percent == 100) {
                                    progresslayout.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
            );

            gif_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LzxwImagesDialog.this.dismiss();
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LzxwImagesDialog.this.dismiss();
                }
            });
            // The view itself is the page key that isViewFromObject compares.
            return list.get(position);
        }
    }

    public boolean hasPermission(Context context, String p) {
        // Checks the caller's or this app's own grant for the permission.
        return context.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The return type is inferred at each call, so callers need no cast.
     */
    protected <T extends View> T getView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Pager adapter over a fixed list of prebuilt views, one per position.
     */
    public class MyBaseViewPagerAdapter extends PagerAdapter {
        public List<View> list;

        public MyBaseViewPagerAdapter(List<View> pList) {
            list = pList;
        }

        @Override
        public void destroyItem(View pContainer, int pPosition, Object pObject) {
            ViewPager pViewPager = ((ViewPager) pContainer);
            // The view is detached but stays in the list, so it can be added again when the page
            // returns.
            pViewPager.removeView(list.get(pPosition));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(View pContainer, int pPosition) {
            ViewPager pViewPager = ((ViewPager) pContainer);
            View rootView = list.get(pPosition);
            pViewPager.addView(rootView);
            loadData(rootView, pPosition);
            return list.get(pPosition);
        }

        @Override
        public boolean isViewFromObject(View pView, Object pObject) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return pView == pObject;
        }

        @Override
        public void restoreState(Parcelable pParcelable, ClassLoader pClassLoader) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState ignores whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View view) {

        }

        // 加载数据
        public void loadData(View rootView, int position) {

        }
    }
}
