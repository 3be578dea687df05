/*
 * Tests the channel-manager dialog behind the home screen's rightview button, judging each result
 * by the page titles that tabs reads from the home ViewPager's adapter. openManager waits for the
 * dialog to show and lays it out so its grid cells have positions. drag replays a long-press drag
 * as touch events, with the main looper advanced in between. One test removes a channel and adds
 * it back, expecting it at the end; the other opens and closes the dialog with no change and
 * expects the same titles and the same adapter object.
 */
package com.android.jsbcmasterapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The channel manager behind the home screen's "more" button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeChannelsTest {

    @Test
    public void reorderAndChooseChannels() {
        MainActivity main = StandIn.openHome();
        ViewPager channels = main.findViewById(Res.getWidgetID("viewpager"));
        // At least three tabs are awaited so that subList(0, 3) below cannot throw.
        StandIn.await(() -> tabs(channels).size() >= 3);
        List<String> before = tabs(channels);
        assertEquals(List.of("要闻", "本地", "视频"), before.subList(0, 3));
        // The expected lists are built from the starting titles: without drops 本地, and readded
        // appends it again at the end.
        List<String> without = new java.util.ArrayList<>(before);
        without.remove("本地");
        List<String> readded = new java.util.ArrayList<>(without);
        readded.add("本地");

        Dialog dialog = openManager(main);
        GridView mine = dialog.findViewById(Res.getWidgetID("gridview_my"));
        // long press 视频 and drag it onto 本地, then tap 本地 (edit mode is on) to drop it
        drag(mine, 2, 1);
        // After the drag, position 2 holds the dragged-over channel, and with edit mode on this
        // click takes it out of the user's grid.
        mine.performItemClick(mine.getChildAt(2), 2, 2);
        GridView other = dialog.findViewById(Res.getWidgetID("gridview_other"));
        // The removed channel is the only entry in the other grid.
        assertEquals(1, other.getAdapter().getCount());
        dialog.findViewById(Res.getWidgetID("iv_close")).performClick();
        // The new tab order is awaited after the dialog closes.
        StandIn.await(() -> tabs(channels).equals(without));

        // added back from the recommended channels, it goes last; the choice is kept in the channel table
        dialog = openManager(main);
        other = dialog.findViewById(Res.getWidgetID("gridview_other"));
        // Position 0 is the only entry in the other grid, the channel removed earlier.
        other.performItemClick(other.getChildAt(0), 0, 0);
        dialog.findViewById(Res.getWidgetID("iv_close")).performClick();
        StandIn.await(() -> tabs(channels).equals(readded));
    }

    @Test
    public void openAndCloseWithoutChangeKeepsTabs() {
        MainActivity main = StandIn.openHome();
        ViewPager channels = main.findViewById(Res.getWidgetID("viewpager"));
        StandIn.await(() -> tabs(channels).size() >= 3);
        List<String> before = tabs(channels);
        // The adapter object is kept to check later that the pager was not given a new one.
        Object pages = channels.getAdapter();
        Dialog dialog = openManager(main);
        // Edit mode is switched without any cell being moved or tapped.
        dialog.findViewById(Res.getWidgetID("tv_edit")).performClick();
        dialog.findViewById(Res.getWidgetID("iv_close")).performClick();
        StandIn.await(() -> true);
        assertFalse(dialog.isShowing());
        assertEquals(before, tabs(channels));
        assertEquals(pages, channels.getAdapter());
    }

    private static Dialog openManager(MainActivity main) {
        main.findViewById(Res.getWidgetID("rightview")).performClick();
        // The dialog must also be showing, because getLatestDialog can still return an earlier
        // dialog that was dismissed.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Laying out the decor view at 720 by 1280 gives the grid cells the bounds that drag
        // reads.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return dialog;
    }

    /** A finger held on one cell until the long press, moved onto another and lifted. */
    private static void drag(GridView grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        // Touches land 5 pixels inside each cell's top-left corner.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
        // Advancing the looper one second before the move lets the long-press timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An event time of t + 1000 matches the second of looper time just advanced.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> tabs(ViewPager pager) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list instead of throwing, so the awaits can check this
        // before the pager is filled.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            // String.valueOf turns a null title into "null" rather than failing.
            out.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return out;
    }
}
