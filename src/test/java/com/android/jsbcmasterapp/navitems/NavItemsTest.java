package com.android.jsbcmasterapp.navitems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.home.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 18: a node's page from the home menu, a tab for the node and one for each sub-channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavItemsTest {

    @Test
    public void job18_subChannelTabsAndLists() {
        ItemActivity page = openMenuEntry("本地频道");
        ViewPager tabs = page.findViewById(Res.getWidgetID("viewpager"));
        StandIn.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 3);
        assertEquals("本地", tabs.getAdapter().getPageTitle(0));
        assertEquals("苏州", tabs.getAdapter().getPageTitle(2));
        RecyclerView suzhou = shownList(tabs, 2);
        // the sub-channel's own three articles
        StandIn.await(() -> suzhou.getAdapter() != null && suzhou.getAdapter().getItemCount() == 4);
    }

    @Test
    public void job18_nodeWithoutChildrenShowsNotFound() {
        ItemActivity page = openMenuEntry("县区");
        ViewPager tabs = page.findViewById(Res.getWidgetID("viewpager"));
        StandIn.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 1);
        StandIn.await(() -> page.findViewById(Res.getWidgetID("tv_none")) != null);
        assertEquals(Res.getString("no_content"), ((TextView) page.findViewById(Res.getWidgetID("tv_none"))).getText().toString());
    }

    private static ItemActivity openMenuEntry(String name) {
        MainActivity main = StandIn.openHome();
        HomeScreen.tapMenu(HomeScreen.channelList(main, 0), name);
        return HomeScreen.open(ItemActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView shownList(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        StandIn.await(() -> true);
        HomeScreen.layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(Res.getWidgetID("recyclerView"));
            }
        }
        throw new AssertionError("no page shown");
    }
}
