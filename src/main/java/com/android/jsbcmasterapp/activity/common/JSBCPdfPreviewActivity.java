/*
 * Shows a PDF file, whose path comes in the "filepath" intent extra, as swipeable pages. initData
 * opens the file read-only and wraps it in a PdfRenderer. MyAdapter then draws each page into a
 * bitmap when the pager asks for it and puts that bitmap in a zoomable image view. A page listener
 * keeps a "current/total" label up to date. The adapter and the listener both read the page count
 * from mRenderer, so they rely on initData having created it. onDestroy closes the renderer and
 * the descriptor that initData opened.
 */
package com.android.jsbcmasterapp.activity.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.Utils;

import demo.android.com.devlib.ShapeTextview;
import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;

/**
 * PDF预览类
 */

public class JSBCPdfPreviewActivity extends BaseCompatActivity {
    private ViewPager pdf_viewpager;
    /**
     * Built on mDescriptor, so it has to be closed before that descriptor.
     */
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mDescriptor;
    private ShapeTextview page_textview;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("pdf_preview_layout");
    }

    @Override
    protected void initViews() {
        pdf_viewpager = (ViewPager) getView(Res.getWidgetID("pdf_viewpager"));
        page_textview = (ShapeTextview) findViewById(Res.getWidgetID("page_textview"));
    }

    @Override
    protected void initListener() {
        // Background is black at alpha 125 of 255, so the page label is about half see-through
        // over the page.
        page_textview.setBgStyle(Color.argb(125, 0, 0, 0), Utils.dip2px(JSBCPdfPreviewActivity.this, 64), 0, 0);
        pdf_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The pager position starts at zero, so selecting position 0 of a 10-page file
                // shows "1/10".
                page_textview.setText(i + 1 + "/" + mRenderer.getPageCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void initData() {
        try {
            String pdfPath = getIntent().getStringExtra("filepath");
            // A missing extra gives new File(null), which throws NullPointerException; the catch
            // below takes it, and no adapter is set.
            mDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            //Initialize the PdfRenderer if the descriptor is valid
            if (mDescriptor != null) {
                mRenderer = new PdfRenderer(mDescriptor);
            }
            MyAdapter myAdapter = new MyAdapter();
            pdf_viewpager.setAdapter(myAdapter);
            // Set directly because onPageSelected does not fire for the page shown first.
            page_textview.setText("1/" + mRenderer.getPageCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        //Close PdfRenderer
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The renderer reads from the descriptor, so it is closed first; each is null-checked because
     * initData may have failed before assigning it.
     */
    private void closeRenderer() throws IOException {
        if (mRenderer != null) {
            mRenderer.close();
        }
        if (mDescriptor != null) {
            mDescriptor.close();
        }
    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mRenderer.getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with no parent; it is attached to the pager below.
            View pagerview = View.inflate(JSBCPdfPreviewActivity.this, Res.getLayoutID("pdf_preview_item"), null);
            SubsamplingScaleImageView imageview = getView(pagerview, Res.getWidgetID("pdf_imageview"));
            // Positions at or past the page count get an empty page view that is not added to the
            // container.
            if (getCount() <= position) {
                return pagerview;
            }
            // PdfRenderer allows only one open page at a time, so the page is closed as soon as it
            // is drawn to let the next call open another.
            PdfRenderer.Page currentPage = mRenderer.openPage(position);
            // Sized to the stored screen width and height whatever the page's shape; rendering
            // with no clip and no transform stretches the page to fill the whole bitmap.
            Bitmap bitmap = Bitmap.createBitmap(BaseApplication.width, BaseApplication.height,
                    Bitmap.Config.ARGB_8888);
            currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            imageview.setImage(ImageSource.bitmap(bitmap));
            currentPage.close();
            container.addView(pagerview);
            return pagerview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
