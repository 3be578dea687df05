/*
 * Drives the video detail page through Robolectric. Each test first sets the active network type
 * on the shadow ConnectivityManager, then opens CommonDetailActivity with an intent from
 * StandIn.tapListItem for list 103. It then checks the page's views, its toasts and the
 * VideoDetailFragment's playUrl. Before each test, settings() sets the static
 * MyApplication.automaticallPlay back to 0, so the traffic-tip test starts with it off and can see
 * it change to 1. Widgets are looked up by resource name through Res.getWidgetID.
 */
package com.android.jsbcmasterapp.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.me.MeBiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A video article opened from the 视频 list: details, play, related videos, like, favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void settings() {
        StandIn.start();
        StandIn.services();
        MyApplication.automaticallPlay = 0;
        StandIn.settings();
    }

    private static int id(String name) {
        return Res.getWidgetID(name);
    }

    private static String text(CommonDetailActivity a, String name) {
        return ((TextView) a.findViewById(id(name))).getText().toString();
    }

    private CommonDetailActivity open(String globalId) {
        // setup() takes the activity through create, start and resume. The title is filled in
        // later, so open waits until tv_title holds text before it returns.
        CommonDetailActivity a = Robolectric.buildActivity(CommonDetailActivity.class, StandIn.tapListItem(app, "103", globalId)).setup().get();
        StandIn.await(() -> text(a, "tv_title").length() > 0);
        return a;
    }

    private static VideoDetailFragment page(CommonDetailActivity a) {
        // Takes the first fragment the activity's fragment manager holds as the detail page; the
        // cast fails if that fragment is of another type.
        return (VideoDetailFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    private void network(int type) {
        // Makes the given type the connected active network. The Wi-Fi test and the mobile-data
        // test differ only in this type, and they expect immediate play and the traffic tip
        // respectively.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void tapAndWait(View v) {
        // The toast count is read before the click, so the wait ends on a new toast even if its
        // text matches an earlier one. Because of this, every tap passed here must produce a
        // toast.
        int toasts = ShadowToast.shownToastCount();
        v.performClick();
        StandIn.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void videoDetailPlayRelatedLikeAndFavourite() {
        network(ConnectivityManager.TYPE_WIFI);
        // The login callback is null, so the only sign that login has finished is
        // MyApplication.userInfoBean becoming non-null.
        MeBiz.getInstance().login(app, 1, "13800138000", "123456", "test-device", "", "", "", "", null);
        StandIn.await(() -> MyApplication.userInfoBean != null);
        CommonDetailActivity a = open("3002");
        assertEquals("一分钟看懂新版医保政策", text(a, "tv_title"));
        // on Wi-Fi it plays at once; the stand-in player runs to its end and the replay button comes back
        assertTrue(page(a).playUrl.endsWith("/files/video/3002.m3u8"));
        StandIn.await(() -> a.findViewById(id("video_play_btn")).getVisibility() == View.VISIBLE);
        // like
        tapAndWait(a.findViewById(id("prisedbtn")));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a, "prisednum_tv"));
        // favourite, from the share panel
        a.findViewById(id("image_share")).performClick();
        RecyclerView features = ShadowDialog.getLatestDialog().findViewById(id("featureplatform_listview"));
        // Nothing lays out the dialog's list here, so it is measured 2000 px wide and at most 400
        // px high and then laid out. This creates the rows that the loop below searches.
        features.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        features.layout(0, 0, 2000, 400);
        View favourite = null;
        // The loop has no break, so if several rows read 收藏 the last one is kept. If none matches,
        // favourite stays null and tapAndWait fails on it.
        for (int i = 0; i < features.getChildCount(); i++) {
            if ("收藏".contentEquals(((TextView) features.getChildAt(i).findViewById(id("share_platform_text"))).getText())) {
                favourite = features.getChildAt(i);
            }
        }
        tapAndWait(favourite);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // the related videos: four others of the channel; one tapped plays in its place
        GridView related = a.findViewById(id("gridview"));
        assertEquals(4, related.getAdapter().getCount());
        // getView(1, null, related) builds the second related item's view straight from the
        // adapter and clicks it, without laying out the grid.
        related.getAdapter().getView(1, null, related).performClick();
        StandIn.await(() -> text(a, "tv_title").equals("非遗手艺：竹编的前世今生"));
        assertTrue(page(a).playUrl.endsWith("/files/video/3003.m3u8"));
        // it has no likes yet: the last video's count goes, and a like shows its own
        assertEquals(View.GONE, a.findViewById(id("prisednum_tv")).getVisibility());
        tapAndWait(a.findViewById(id("prisedbtn")));
        assertEquals(View.VISIBLE, a.findViewById(id("prisednum_tv")).getVisibility());
        assertEquals("1", text(a, "prisednum_tv"));
    }

    @Test
    public void mobileDataWithAutoplayOff_showsTrafficTipThenKeepsPlaying() {
        network(ConnectivityManager.TYPE_MOBILE);
        CommonDetailActivity a = open("3004");
        assertEquals(View.VISIBLE, a.findViewById(id("rl_traffic_tips")).getVisibility());
        // On mobile data with autoplay at 0, playUrl stays null until the tip is answered, so no
        // stream is set before the user agrees.
        assertNull(page(a).playUrl);
        // the cover shows only once the video has played to its end, not over the player before
        assertEquals(View.GONE, a.findViewById(id("image_bg")).getVisibility());
        a.findViewById(id("tv_keep_play")).performClick();
        assertEquals(View.GONE, a.findViewById(id("rl_traffic_tips")).getVisibility());
        assertTrue(page(a).playUrl.endsWith("/files/video/3004.m3u8"));
        assertEquals(1, MyApplication.automaticallPlay);
    }

    @Test
    public void noNetwork_backArrowOverThePanelLeaves() {
        android.content.Intent video = StandIn.tapListItem(app, "103", "3004");
        // The intent is built first and the network is then cleared to none, so the activity is
        // created already offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CommonDetailActivity a = Robolectric.buildActivity(CommonDetailActivity.class, video).setup().get();
        View panel = a.findViewById(id("no_net"));
        StandIn.await(panel::isShown);
        // the page's own arrow (not the player's), drawn over the white panel
        View back = a.findViewById(id("image_back"));
        // Sharing a parent with the no-network panel and having a higher Z means the arrow is
        // drawn above the panel, so the click reaches it.
        assertSame(panel.getParent(), back.getParent());
        assertTrue(back.isShown() && back.getZ() > panel.getZ());
        back.performClick();
        assertTrue(a.isFinishing());
    }
}
