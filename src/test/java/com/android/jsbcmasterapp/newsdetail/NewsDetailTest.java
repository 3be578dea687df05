package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6-12: reading an article opened from the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** As Welcome does: the app settings give the servers' addresses. */
    @Before
    public void settings() {
        boolean[] done = {false};
        HomBiz.getInstance().appServion(app, (c, m, b) -> done[0] = true);
        StandIn.await(() -> done[0]);
    }

    /** The home list's item with this id, tapped: the screen its Route opens, once the article has loaded. */
    static CommonDetailActivity open(Application app, String globalId) {
        Object[] items = {null};
        HomBiz.getInstance().obtainNavNews(app, "101", 0, 30, (c, m, b) -> items[0] = b);
        StandIn.await(() -> items[0] != null);
        for (NewsListBean item : ((NavChildBean) items[0]).articles) {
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
        StandIn.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null || a.findViewById(Res.getWidgetID("ll_no_net")).isShown());
        return a;
    }

    static String page(CommonDetailActivity a) {
        return shadowOf((WebView) a.findViewById(Res.getWidgetID("webview"))).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the share panel's item with this label. */
    static void sharePanel(CommonDetailActivity a, String label) {
        a.findViewById(Res.getWidgetID("share_btn")).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        for (String row : new String[] {"shareplatform_listview", "featureplatform_listview"}) {
            RecyclerView list = panel.findViewById(Res.getWidgetID(row));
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
    public void job6_openArticleAndRead() {
        CommonDetailActivity a = open(app, "1001");
        assertTrue(page(a).contains("省城地铁新线今日开通运营"));
        assertTrue(page(a).contains("common/news-part-fontsize.css"));
        ListView related = a.findViewById(Res.getWidgetID("list_recommend"));
        assertEquals(3, related.getAdapter().getCount());
        // text size: share panel → 字体 → the largest step; the page is laid out again with it
        sharePanel(a, "字体");
        SeekBar size = ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("seekbar"));
        size.setProgress(100);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertTrue(page(a).contains("common/news-part-fontsize-sb.css"));
    }

    @Test
    public void job6_articleTheServerDoesNotHave_showsErrorState() {
        NewsListBean gone = new NewsListBean();
        gone.globalId = "9999";
        gone.articleType = 10;
        gone.Route(app, gone);
        CommonDetailActivity a = show(app);
        assertTrue(a.findViewById(Res.getWidgetID("ll_no_net")).isShown());
        assertEquals(View.GONE, a.findViewById(Res.getWidgetID("webview")).getVisibility());
    }
}
