/*
 * Robolectric tests of a TV channel's detail page (CommonDetailActivity), opened through
 * RadioTest.open and read with helpers imported from RadioTest. Before each test the device
 * reports a connected Wi-Fi network. One test plays the live stream, switches the EPG to another
 * day and plays a catch-up programme, checking the stream URL requested each time. The other drags
 * the seek bar into a window the channel has no rights for, then picks a catch-up programme in
 * that window, and expects the blocked notice with no stream request.
 */
package com.android.jsbcmasterapp.tvdetail;

import static com.android.jsbcmasterapp.audio.RadioTest.asked;
import static com.android.jsbcmasterapp.audio.RadioTest.day;
import static com.android.jsbcmasterapp.audio.RadioTest.find;
import static com.android.jsbcmasterapp.audio.RadioTest.programme;
import static com.android.jsbcmasterapp.audio.RadioTest.text;
import static com.android.jsbcmasterapp.subscription.Lists.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.audio.RadioTest;
import com.android.jsbcmasterapp.subscription.Lists;
import com.example.community.view.VideoViewController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A TV channel from the 广播电视 channel: its live stream, the EPG by day, catch-up, blocked windows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WatchTVTest {

    /**
     * Robolectric's ConnectivityManager is given an active network that is connected, of type
     * Wi-Fi, subtype 0 and available, so the page sees Wi-Fi rather than mobile data or no
     * network.
     */
    @Before
    public void onWifi() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Waits until rv_content has at least one programme, so callers can index programme rows
     * straight away.
     */
    static CommonDetailActivity open(String channel) {
        CommonDetailActivity page = RadioTest.open(channel);
        ListView programmes = page.findViewById(id("rv_content"));
        StandIn.await(() -> programmes.getAdapter().getCount() > 0);
        return page;
    }

    /**
     * The player's controller, whose isPlaying the tests poll to tell whether a stream is running.
     */
    static VideoViewController controller(CommonDetailActivity page) {
        return page.findViewById(id("controller"));
    }

    /**
     * tv_discores being visible is what the tests take as "blocked".
     */
    static boolean blocked(CommonDetailActivity page) {
        return page.findViewById(id("tv_discores")).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tvLiveEpgByDayAndCatchUp() {
        CommonDetailActivity page = open("城市新闻频道");
        View screen = page.getWindow().getDecorView();
        // Nothing is checked until the live stream plays.
        StandIn.await(() -> controller(page).isPlaying());
        // the live stream plays; today's programme on air is the one marked playing
        assertTrue(asked("/traditionalmedia/live/11/hd.m3u8") > 0);
        assertEquals("城市新闻频道", text(screen, "tv_title"));
        assertEquals("直播", text(screen, "livetype_tv"));
        // The value passed to programme is the one RadioTest.find gives for rl_playing. The
        // programme on air must not offer a reminder.
        int live = find(page, "rl_playing");
        assertEquals(View.GONE, programme(page, live).findViewById(id("tv_appointment")).getVisibility());

        // another day: yesterday's programmes, each with its catch-up
        day(page, 4);
        // The other day's EPG has 12 programmes.
        assertEquals(12, ((ListView) page.findViewById(id("rv_content"))).getAdapter().getCount());
        assertEquals("早安城市", text(programme(page, 2), "tv_title"));
        assertEquals(View.VISIBLE, programme(page, 2).findViewById(id("tv_watch_tv_state")).getVisibility());
        // The programme's start time is yesterday at 06:00 local time, in epoch seconds. The
        // replay URL must carry it and start + 7200, which ends at 08:00, two hours later.
        long start = java.time.LocalDate.now().minusDays(1).atTime(6, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        programme(page, 2).performClick();
        // Playing starts only after the replay URL with exactly those times has been requested;
        // the label then switches from 直播 to 回看.
        StandIn.await(() -> controller(page).isPlaying() && asked("/traditionalmedia/replay/11/hd.m3u8?starttime=" + start + "&endtime=" + (start + 7200)) > 0);
        assertEquals("回看", text(screen, "livetype_tv"));
        assertEquals(View.VISIBLE, programme(page, 2).findViewById(id("rl_playing")).getVisibility());
        assertFalse(blocked(page));
    }

    @Test
    public void seekIntoBlockedWindowIsBlockedWithNotice() {
        CommonDetailActivity page = open("城市影视频道");
        // live (blocked already when now is in it): the progress bar dragged back to midnight, in the window 00:00-01:00 without rights
        SeekBar bar = page.findViewById(id("mediacontroller_seekbar"));
        // Laying out the whole window gives the seek bar a height, so y below is a point inside
        // it.
        Lists.layout(page.getWindow().getDecorView());
        // x at the left padding is where the bar's track begins, the earliest position.
        int x = bar.getPaddingLeft(), y = bar.getHeight() / 2;
        // A press and a release 50 ms later at the same point stand in for the drag, ending the
        // touch at that position.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        StandIn.await(() -> true);
        assertTrue(blocked(page));
        assertFalse(controller(page).isPlaying());

        // a catch-up programme inside the window is blocked too: nothing asked of the server
        day(page, 4);
        // The replay requests for channel 12 are counted before the tap. An equal count after it
        // proves the blocked programme asked nothing of the server.
        long before = asked("/traditionalmedia/replay/12/");
        programme(page, 0).performClick();
        StandIn.await(() -> true);
        assertTrue(blocked(page));
        assertEquals(before, asked("/traditionalmedia/replay/12/"));
    }
}
