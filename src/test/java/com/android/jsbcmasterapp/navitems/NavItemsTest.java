/*
 * Opens node pages from home menu entries and from a sliding row, and checks their tabs and lists.
 * openMenuEntry opens the home screen, taps a menu entry in the first channel's list and builds
 * the ItemActivity that tap started. shownList selects a pager page without animation, lays the
 * pager out and returns the list of the child whose left edge equals the pager's scroll offset,
 * which is the page in view.
 */
package com.android.jsbcmasterapp.navitems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.activity.common.LateralSlidingActivity;
import com.android.jsbcmasterapp.home.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A node's page from the home menu, a tab for the node and one for each sub-channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavItemsTest {

    @Test
    public void subChannelTabsAndLists() {
        ItemActivity page = openMenuEntry("本地频道");
        ViewPager tabs = page.findViewById(Res.getWidgetID("viewpager"));
        // Three tabs: the node's own first, then one per sub-channel, the last at index 2.
        StandIn.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 3);
        assertEquals("本地", tabs.getAdapter().getPageTitle(0));
        assertEquals("苏州", tabs.getAdapter().getPageTitle(2));
        // The list of the third page, after shownList has brought it into view.
        RecyclerView suzhou = shownList(tabs, 2);
        // the sub-channel's own articles (three and more)
        StandIn.await(() -> suzhou.getAdapter() != null && suzhou.getAdapter().getItemCount() >= 4);
    }

    @Test
    public void nodeWithoutChildrenShowsNotFound() {
        ItemActivity page = openMenuEntry("县区");
        ViewPager tabs = page.findViewById(Res.getWidgetID("viewpager"));
        // A node without sub-channels still gets exactly one tab, its own; its empty list then
        // shows tv_none.
        StandIn.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 1);
        StandIn.await(() -> page.findViewById(Res.getWidgetID("tv_none")) != null);
        assertEquals(Res.getString("no_content"), ((TextView) page.findViewById(Res.getWidgetID("tv_none"))).getText().toString());
    }

    @Test
    public void slidingRowOpensItsChannelPage() {
        MainActivity main = StandIn.openHome();
        // Index 2 is the third channel's list; its second child holds the horizontal strip
        // vp_special.
        RecyclerView videos = HomeScreen.channelList(main, 2);
        HomeScreen.layout(videos);
        View row = videos.getChildAt(1);
        RecyclerView strip = row.findViewById(Res.getWidgetID("vp_special"));
        // Five items, so scrolling to position 4 below reaches the strip's last item.
        StandIn.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 5);
        // at the strip's end, a pull further left opens the whole channel
        strip.scrollToPosition(4);
        // Laid out again so the scroll takes effect and the pull view has a height for the touch.
        HomeScreen.layout(videos);
        View pull = row.findViewById(Res.getWidgetID("srh_banner"));
        long t = SystemClock.uptimeMillis();
        // The drag runs along the pull view's vertical middle.
        float y = pull.getHeight() / 2f;
        // x goes 600, 560, 200, then up at 200: a 400 px drag to the left. t += 50 makes each
        // event 50 ms later than the one before.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 560}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) e[0], e[1], y, 0));
        }
        // The pull must start LateralSlidingActivity, whose list then holds more items than the
        // strip's five.
        LateralSlidingActivity page = HomeScreen.open(LateralSlidingActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = page.findViewById(Res.getWidgetID("recyclerView"));
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
    }

    private static ItemActivity openMenuEntry(String name) {
        MainActivity main = StandIn.openHome();
        HomeScreen.tapMenu(HomeScreen.channelList(main, 0), name);
        return HomeScreen.open(ItemActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView shownList(ViewPager pager, int index) {
        // false skips the smooth scroll, so the scroll offset reaches the page at once.
        pager.setCurrentItem(index, false);
        StandIn.await(() -> true);
        HomeScreen.layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // With one pager width per page, the shown page's left equals scrollX: with 720 px
            // pages, page 2 has left 1440 and is shown when scrollX is 1440.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(Res.getWidgetID("recyclerView"));
            }
        }
        // Reached only when no child lines up with the scroll offset.
        throw new AssertionError("no page shown");
    }
}
