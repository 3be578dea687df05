/*
 * Exercises an article's detail screen against the StandIn backend: reading, text size, comments
 * and replies, likes, favourites, reporting, sharing, posters and reading aloud. StandIn.start
 * runs once per class and StandIn.settings before each test. open fetches list 101, routes the
 * item with the given globalId and passes the started intent to show. show builds
 * CommonDetailActivity and waits until the web view has been handed HTML or the no-network view is
 * shown. Most helpers are static and package-visible, and sharePanel is public, so tests in other
 * packages can reuse it.
 */
package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.activity.common.PosterActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.fragment.CommentListFragment;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.adapter.CommentDialogAdapter;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.FlexibleRoundedBitmapDisplayer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reading an article opened from the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsDetailTest {
    /**
     * The Robolectric application, whose shadow records the activities that routes and taps start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** As Welcome does: the app settings give the servers' addresses; a new user is not logged in. */
    @Before
    public void settings() {
        StandIn.settings();
    }

    /** The home list's item with this id, tapped: the screen its Route opens, once the article has loaded. */
    static CommonDetailActivity open(Application app, String globalId) {
        // One-element array so the callback can pass its result out of the lambda; the await below
        // holds until it is set.
        Object[] items = {null};
        // Calls obtainNavNews for list 101 with 0 and 30; the callback's third argument is the
        // result, cast to NavChildBean below.
        HomBiz.getInstance().obtainNavNews(app, "101", 0, 30, (c, m, b) -> items[0] = b);
        StandIn.await(() -> items[0] != null);
        for (NewsListBean item : ((NavChildBean) items[0]).articles) {
            // Every matching item is routed; if none matches, nothing is started and show finds no
            // new intent.
            if (globalId.equals(item.getGlobalId())) {
                item.Route(app, item);
            }
        }
        return show(app);
    }

    static CommonDetailActivity show(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommonDetailActivity a = Robolectric.buildActivity(CommonDetailActivity.class, intent).setup().get();
        WebView web = a.findViewById(Res.getWidgetID("webview"));
        // Either outcome ends the wait: HTML passed to loadDataWithBaseURL, or ll_no_net shown for
        // an article that cannot be loaded.
        StandIn.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null || a.findViewById(Res.getWidgetID("ll_no_net")).isShown());
        return a;
    }

    /** Logs in the stand-in's user 13800138000 as the login screen does (MeBiz.login). */
    static void login(Application app) {
        MeBiz.getInstance().login(app, 1, "13800138000", "123456", "test-device", "", "", "", "", null);
        StandIn.await(() -> MyApplication.userInfoBean != null);
    }

    static int id(String name) {
        return Res.getWidgetID(name);
    }

    static Intent next(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The list's row showing this text (the list laid out as on a phone). */
    static View row(RecyclerView list, String text) {
        // 720 by 1280 like a phone screen, so only rows fitting that height become children; a
        // matching row further down is not found and the method throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            View t = v.findViewById(id("comment"));
            // Matches on the comment view's text; rows without a TextView comment are skipped.
            if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Types into the latest dialog's reply box and sends; waits for the server's answer. */
    static Dialog send(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(id("reply_edittext"))).setText(text);
        tapAndWait(d.findViewById(id("tv_send")));
        return d;
    }

    /** Taps and waits until the app has shown the server's answer. */
    static void tapAndWait(View v) {
        // The toast count before the tap; the wait ends once any new toast appears, so a tap that
        // shows no toast would never end it.
        int toasts = ShadowToast.shownToastCount();
        v.performClick();
        StandIn.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    static String page(CommonDetailActivity a) {
        // The HTML that Robolectric's WebView shadow recorded from the last loadDataWithBaseURL
        // call.
        return shadowOf((WebView) a.findViewById(Res.getWidgetID("webview"))).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the share panel's item with this label. */
    public static void sharePanel(android.app.Activity a, String label) {
        a.findViewById(Res.getWidgetID("share_btn")).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Searches the share row first, then the feature row; the first label match is clicked and
        // the method returns.
        for (String row : new String[] {"shareplatform_listview", "featureplatform_listview"}) {
            RecyclerView list = panel.findViewById(Res.getWidgetID(row));
            // 2000 px wide so the panel's items are bound as children, at most 400 px tall.
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 2000, 400);
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView text = list.getChildAt(i).findViewById(Res.getWidgetID("share_platform_text"));
                if (label.contentEquals(text.getText())) {
                    list.getChildAt(i).performClick();
                    StandIn.await(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError("no " + label + " in the share panel");
    }

    @Test
    public void openArticleAndRead() {
        CommonDetailActivity a = open(app, "1001");
        assertTrue(page(a).contains("省城地铁新线今日开通运营"));
        // the publisher in the top bar: its name shows beside its avatar (the screen laid out as on a phone)
        View screen = a.getWindow().getDecorView();
        // Lays the whole window out at 720 by 1280, so the publisher name's width and visibility
        // are real when checked.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        TextView publisher = a.findViewById(id("report_header_name"));
        assertTrue("江苏新闻".contentEquals(publisher.getText()) && publisher.isShown() && publisher.getWidth() > 0);
        assertTrue(page(a).contains("common/news-part-fontsize.css"));
        ListView related = a.findViewById(Res.getWidgetID("list_recommend"));
        // The related list must hold three articles.
        assertEquals(3, related.getAdapter().getCount());
        // text size: share panel → 字体 → the largest step; the page is laid out again with it
        sharePanel(a, "字体");
        SeekBar size = ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("seekbar"));
        // 100 is taken as the largest step; onStopTrackingTouch is called directly because
        // setProgress alone does not call it.
        size.setProgress(100);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // The page is loaded again with the -sb stylesheet in place of news-part-fontsize.css.
        assertTrue(page(a).contains("common/news-part-fontsize-sb.css"));
    }

    @Test
    public void commentReplyAndCommentList() {
        login(app);
        CommonDetailActivity a = open(app, "1002");
        a.findViewById(id("reply_edittext")).performClick();
        // send returns the dialog; a comment that was sent closes it, and the reply count reads 1.
        assertFalse(send("秋粮收购点离家很近").isShowing());
        assertEquals("1", ((TextView) a.findViewById(id("replynum_tv"))).getText().toString());
        // the comment list shows it; reply to it from its row
        a.findViewById(id("allreply_btn")).performClick();
        // The controller is kept so the list can be recreated at the end of this test.
        ActivityController<CommentListActivity> listPage = Robolectric.buildActivity(CommentListActivity.class, next(app)).setup();
        CommentListActivity list = listPage.get();
        RecyclerView rows = list.findViewById(id("recyclerView"));
        StandIn.await(() -> rows.getAdapter().getItemCount() > 0);
        // to_comment starts a reply on that row; afterwards its own text must read 1回复.
        row(rows, "秋粮收购点离家很近").findViewById(id("to_comment")).performClick();
        assertFalse(send("同意，很方便").isShowing());
        assertEquals("1回复", ((TextView) row(rows, "秋粮收购点离家很近").findViewById(id("to_comment"))).getText().toString());
        // the comment's thread holds the reply
        row(rows, "秋粮收购点离家很近").performClick();
        ListView thread = ShadowDialog.getLatestDialog().findViewById(id("listview"));
        StandIn.await(() -> thread.getAdapter().getCount() == 1);
        // The reply's text is read straight from the adapter's replyList.
        assertEquals("同意，很方便", ((CommentDialogAdapter) thread.getAdapter()).replyList.get(0).commentContent);
        // the system recreates the list (the phone is turned): one list comes back, with the comment
        CommentListActivity again = listPage.recreate().get();
        // Exactly one CommentListFragment after recreate; two would show the list twice.
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommentListFragment).count());
        RecyclerView shown = again.findViewById(id("recyclerView"));
        StandIn.await(() -> shown.getAdapter().getItemCount() > 0);
        row(shown, "秋粮收购点离家很近");
    }

    @Test
    public void emptyComment_isRefused() {
        login(app);
        CommonDetailActivity a = open(app, "1004");
        a.findViewById(id("reply_edittext")).performClick();
        // An empty text keeps the dialog open and shows the prompt toast.
        assertTrue(send("").isShowing());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeArticleAndComment() {
        login(app);
        CommonDetailActivity a = open(app, "1005");
        // tapAndWait returns on the like's toast, after which the count must read 1.
        tapAndWait(a.findViewById(id("prisedbtn")));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) a.findViewById(id("prisednum_tv"))).getText().toString());
        // a comment's like, from the comment list
        a.findViewById(id("reply_edittext")).performClick();
        // send waits for the server's answer, so the comment exists before the list is opened.
        send("校园安全要常抓不懈");
        a.findViewById(id("allreply_btn")).performClick();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, next(app)).setup().get();
        RecyclerView rows = list.findViewById(id("recyclerView"));
        StandIn.await(() -> rows.getAdapter().getItemCount() > 0);
        tapAndWait(row(rows, "校园安全要常抓不懈").findViewById(id("ll_dianzan")));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) row(rows, "校园安全要常抓不懈").findViewById(id("dianzan"))).getText().toString());
    }

    @Test
    public void secondLike_isRefused() {
        login(app);
        // The first like, on a first opening of article 1006.
        tapAndWait(open(app, "1006").findViewById(id("prisedbtn")));
        // the article opened again: the server remembers the like
        CommonDetailActivity again = open(app, "1006");
        // A plain click without waiting: the hase_prised toast shows and the count stays at 1.
        again.findViewById(id("prisedbtn")).performClick();
        assertEquals(Res.getString("hase_prised"), ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) again.findViewById(id("prisednum_tv"))).getText().toString());
    }

    @Test
    public void favouriteAndUnfavourite() {
        login(app);
        CommonDetailActivity a = open(app, "1007");
        tapAndWait(a.findViewById(id("collect_btn")));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // favourites asks the backend, not the screen, for the favourited globalIds.
        assertTrue(favourites().contains("1007"));
        // the share panel now offers to take it out again
        sharePanel(a, "取消收藏");
        // The removal is awaited through the backend's list rather than a toast count.
        StandIn.await(() -> !favourites().contains("1007"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteWhileLoggedOut_opensLogin() {
        CommonDetailActivity a = open(app, "1008");
        a.findViewById(id("collect_btn")).performClick();
        // No login in this test, so the tap must start LoginActivity.
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", next(app).getComponent().getClassName());
    }

    @Test
    public void reportComment() {
        Dialog report = reportDialogOfNewComment("1009", "这条评论要举报");
        ListView reasons = report.findViewById(id("listview_report"));
        // Two reasons are picked, at positions 0 and 3, before finishing.
        reasons.performItemClick(null, 0, 0);
        reasons.performItemClick(null, 3, 3);
        tapAndWait(report.findViewById(id("tv_finish")));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());
    }

    @Test
    public void reportWithoutReason_isRefused() {
        Dialog report = reportDialogOfNewComment("1010", "另一条评论");
        // With no reason picked, finishing is refused with a toast and the dialog stays open.
        report.findViewById(id("tv_finish")).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
    }

    @Test
    public void sharePanel_platformsAndCopyLink() {
        CommonDetailActivity a = open(app, "1011");
        sharePanel(a, "微信");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        sharePanel(a, "复制链接");
        assertEquals(Res.getString("copy_to_clipboard"), ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link must be the article's page URL, ending in its globalId 1011.
        assertEquals("http://127.0.0.1:18080/javascript/article/1011.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareToQQ_notInstalled() {
        // Tencent.installed is a static flag; finally sets it back to true even when the assertion
        // fails, so later tests see QQ as installed.
        com.tencent.tauth.Tencent.installed = false;
        try {
            sharePanel(open(app, "1012"), "QQ");
            assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        } finally {
            com.tencent.tauth.Tencent.installed = true;
        }
    }

    @Test
    public void posterWithTheArticlesQrCode() throws Exception {
        sharePanel(open(app, "1013"), "海报");
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, next(app)).setup().get();
        ViewPager pager = poster.findViewById(id("viewpager"));
        // Three poster pages; the first is found by tag 0.
        assertEquals(3, pager.getAdapter().getCount());
        ImageView qr = pager.findViewWithTag(0).findViewById(id("qr_code"));
        // The QR bitmap, decoded with ZXing, must give the article's share URL.
        assertEquals("http://127.0.0.1:18080/javascript/article/1013.html", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        // shared to Weibo (its stand-in reports success) as a picture of the poster
        poster.findViewById(id("logo_sinaweibo")).performClick();
        StandIn.await(() -> true);
        assertEquals(Res.getString("share_success"), ShadowToast.getTextOfLatestToast());
        // The poster picture at getPostPath must have been written and not be empty.
        assertTrue(new java.io.File(FlexibleRoundedBitmapDisplayer.getPostPath(poster)).length() > 0);
    }

    @Test
    public void posterWithoutImage_stillOpens() throws Exception {
        // An intent with only a title and a shareUrl, and no image extras.
        Intent intent = new Intent(app, PosterActivity.class).putExtra("title", "城市书房再添十二家").putExtra("shareUrl", "http://127.0.0.1:18080/javascript/article/1004.html");
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        ViewPager pager = poster.findViewById(id("viewpager"));
        // A single page, found by tag 2; its QR code must still give the shareUrl.
        assertEquals(1, pager.getAdapter().getCount());
        ImageView qr = pager.findViewWithTag(2).findViewById(id("qr_code"));
        assertEquals("http://127.0.0.1:18080/javascript/article/1004.html", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    /** Reads a QR code picture with ZXing. */
    private static String decode(Bitmap b) throws Exception {
        // getPixels fills px row by row with the stride set to the width, the ARGB layout
        // RGBLuminanceSource reads; HybridBinarizer then turns it into black and white for
        // QRCodeReader.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Comments on the article, opens the comment's thread from the comment list and taps 举报 there. */
    private Dialog reportDialogOfNewComment(String globalId, String text) {
        login(app);
        CommonDetailActivity a = open(app, globalId);
        a.findViewById(id("reply_edittext")).performClick();
        send(text);
        a.findViewById(id("allreply_btn")).performClick();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, next(app)).setup().get();
        RecyclerView rows = list.findViewById(id("recyclerView"));
        StandIn.await(() -> rows.getAdapter().getItemCount() > 0);
        row(rows, text).performClick();
        Dialog thread = ShadowDialog.getLatestDialog();
        // Waits for the thread dialog to show this comment's text, so the report button belongs to
        // this comment's thread.
        StandIn.await(() -> thread.findViewById(id("tv_content")) != null && text.contentEquals(((TextView) thread.findViewById(id("tv_content"))).getText()));
        thread.findViewById(id("tv_report_comment")).performClick();
        // The report dialog is the newest dialog after the tap.
        return ShadowDialog.getLatestDialog();
    }

    /** My favourites, as the favourites screen asks for them. */
    private List<String> favourites() {
        List<String> ids = new ArrayList<>();
        // One-element array so the callback can set the flag from inside the lambda.
        boolean[] done = {false};
        // Calls obtainCollectList with 3 and 0; the callback collects each globalId, then sets
        // done so the await ends.
        UserBiz.getInstance().obtainCollectList(app, 3, 0, (c, m, list) -> {
            for (NewsListBean b : list) {
                ids.add(b.getGlobalId());
            }
            done[0] = true;
        });
        StandIn.await(() -> done[0]);
        return ids;
    }

    @Test
    public void readAloud() {
        CommonDetailActivity a = open(app, "1014");
        a.findViewById(id("radio_play")).performClick();
        StandIn.await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // When nothing has been spoken yet, SUCCESS is delivered to the init listener; the next
        // assertion expects speech to have started from it.
        if (shadowOf(tts).getLastSpokenText() == null) {
            // the phone's speech engine has started
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("非遗传承人进校园活动启动"));
        // Uses R.id directly rather than Res.getWidgetID; the floating read bar must be shown.
        assertTrue(a.findViewById(R.id.news_read_play_float_view).isShown());
    }

    @Test
    public void articleTheServerDoesNotHave_showsErrorState() {
        NewsListBean gone = new NewsListBean();
        // A bare bean with only globalId 9999 and articleType 10, routed as an article tap would
        // be.
        gone.globalId = "9999";
        gone.articleType = 10;
        gone.Route(app, gone);
        CommonDetailActivity a = show(app);
        // Here show's wait ends on ll_no_net, and the web view must be GONE.
        assertTrue(a.findViewById(Res.getWidgetID("ll_no_net")).isShown());
        assertEquals(View.GONE, a.findViewById(Res.getWidgetID("webview")).getVisibility());
    }
}
