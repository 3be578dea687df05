/*
 * Builds poster cards for an article and shares a picture of the card on screen. initViews shows a
 * share button only when HomBiz.sharePlatform holds its code: 1 for both WeChat buttons, 2 for QQ,
 * 3 for Weibo. initData reads the link, title, source and poster image from the intent, falling
 * back to the default share image. It then sets up a cover-flow pager. The adapter builds three
 * card layouts when a custom poster exists and only the third one otherwise, and tags each card
 * with its layout index. share finds the visible card by that tag, captures it as a bitmap and
 * hands it, or a file path, to the chosen platform.
 */
package com.android.jsbcmasterapp.activity.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.qrscan.zxing.qrcode.QRCode;
import com.android.jsbcmasterapp.utils.DisplayUtil;
import com.android.jsbcmasterapp.utils.FlexibleRoundedBitmapDisplayer;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.share.PlatformListener;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.platforms.JSBCPlatForm;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.ColorFilterImageView;
import demo.android.com.devlib.utils.TextFontUtils;

import me.crosswall.lib.coverflow.CoverFlow;

/**
 * 海报分享类
 */

public class PosterActivity extends BaseCompatActivity {
    ViewPager viewpager;
    ColorFilterImageView iamge_poster, qr_code;
    CardView cardView;
    /**
     * Holds the card built most recently by the adapter; share uses its own local view instead.
     */
    View view;
    String shareUrl, title, docFrom, poster;
    /**
     * Card width, reset each time a card is built.
     */
    int imageWidth;
    Bitmap bitmap;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_poster");
    }

    @Override
    protected void initViews() {
        viewpager = (ViewPager) getView(Res.getWidgetID("viewpager"));
        View logo_wechatmoments = getView(Res.getWidgetID("logo_wechatmoments")),
                logo_wechat = getView(Res.getWidgetID("logo_wechat")),
                logo_qq = getView(Res.getWidgetID("logo_qq")),
                logo_sinaweibo = getView(Res.getWidgetID("logo_sinaweibo"));
        logo_wechatmoments.setVisibility(HomBiz.sharePlatform.contains(1)
                ? View.VISIBLE : View.GONE);
        logo_wechat.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
        logo_qq.setVisibility(HomBiz.sharePlatform.contains(2) ? View.VISIBLE : View.GONE);
        logo_sinaweibo.setVisibility(HomBiz.sharePlatform.contains(3)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        shareUrl = getIntent().getStringExtra("shareUrl");
        title = getIntent().getStringExtra("title");
        docFrom = getIntent().getStringExtra("docFrom");
        poster = getIntent().getStringExtra("poster");
        if (TextUtils.isEmpty(poster)) {
            poster = ShareUtils.DEFAULT_SHARE_IMG;
        }
        viewpager.setAdapter(new posterViewPage());
        // A limit of 3 keeps all three cards attached, so share can find any of them by tag;
        // unclipped children let the neighbouring cards show at the edges.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setClipChildren(false);
        ViewGroup.LayoutParams layoutParams = viewpager.getLayoutParams();
        // Two thirds of the screen height, e.g. 1920 px gives 1280 px.
        layoutParams.height = MyApplication.height * 2 / 3;
        viewpager.setLayoutParams(layoutParams);
        new CoverFlow.Builder()
                .with(viewpager)
                .pagerMargin(25f)
                .rotationY(0f)
                .build();
    }

    /**
     * Public with a single View parameter, the form Android needs for an onClick declared in a
     * layout; each handler passes the platform name that share looks up.
     */
    public void shareWechatMoments(View view) {
        share("WechatMoments");
    }

    public void shareWeCaht(View view) {
        share("Wechat");

    }

    public void shareSina(View view) {
        share("SinaWeibo");
    }

    public void shareQQ(View view) {
        share("QQ");
    }

    private void share(String platFormType) {
        View view;
        // A single card is always tagged 2 while the current item is 0, so lookup by current item
        // would miss it; with three cards, the tag equals the position.
        if (viewpager.getChildCount() == 1) {
            view = viewpager.findViewWithTag(2);
        } else {
            view = viewpager.findViewWithTag(viewpager.getCurrentItem());
        }
        // Captures the card as it is drawn, including the QR code and text.
        bitmap = FlexibleRoundedBitmapDisplayer.loadBitmapFromView(this, view);
        JSBCPlatForm platForm = JSBCSharePlatform.getInstance().getPlatForm(platFormType);
        if (null != platForm) {
            platForm.setActivity(this);
            platForm.setShareType(2);
            // The WeChat platforms get the bitmap directly; the others get an image file path from
            // getPostPath.
            if ("Wechat".equals(platForm.getName())
                    || "WechatMoments".equals(platForm.getName())) {
                platForm.setImageBitmap(bitmap);
            } else {
                if ("SinaWeibo".equals(platForm.getName())) {
                    // Weibo uses share type 4; if isInstantSina is true the link is added to the
                    // end of the text, otherwise it is set as a separate URL.
                    platForm.setShareType(4);
                    if (ShareDialog.isInstantSina(this)) {
                        platForm.setText(title + shareUrl);
                    } else {
                        platForm.setText(title);
                        platForm.setUrl(shareUrl);
                    }
                }
                platForm.setImagePath(FlexibleRoundedBitmapDisplayer.getPostPath(this));
            }
            platForm.setPlatformActionListener(new PlatformListener(this));
            platForm.share();
        }
    }

    class posterViewPage extends PagerAdapter {

        @Override
        public int getCount() {
            // Three layouts only for a real custom poster; with the default image, one card.
            return !TextUtils.isEmpty(poster) && !poster.equals(ShareUtils.DEFAULT_SHARE_IMG) ? 3 : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            imageWidth = BaseApplication.width - DisplayUtil.dp2px(PosterActivity.this, 60);
            // With no custom poster, the single position 0 is turned into layout 2, the card
            // without a poster image.
            if (TextUtils.isEmpty(poster) || poster.equals(ShareUtils.DEFAULT_SHARE_IMG)) {
                position = 2;
            }
            switch (position) {
                case 0:
                    view = View.inflate(PosterActivity.this, R.layout.second_poster, null);
                    cardView = getView(view, R.id.cardview);
                    ImageView posterImage = getView(view, R.id.iamge_poster);
                    View rl_images = getView(view, R.id.rl_images);
                    ViewGroup.LayoutParams layoutParams2 = rl_images.getLayoutParams();
                    // Keeps a 700:387 image area, e.g. a 1080 px screen at density 3 gives 1080 −
                    // 180 = 900 wide and 900 × 387 / 700 = 497 tall.
                    layoutParams2.height = imageWidth * 387 / 700;
                    rl_images.setLayoutParams(layoutParams2);
                    ImageLoader.getInstance().displayImage(poster, posterImage);
                    break;
                case 1:
                    view = View.inflate(PosterActivity.this, R.layout.first_poster, null);
                    ImageView iamge_poster = getView(view, R.id.iamge_poster);
                    View rl_image = getView(view, R.id.rl_image);
                    ViewGroup.LayoutParams layoutParams1 = rl_image.getLayoutParams();
                    // Integer division runs left to right: for width 1080, 1080 × 610 / 750 = 878,
                    // × 565 / 610 = 813, minus 20 dp (60 px at density 3) gives 753.
                    layoutParams1.height = MyApplication.width * 610 / 750 * 565 / 610 - Utils.dip2px(getApplicationContext(), 20);
                    rl_image.setLayoutParams(layoutParams1);
                    ImageLoader.getInstance().displayImage(poster, iamge_poster);
                    break;
                case 2:
                    view = View.inflate(PosterActivity.this, R.layout.third_poster, null);
                    cardView = getView(view, R.id.cardview);
                    break;
                default:
                    break;
            }
            // share looks cards up by this tag, so it must equal the layout index.
            view.setTag(position);
            ImageView qr_code = getView(view, R.id.qr_code);
            // Every card carries a QR code of the share link, built with size argument 140.
            qr_code.setImageBitmap(QRCode.createQRCode(shareUrl, 140));
            TextView poster_content = getView(view, R.id.poster_content);
            TextView poster_comfrom = getView(view, R.id.poster_comfrom);
            TextFontUtils.setFonts(PosterActivity.this, poster_content);
            poster_content.setText(title);
            poster_comfrom.setText(docFrom);
            // The source line is hidden when docFrom is empty or missing.
            poster_comfrom.setVisibility(TextUtils.isEmpty(docFrom) ? View.GONE : View.VISIBLE);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void initListener() {

    }
}
