/*
 * Full-screen gallery over a list of image URLs passed as the "images" extra, opened at the
 * "select_index" position. initData inflates one page view per URL up front and hands them to a
 * ViewPager adapter. The adapter's instantiateItem fills each page on demand: URLs containing
 * "gif" load through Glide into a plain ImageView, and all others load through Universal Image
 * Loader into a zoomable view fed from its disk cache. The page counter follows the selected page.
 * The download button saves the current page's URL when the write permission is held, and a grant
 * under request code 1000 triggers the save from the permission result.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseViewPagerAdapter;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FullImagesActivity extends BaseCompatActivity {


    public static final String IMAGES_SOURCE = "images";
    public static final String SELECT_INDEX = "select_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;


        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fullimages_layout");
    }

    @Override
    protected void initViews() {

        viewpager = (ViewPager) getView(Res.getWidgetID("viewpager"));
        pagenum_textview = (TextView) getView(Res.getWidgetID("pagenum_textview"));
        download_tv = (TextView) getView(Res.getWidgetID("download_tv"));
    }

    @Override
    protected void initListener() {

        download_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1000 is matched in onRequestPermissionsResult. When checkPermession
                // returns true the picture is saved at once; otherwise saving happens only if a
                // grant for code 1000 is reported later.
                if (MyApplication.checkPermession(FullImagesActivity.this, Configs.PERMESSION_WRITE, 1000)) {
                    savePic();
                }
            }

        });


        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (images != null && !isFinishing()) {
                    // The counter is one-based: position 2 of a 5-image list shows "3/5". The
                    // isFinishing check skips updates while the activity is closing.
                    pagenum_textview.setText((position + 1) + "/" + images.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }

    private SavePicUtils picUtils;

    private void savePic() {

        // Saves the URL of the page shown now, looked up in images by the pager's current index.
        // The button is only made visible once initData finds a non-empty list.
        String url = images.get(viewpager.getCurrentItem());
        if (JsonUtils.checkStringIsNull(url)) {


            // The SavePicUtils instance is created on the first save and reused after that.
            if (picUtils == null) {
                picUtils = new SavePicUtils(this);
            }
            picUtils.downloadAndSave(this, url);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked. A denial, an empty result or another
        // request code skips saving, and only super runs.
        if (1000 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePic();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private ViewPager viewpager;

    private TextView pagenum_textview;
    private TextView download_tv;
    /**
     * 图片数组
     */
    private ArrayList<String> images;

    @Override
    protected void initData() {

        Serializable serializable = getIntent().getSerializableExtra(IMAGES_SOURCE);
        // Defaults to the first page when no index is passed.
        int selectindex = this.getIntent().getIntExtra(SELECT_INDEX, 0);

        if (serializable != null) {
            // The extra is cast unchecked to a list of URL strings.
            images = (ArrayList<String>) serializable;
        }

        // With a missing or empty list nothing is built: the pager gets no adapter, and the
        // download button keeps its layout visibility.
        if (images != null && !images.isEmpty()) {
            download_tv.setVisibility(View.VISIBLE);
            pagenum_textview.setText("1/" + images.size());

            LayoutInflater inflater = LayoutInflater.from(this);
            int count = images.size();

            List<View> viewlist = new ArrayList<View>();
            // Every page view is inflated up front, one per URL, so pages share indexes with
            // images; for 5 URLs the adapter holds 5 views.
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(Res.getLayoutID("fullimages_item"), null);
                viewlist.add(view);
            }

            MyViewPageerAdapter adapter = new MyViewPageerAdapter(viewlist);
            viewpager.setAdapter(adapter);
            // Applied after setAdapter so the pager already has pages to move to.
            viewpager.setCurrentItem(selectindex);
        }
    }


    /**
     * Pager adapter over the pre-inflated page views; it overrides only instantiateItem and leaves
     * everything else to BaseViewPagerAdapter.
     */
    private class MyViewPageerAdapter extends BaseViewPagerAdapter {

        List<View> list;

        public MyViewPageerAdapter(List<View> list) {
            super(list);
            this.list = list;
        }

        @Override
        public Object instantiateItem( View container,  int position) {
            ViewPager viewPager = (ViewPager) container;

            View view = list.get(position);
            // The pre-built view for this position is attached to the pager before its image
            // loads, and the same view object is returned as the page key.
            viewPager.addView(view);


            final SubsamplingScaleImageView fullimageview = (SubsamplingScaleImageView) getView(view, Res.getWidgetID("fullimageview"));

            final ImageView gifImageView = (ImageView) getView(view, Res.getWidgetID("gif_imageview"));

            final View progresslayout = (View) getView(view, Res.getWidgetID("progresslayout"));

            final TextView progresstext = (TextView) getView(view, Res.getWidgetID("progresstext"));


            /**
             * 解决Gif图片动态加载
             */

            String imageurl = images.get(position);


            // Any URL containing "gif" in any case, such as ".../a.GIF?w=1", takes the Glide path,
            // which shows the plain ImageView and hides the scale view.
            if (JsonUtils.checkStringIsNull(imageurl) && imageurl.toLowerCase().contains("gif")) {

                fullimageview.setVisibility(View.GONE);
                gifImageView.setVisibility(View.VISIBLE);
                progresslayout.setVisibility(View.VISIBLE);
                Glide.with(FullImagesActivity.this).load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed( GlideException e,  Object model,  Target<Drawable> target,
                                                 boolean isFirstResource) {
                        // 加载失败
                        progresslayout.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide still apply the result or
                        // the error to gifImageView; the listener only hides the progress overlay.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady( Drawable resource,
                                                    Object model,  Target<Drawable> target,
                                                    DataSource dataSource, boolean isFirstResource) {
                        progresslayout.setVisibility(View.GONE);
                        return false;
                    }
                }).into(gifImageView);

            } else {


                fullimageview.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.GONE);
                ImageLoader imageLoader = ImageLoader.getInstance();


                // A null target size and the shared MyApplication.options are passed. The bitmap
                // handed back is not displayed; the file written to the disk cache is shown
                // instead.
                imageLoader.loadImage(imageurl, null, MyApplication.options, new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingStarted(final  String imageUri,  View view) {
                        progresslayout.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingFailed( String imageUri,  View view,  FailReason failReason) {
                        progresslayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete( String imageUri,  View view,  Bitmap loadedImage) {
                        progresslayout.setVisibility(View.GONE);
                        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                        // The cached file is looked up by the same URL and handed to the scale
                        // view as a file path. If no file is found, the page stays blank.
                        File file = diskCache.get(imageurl);
                        if (file != null) {

                            fullimageview.setImage(ImageSource.uri(file.getPath()));
                        }
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri,  View view, int current, int total) {
                        // Updates with a total of zero carry no usable percentage, so they are
                        // skipped.
                        if (total == 0) {
                            return;
                        }
                        // Example: current 512 of total 2048 gives 512 * 100.00 / 2048 = 25.0,
                        // truncated to 25 and shown as "25%"; reaching 100 hides the overlay even
                        // before onLoadingComplete.
                        int tmep = (int) (current * 100.00 / total);

                        progresstext.setText(tmep + "%");
                        if (tmep == 100) {
                            progresslayout.setVisibility(View.GONE);
                        }
                    }
                });


                // Tap-to-close is attached only on this non-GIF path, so a GIF page does not close
                // on tap.
                fullimageview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FullImagesActivity.this.finish();
                    }
                });
            }


            return list.get(position);
        }

    }


}
