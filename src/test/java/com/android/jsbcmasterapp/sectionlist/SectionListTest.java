/*
 * Robolectric tests of two paged article lists: a section list reached from the first channel's
 * menu, and the daily selection opened from the first row of the home list. Each test waits for
 * the adapter's first page, then calls loadMore to scroll to the end and checks the item count
 * grows or, past the last page, stays the same. sectionsAndSectionPage also reopens the section
 * page with the same intent after removing the active network.
 */
package com.android.jsbcmasterapp.sectionlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.DailySelectionActivity;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.home.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A section list (type 130) with a page per section, and the daily selection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SectionListTest {

    @Test
    public void sectionsAndSectionPage() {
        MainActivity main = StandIn.openHome();
        HomeScreen.tapMenu(HomeScreen.channelList(main, 0), "特色栏目");
        ItemActivity page = HomeScreen.open(ItemActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView sections = page.findViewById(Res.getWidgetID("recyclerView"));
        // The adapter is null until the response arrives, so it is checked before getItemCount to
        // avoid a NullPointerException.
        StandIn.await(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 2);
        HomeScreen.layout(sections);
        View first = sections.getChildAt(0);
        assertEquals("民生服务", ((TextView) first.findViewById(Res.getWidgetID("tv_line"))).getText().toString());
        // a section block shows its first articles; "more" opens the whole section
        first.findViewById(Res.getWidgetID("ll_more")).performClick();
        Intent more = shadowOf(page).getNextStartedActivity();
        SectionDetailActivity detail = HomeScreen.open(SectionDetailActivity.class, more);
        RecyclerView list = detail.findViewById(Res.getWidgetID("recyclerView"));
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        // past the last page the list stays as it is
        loadMore(list);
        // The count is still 12 after a further load, so the section holds exactly one page.
        assertEquals(12, list.getAdapter().getItemCount());
        // opened again with no network: the no-network panel shows
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SectionDetailActivity offline = HomeScreen.open(SectionDetailActivity.class, more);
        assertEquals(View.VISIBLE, offline.findViewById(Res.getWidgetID("ll_no_net")).getVisibility());
    }

    @Test
    public void dailySelectionPages() {
        MainActivity main = StandIn.openHome();
        RecyclerView home = HomeScreen.channelList(main, 0);
        // The daily entry sits in the first row of the first channel's list.
        View daily = home.getChildAt(0).findViewById(Res.getWidgetID("ll_daily_section"));
        StandIn.await(() -> daily.getVisibility() == View.VISIBLE);
        daily.performClick();
        DailySelectionActivity page = HomeScreen.open(DailySelectionActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = page.findViewById(Res.getWidgetID("recyclerView"));
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        loadMore(list);
        // The first page holds 10, the second adds 2, and a third request leaves 12.
        StandIn.await(() -> list.getAdapter().getItemCount() == 12);
        loadMore(list);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** Scrolls to the list's end, where it asks for the next page, and waits for the reply. */
    private static void loadMore(RecyclerView list) {
        HomeScreen.layout(list);
        // Scrolling to the last adapter position, count minus one, brings the end of the list into
        // view, where the next page is requested.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.await(() -> true);
        try {
            // Thread.sleep gives real time for the reply to arrive before the final wait. An
            // interrupt is rethrown as AssertionError so the test fails rather than carrying on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        StandIn.await(() -> true);
    }
}
