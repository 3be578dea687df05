/*
 * Tests the home screen's news channels: the titles from the server, the 要闻 list with its header
 * and next page, the menu pager and its dots, and a banner style switched on the server through
 * StandIn.admin. Lists come from HomeScreen.channelList and are laid out with HomeScreen.layout
 * before their rows are read. current turns a row of dots into a list of which dots are filled in
 * the line colour. The banner test restores the style in a finally block, so the server setting is
 * put back even when an assertion fails.
 */
package com.android.jsbcmasterapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.utils.AppSettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home page's channels from the server and each channel's news list, paged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeNewsTest {

    @Test
    public void channelsListsAndNextPage() {
        MainActivity main = StandIn.openHome();
        ViewPager channels = main.findViewById(Res.getWidgetID("viewpager"));
        // At least three channels must be present before any page title is read.
        StandIn.await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() >= 3);
        assertEquals("要闻", channels.getAdapter().getPageTitle(0));

        RecyclerView list = HomeScreen.channelList(main, 0);
        // a header (banner) and the first page of ten articles
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        List<String> first = titles(list);
        assertFalse(first.isEmpty());
        // under the banner: the square block's lines and the turn pieces
        ViewFlipper square = list.getChildAt(0).findViewById(Res.getWidgetID("homepage_notice_recommend"));
        assertEquals("今冬明春供暖保障方案出台", ((TextView) square.getCurrentView().findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        // The ad_imageview pager in the header holds two pages.
        assertEquals(2, ((ViewPager) list.getChildAt(0).findViewById(Res.getWidgetID("ad_imageview"))).getAdapter().getCount());

        // scrolled to its end, the list asks for the next page
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // 21 = one header plus two pages of ten articles.
        StandIn.await(() -> list.getAdapter().getItemCount() == 21);

        // another channel shows its own list
        RecyclerView local = HomeScreen.channelList(main, 1);
        List<String> other = titles(local);
        assertFalse(other.isEmpty());
        // The other channel's first title is absent from the first list, so the list shown belongs
        // to that channel.
        assertTrue(!first.contains(other.get(0)));
    }

    @Test
    public void menuPagesFollowTheirDots() {
        MainActivity main = StandIn.openHome();
        RecyclerView list = news(main);
        View header = list.getChildAt(0);
        ViewPager menu = header.findViewById(Res.getWidgetID("viewPager"));
        ViewGroup dots = header.findViewById(Res.getWidgetID("ll_dot"));
        // 11 entries at 8 a page: two pages, a dot each, the current one red
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals(List.of(true, false), current(dots));
        HomeScreen.swipe(menu);
        assertEquals(1, menu.getCurrentItem());
        assertEquals(List.of(false, true), current(dots));
        HomeScreen.tapMenu(list, "社保查询");
        // The tapped entry's id is passed in the globalId_string extra.
        assertEquals("7310", shadowOf(main).getNextStartedActivity().getStringExtra("globalId_string"));
    }

    @Test
    public void plainBannerShowsItsTitleOverThePictureAndDots() {
        StandIn.start();
        // The style is set before the home screen opens, so the header is built in style 2.
        StandIn.admin("POST", "banner/101", "{\"bannerStyle\": 2}");
        try {
            MainActivity main = StandIn.openHome();
            View header = news(main).getChildAt(0);
            ViewPager banner = header.findViewById(Res.getWidgetID("imageViewPager"));
            View bar = header.findViewById(Res.getWidgetID("rl_out_title"));
            TextView title = bar.findViewById(Res.getWidgetID("tv_title"));
            ViewGroup dots = header.findViewById(Res.getWidgetID("banner_dot"));
            // the picture at its ratio (0.56), the title bar over its bottom, a dot for each banner
            assertEquals(Math.round(720 * 0.56), banner.getHeight(), 1);
            // Equal bottoms mean the title bar sits over the picture's lower edge.
            assertEquals(banner.getBottom(), bar.getBottom());
            assertEquals("金秋时节 稻浪翻滚", title.getText().toString());
            assertEquals(List.of(true, false, false), current(dots));
            HomeScreen.swipe(banner);
            assertEquals("古城夜色 灯火璀璨", title.getText().toString());
            assertEquals(List.of(false, true, false), current(dots));
            StandIn.tapShownPage(banner);
            // The shown banner's article id is passed in globalId_string.
            assertEquals("1041", shadowOf(main).getNextStartedActivity().getStringExtra("globalId_string"));
        } finally {
            StandIn.admin("POST", "banner/101", "{\"bannerStyle\": 0}");
        }
    }

    /** The 要闻 channel's list, laid out. */
    private static RecyclerView news(MainActivity main) {
        RecyclerView list = HomeScreen.channelList(main, 0);
        // Layout gives the rows bounds, so getChildAt(0) returns the header.
        HomeScreen.layout(list);
        return list;
    }

    /** For each shown dot (all of one size), whether it is the current one: filled in the line colour. */
    private static List<Boolean> current(ViewGroup dots) {
        HomeScreen.layout(dots);
        List<Boolean> current = new ArrayList<>();
        // Stays -1 until the first visible dot sets the width that every other dot must match.
        int width = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i).findViewById(Res.getWidgetID("iv_dot"));
            // Dots that are not VISIBLE are left out, so the list length is the number of dots
            // shown.
            if (dots.getChildAt(i).getVisibility() == View.VISIBLE) {
                width = width < 0 ? dot.getWidth() : width;
                assertTrue(width > 0 && dot.getWidth() == width);
                // The cast throws if a dot's background is not a GradientDrawable. The dot counts
                // as current when its fill equals AppSettingConfig.getsLineColor().
                current.add(((GradientDrawable) dot.getBackground()).getColor().getDefaultColor() == AppSettingConfig.getsLineColor());
            }
        }
        return current;
    }

    /** The article titles that the list shows. */
    private static List<String> titles(RecyclerView list) {
        // the rows under the header
        list.scrollToPosition(1);
        HomeScreen.layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(Res.getWidgetID("tv_title"));
            // Adapter position 0 is the header, so only later rows count, and rows with no title
            // or an empty one are skipped.
            if (title != null && title.getText().length() > 0 && list.getChildAdapterPosition(list.getChildAt(i)) > 0) {
                titles.add(title.getText().toString());
            }
        }
        // Scrolling back to the top lets callers find the header as child 0 again.
        list.scrollToPosition(0);
        HomeScreen.layout(list);
        return titles;
    }
}
