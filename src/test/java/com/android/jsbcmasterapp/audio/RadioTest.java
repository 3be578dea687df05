/*
 * Tests radio and audio-album playback reached from the 广播电视 channel, and offers public helpers
 * that other tests can reuse. open taps a channel item by title, day and programme scroll the EPG
 * lists and lay them out before picking a row, find scans the programmes for a visible marker, and
 * radio reads the play service held on MyApplication. Each test opens a screen, waits for a list
 * to fill, taps a row, then checks both the text on screen and RadioPlayService fields such as
 * isPlaying and url. asked counts requests on a server object registered as a system property, so
 * a test can see that a page was requested even when the list does not change.
 */
package com.android.jsbcmasterapp.audio;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.subscription.Lists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A radio channel (live, EPG, catch-up, floating player) and an audio album, from the 广播电视 channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RadioTest {

    /** Home, the 广播电视 channel, its item of that title tapped: the screen it opens. */
    public static CommonDetailActivity open(String title) {
        // StandIn.services runs before the home screen opens. The overload below skips it for
        // callers that already hold a MainActivity.
        StandIn.services();
        return open(StandIn.openHome(), title);
    }

    public static CommonDetailActivity open(MainActivity main, String title) {
        RecyclerView list = Lists.channel(main, "广播电视").findViewById(id("recyclerView"));
        // The row is looked up again after the wait rather than kept, since the list can rebind
        // its views while it loads.
        StandIn.await(() -> Lists.row(list, "tv_title", title) != null);
        Lists.row(list, "tv_title", title).performClick();
        return Lists.next(main, CommonDetailActivity.class);
    }

    public static RadioPlayService radio() {
        // Reads the playService field on every call, so a later change of that field is seen.
        return ((MyApplication) RuntimeEnvironment.getApplication()).playService;
    }

    /** The EPG's day at that position, tapped. */
    public static void day(Activity page, int position) {
        RecyclerView days = page.findViewById(id("rv_time"));
        // Scrolling and laying out bring the day on screen, so findViewHolderForAdapterPosition
        // does not return null for a day that was off screen.
        days.scrollToPosition(position);
        Lists.layout(days);
        days.findViewHolderForAdapterPosition(position).itemView.performClick();
        StandIn.await(() -> true);
    }

    /** The programme row at that position as the list shows it. */
    public static View programme(Activity page, int position) {
        ListView list = page.findViewById(id("rv_content"));
        list.setSelection(position);
        Lists.layout(list);
        // The child index is the position minus the first visible position. For example, position
        // 5 with first visible 3 gives child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Position of the first programme whose view of that id shows. */
    public static int find(Activity page, String viewId) {
        ListView list = page.findViewById(id("rv_content"));
        // Calls programme for each index in turn, so every row is scrolled to and laid out, and
        // the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (programme(page, i).findViewById(id(viewId)).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        // Thrown when no programme row shows that view as VISIBLE.
        throw new AssertionError("no programme with " + viewId);
    }

    public static String text(View v, String viewId) {
        return ((TextView) v.findViewById(id(viewId))).getText().toString();
    }

    /** How many requests the stand-in server has answered whose line contains that text. */
    @SuppressWarnings("unchecked")
    public static long asked(String part) {
        try {
            // The server is found by reflection under the standin.server system property. It needs
            // a public requests() method that returns the request lines.
            Object server = System.getProperties().get("standin.server");
            // An unset property gives a NullPointerException. Reflection failures are rethrown as
            // AssertionError.
            return ((java.util.List<String>) server.getClass().getMethod("requests").invoke(server)).stream().filter(r -> r.contains(part)).count();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void albumLoadMorePlayAndNextFollows() {
        CommonDetailActivity page = open("城市故事");
        RecyclerView tracks = page.findViewById(id("listview"));
        StandIn.await(() -> Lists.row(tracks, "radio_title_tv", "老城门") != null);
        assertEquals("城市故事", text(page.getWindow().getDecorView(), "radio_title"));
        // The first page of the album holds 10 tracks.
        assertEquals(10, tracks.getAdapter().getItemCount());
        // scrolled to its end, the list loads the rest of the album
        tracks.smoothScrollToPosition(9);
        // After loading more, the count is 12, so the album has two tracks beyond the first page.
        StandIn.await(() -> tracks.getAdapter().getItemCount() == 12);
        // harmless mistake: at the end, loading more finds nothing and the list stays
        long pages = asked("/article/audioalbum/8821/list");
        tracks.smoothScrollToPosition(11);
        StandIn.await(() -> asked("/article/audioalbum/8821/list") > pages);
        // Still 12: the extra page added nothing.
        assertEquals(12, tracks.getAdapter().getItemCount());

        // a track played: the player shows it, and when it ends the next one follows
        tracks.scrollToPosition(0);
        // Back at the top, the first row is rebound, so it is found after the wait.
        StandIn.await(() -> Lists.row(tracks, "radio_title_tv", "老城门") != null);
        Lists.row(tracks, "radio_title_tv", "老城门").performClick();
        RadioPlayerActivity player = Lists.next(page, RadioPlayerActivity.class);
        View screen = player.getWindow().getDecorView();
        StandIn.await(() -> radio().isPlaying && "老城门".equals(text(screen, "tv_name")));
        assertEquals("城市故事", text(screen, "tv_epg"));
        assertEquals("05:00", text(screen, "tv_total_time"));
        // Advancing the main looper 301 seconds passes the 05:00 track length by one second, so
        // the track reaches its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(301));
        StandIn.await(() -> "秦淮灯影".equals(text(screen, "tv_name")));
        // getCurrenPlayIndex counts from zero, so 1 is the second track.
        assertEquals(1, radio().getCurrenPlayIndex());
    }

    @Test
    public void aTrackOfTheListPlaysInThePlayer() {
        StandIn.services();
        MainActivity main = StandIn.openHome();
        RecyclerView list = Lists.channel(main, "广播电视").findViewById(id("recyclerView"));
        StandIn.await(() -> Lists.row(list, "tv_title", "城市新闻频道") != null);
        // Scrolling to the last item brings the album entry on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.await(() -> Lists.row(list, "tv_title", "城市故事·城南旧事") != null);
        Lists.row(list, "tv_title", "城市故事·城南旧事").performClick();
        View player = Lists.next(main, RadioPlayerActivity.class).getWindow().getDecorView();
        StandIn.await(() -> "城南旧事".equals(text(player, "tv_name")) && radio().isPlaying);
        assertEquals("城市故事", text(player, "tv_epg"));
        assertEquals("06:30", text(player, "tv_total_time"));
    }

    @Test
    public void radioLiveEpgCatchUpAndFloatingPlayer() {
        CommonDetailActivity page = open("新闻广播 FM93.7");
        ListView programmes = page.findViewById(id("rv_content"));
        StandIn.await(() -> programmes.getAdapter().getCount() > 0);
        // seven days up to tomorrow; today's programmes, the one on air marked 直播中
        RecyclerView days = page.findViewById(id("rv_time"));
        // Seven day tabs ending tomorrow, so index 6 is tomorrow, 5 is today and 4 is yesterday.
        assertEquals(7, days.getAdapter().getItemCount());
        // The live programme is found by its visible tv_live_playing marker rather than by a fixed
        // index.
        int live = find(page, "tv_live_playing");
        String name = text(programme(page, live), "tv_title");

        programme(page, live).performClick();
        StandIn.await(() -> radio().isPlaying);
        assertTrue(radio().isLive());
        // The url is the assertion message, so a failure prints the actual address.
        assertTrue(radio().url, radio().url.endsWith("/traditionalmedia/live/21/audio.m3u8"));
        // the floating player on the page and the player screen show the programme
        assertEquals(name, text(page.getWindow().getDecorView(), "radio_title_tv"));
        // The floating player's title is checked before Lists.next takes the player screen that
        // the tap started.
        RadioPlayerActivity player = Lists.next(page, RadioPlayerActivity.class);
        assertEquals(name, text(player.getWindow().getDecorView(), "tv_name"));
        assertEquals("新闻广播 FM93.7", text(player.getWindow().getDecorView(), "tv_epg"));

        // catch-up: yesterday's first programme
        day(page, 4);
        String earlier = text(programme(page, 1), "tv_title");
        programme(page, 1).performClick();
        // isPlayLiveBack marks catch-up playback, whose url carries a starttime parameter instead
        // of the live path.
        StandIn.await(() -> radio().isPlaying && radio().isPlayLiveBack());
        assertTrue(radio().url, radio().url.contains("/traditionalmedia/replay/21/audio.m3u8?starttime="));
        assertEquals(earlier, text(page.getWindow().getDecorView(), "radio_title_tv"));
        // Called so that the player this tap started is taken before the started-activity check at
        // the end.
        Lists.next(page, RadioPlayerActivity.class);

        // harmless mistake: a programme of tomorrow has not started, a tap on it plays nothing
        day(page, 6);
        View coming = programme(page, 1);
        // Rows for programmes that have not started are disabled.
        assertFalse(coming.isEnabled());
        String playing = radio().url;
        // Raw DOWN and UP events are sent instead of performClick, which runs the click listener
        // even on a disabled view, so this matches a real finger.
        coming.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        coming.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        StandIn.await(() -> true);
        // An unchanged url shows that nothing new began playing.
        assertEquals(playing, radio().url);
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
