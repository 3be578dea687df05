package com.android.jsbcmasterapp.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.ShadowPdfRenderer;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Web articles (H5 pages with the app's JS bridge) and PDF links, opened from list items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class WebPageTest {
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

    /** Taps the item of a channel's list (on a screen of the app): the screen its Route opens. */
    private WebJSActivity open(String channel, String globalId) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] items = {null};
        HomBiz.getInstance().obtainNavNews(app, channel, 0, 30, (c, m, b) -> items[0] = b);
        StandIn.await(() -> items[0] != null);
        for (NewsListBean item : ((NavChildBean) items[0]).articles) {
            if (globalId.equals(item.getGlobalId())) {
                item.Route(list, item);
            }
        }
        return Robolectric.buildActivity(WebJSActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static WebView web(WebJSActivity a) {
        return a.findViewById(Res.getWidgetID("webview"));
    }

    /** What the app last handed to the page (a loaded address or a javascript: callback). */
    private static String last(WebJSActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    @Test
    public void webArticleWithJsBridge() throws Exception {
        MeBiz.getInstance().login(app, 1, "13800138000", "123456", "test-device", "", "", "", "", null);
        StandIn.await(() -> MyApplication.userInfoBean != null);
        WebJSActivity a = open("101", "1030");
        StandIn.await(() -> last(a) != null);
        assertEquals("http://127.0.0.1:18080/javascript/h5/guide.html", last(a));
        // the page's calls on the bridge (window.jsbc), as guide.html makes them
        WebJsAssist bridge = (WebJsAssist) shadowOf(web(a)).getJavascriptInterface("jsbc");
        bridge.getUserInfo();
        StandIn.await(() -> last(a).startsWith("javascript:appCallback"));
        assertTrue(last(a).contains("江苏网友"));
        bridge.getWebToken();
        StandIn.await(() -> last(a).contains("token"));
        // share from the top bar: the link's title; no favourite or font for a web page, but refresh
        a.findViewById(Res.getWidgetID("image_share")).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a link to an outside page opens in the page without the bridge; back on the app's pages it is there again
        WebViewClient links = shadowOf(web(a)).getWebViewClient();
        links.shouldOverrideUrlLoading(web(a), "http://news.outside.example/story.html");
        assertEquals("http://news.outside.example/story.html", last(a));
        assertNull(shadowOf(web(a)).getJavascriptInterface("jsbc"));
        links.shouldOverrideUrlLoading(web(a), "http://127.0.0.1:18080/javascript/h5/guide.html?from=link");
        assertTrue(shadowOf(web(a)).getJavascriptInterface("jsbc") instanceof WebJsAssist);
    }

    @Test
    public void webTokenForAGuest_isAnsweredWithAFailure() {
        WebJSActivity a = open("101", "1030");
        StandIn.await(() -> last(a) != null);
        ((WebJsAssist) shadowOf(web(a)).getJavascriptInterface("jsbc")).getWebToken();
        StandIn.await(() -> last(a).startsWith("javascript:appFailCallback"));
    }

    @Test
    public void callTheBridgeDoesNotKnow_isAnsweredNo() throws Exception {
        WebJSActivity a = open("101", "1030");
        StandIn.await(() -> last(a) != null);
        WebJsAssist bridge = (WebJsAssist) shadowOf(web(a)).getJavascriptInterface("jsbc");
        bridge.jsbcJSSDKCanIUse("{\"schema\":\"makeCoffee\"}");
        StandIn.await(() -> last(a).startsWith("javascript:"));
        assertTrue(last(a).contains("\"canIUse\":false"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void pdfLink_downloadedAndShown() {
        WebJSActivity a = open("101", "1031");
        // the app asks for storage; the user allows it
        StandIn.await(() -> shadowOf(a).getLastRequestedPermission() != null);
        allow(a);
        StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(preview.toString(), JSBCPdfPreviewActivity.class.getName(), String.valueOf(preview.getComponent() == null ? null : preview.getComponent().getClassName()));
        assertTrue(a.isFinishing());
        JSBCPdfPreviewActivity pdf = Robolectric.buildActivity(JSBCPdfPreviewActivity.class, preview).setup().get();
        assertEquals("1/1", ((android.widget.TextView) pdf.findViewById(Res.getWidgetID("page_textview"))).getText().toString());
        androidx.viewpager.widget.ViewPager pages = pdf.findViewById(Res.getWidgetID("pdf_viewpager"));
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void wordLink_handedToTheSystem() {
        WebJSActivity a = open("1022", "2204");
        StandIn.await(() -> shadowOf(a).getLastRequestedPermission() != null);
        allow(a);
        StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/msword", view.getType());
        assertFalse(a.isFinishing());
    }

    /**
     * The user allows what the app last asked for, on the permission controller's screen that the request started;
     * that screen closes, so the next screen the test reads is the one the app starts after the answer.
     */
    private void allow(Activity a) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, granted);
    }
}
