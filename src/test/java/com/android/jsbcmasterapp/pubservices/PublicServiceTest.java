/*
 * Robolectric tests of the services channel. open() starts the home screen, turns to the "服务"
 * channel and waits until both group titles and two known services are bound; the tests then
 * click, long-press and search through the page held in the fields. service(page, title) searches
 * each outer row's nested group list for a cell with that title and returns its clickable child.
 * Started activities are read back in order from Robolectric's shadow queue.
 */
package com.android.jsbcmasterapp.pubservices;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.governmentservices.GovernmentServicesActivity;
import com.android.jsbcmasterapp.home.HomeScreen;
import com.android.jsbcmasterapp.subscription.Lists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The public-services channel: service groups, opening a service, my apps, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublicServiceTest {
    /**
     * Set by open() and set again after the relaunch. list(), myApps() and service() all read from
     * page, so they fail before open() has run.
     */
    private MainActivity main;
    private View page;

    /** Home, the "服务" channel, its two groups of services shown. */
    private void open() {
        main = StandIn.openHome();
        page = Lists.channel(main, "服务");
        // Waiting for all four texts means later lookups find bound cells. If this returned early,
        // service() would give null and the following performClick would throw
        // NullPointerException.
        StandIn.await(() -> service("水费缴纳") != null && service("公积金查询") != null
                && row(list(), "tv_title", "便民服务") != null && row(list(), "tv_title", "政务服务") != null);
    }

    private RecyclerView list() {
        return page.findViewById(id("recyclerView"));
    }

    private RecyclerView myApps() {
        return page.findViewById(id("xrlv_items"));
    }

    private View service(String title) {
        return service(page, title);
    }

    /** The cell of a service in its group on the services page. */
    public static View service(View page, String title) {
        RecyclerView l = page.findViewById(id("recyclerView"));
        // The outer list is laid out first so that getChildCount counts bound rows. Only attached
        // rows are searched, so a service scrolled out of view gives null, not a match.
        Lists.layout(l);
        for (int i = 0; i < l.getChildCount(); i++) {
            // Outer rows with no nested recyclerView give a null group and are skipped. The first
            // group holding the title wins.
            RecyclerView group = l.getChildAt(i).findViewById(id("recyclerView"));
            View cell = group == null ? null : row(group, "ctv_item_title", title);
            // The relate_item child is returned, not the title view, because that is the view
            // clicked and long-pressed in these tests.
            if (cell != null) return cell.findViewById(id("relate_item"));
        }
        return null;
    }

    @Test
    public void publicServicesGroupsOpenMyAppsAndSearch() {
        open();
        service("公交查询").performClick();
        // getNextStartedActivity removes the intent it returns, so the later assertNull checks see
        // only activities started after this one.
        assertEquals(WebJSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // my apps: a long press turns editing on and shows the channel's 完成, a tap adds a service,
        // 完成 ends editing and keeps it, also after a restart
        service("公交查询").performLongClick();
        assertTrue(page.findViewById(id("ctv_finish")).isShown());
        service("水费缴纳").performClick();
        StandIn.await(() -> row(myApps(), "ctv_item_title", "水费缴纳") != null);
        page.findViewById(id("ctv_finish")).performClick();
        assertFalse(page.findViewById(id("ctv_finish")).isShown());
        // The relaunch builds a new activity, so page has to be looked up again. Finding 水费缴纳
        // there shows the choice outlived the old activity.
        main = HomeScreen.relaunch(new Intent());
        page = Lists.channel(main, "服务");
        StandIn.await(() -> row(myApps(), "ctv_item_title", "水费缴纳") != null);
        // and removed again in edit mode
        row(myApps(), "ctv_item_title", "").findViewById(id("relate_item")).performClick();
        row(myApps(), "ctv_item_title", "水费缴纳").findViewById(id("relate_item")).performClick();
        StandIn.await(() -> row(myApps(), "ctv_item_title", "水费缴纳") == null);

        // search among all services
        page.findViewById(id("linear_search")).performClick();
        PublicSearchServiceActivity search = Lists.next(main, PublicSearchServiceActivity.class);
        ((EditText) search.findViewById(id("cedt_search"))).setText("公积金");
        RecyclerView result = search.findViewById(id("rlv_result"));
        // The absence of 水费缴纳 is checked alongside the match, so the wait ends only once the
        // filter has run, not while the full list still shows.
        StandIn.await(() -> row(result, "ctv_item_title", "公积金查询") != null && row(result, "ctv_item_title", "水费缴纳") == null);
        // a service found opens its web page
        row(result, "ctv_item_title", "公积金查询").performClick();
        WebJSActivity web = Lists.next(search, WebJSActivity.class);
        // String.valueOf turns a null URL into "null", so the condition stays false instead of
        // throwing until the web view loads a page.
        StandIn.await(() -> String.valueOf(shadowOf((WebView) web.findViewById(id("webview"))).getLastLoadedUrl()).endsWith("/javascript/service/fund.html"));
    }

    @Test
    public void longPressOnAServiceOnlyTurnsEditingOn() {
        open();
        View bus = service("公交查询");
        // a finger held on the service past the long-press time, then lifted
        long down = SystemClock.uptimeMillis();
        // Both events share the same downTime, which marks them as one gesture. The coordinates
        // 10,10 fall inside the cell.
        bus.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the looper clock 100 ms past the long-press timeout while the finger is still
        // down, so the posted long-press check fires. For example, a 400 ms timeout advances the
        // clock 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        bus.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // The condition is true from the start, so only the wait's own processing runs before the
        // asserts.
        StandIn.await(() -> true);
        assertTrue(page.findViewById(id("ctv_finish")).isShown());
        // After a long press, lifting the finger must neither open the service nor add it to my
        // apps.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(row(myApps(), "ctv_item_title", "公交查询"));
    }

    /** The view showing that text, under root. */
    private static View shown(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too. The search
        // is depth-first with the root checked first, and the first match is returned.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = shown(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void allServicesInPinyinOrderWithSideBar() {
        // the 本地 channel's menu entry 服务大厅 opens the services page with its title bar, where 全部 is
        MainActivity home = StandIn.openHome();
        HomeScreen.tapMenu(HomeScreen.channelList(home, 1), "服务大厅");
        ItemActivity item = HomeScreen.open(ItemActivity.class, shadowOf(home).getNextStartedActivity());
        StandIn.await(() -> shown(item.getWindow().getDecorView(), "全部") != null);
        // The "全部" text view itself is not the button; its parent holds the click handler.
        View allButton = (View) shown(item.getWindow().getDecorView(), "全部").getParent();
        assertTrue(allButton.isShown());
        allButton.performClick();
        PublicAllServiceActivity all = Lists.next(item, PublicAllServiceActivity.class);
        RecyclerView l = all.findViewById(id("service_list_view"));
        Lists.layout(l);
        // Exactly six rows are awaited. The first and last names then check the order of the whole
        // list.
        StandIn.await(() -> l.getChildCount() == 6);
        assertEquals("公交查询", Lists.text(l.getChildAt(0), "service_name"));
        assertEquals("医院挂号", Lists.text(l.getChildAt(5), "service_name"));
        assertEquals(View.VISIBLE, all.findViewById(id("slide_sort_view")).getVisibility());
        // a service opens as on the services page: a web service its page, the portal its screen
        l.getChildAt(0).performClick();
        Intent web = shadowOf(all).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        // The clicked row's id travels to the web page under the globalId_string extra.
        assertEquals("9091102", web.getStringExtra("globalId_string"));
        row(l, "service_name", "江苏政务服务").performClick();
        // The row is found by name, not position, since it is not a web service.
        assertEquals(GovernmentServicesActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchWithoutMatchShowsEmptyState() {
        open();
        page.findViewById(id("linear_search")).performClick();
        PublicSearchServiceActivity search = Lists.next(main, PublicSearchServiceActivity.class);
        ((EditText) search.findViewById(id("cedt_search"))).setText("天气预报");
        // Waiting on the empty panel's visibility ends the wait once the query has produced no
        // results.
        StandIn.await(() -> search.findViewById(id("ll_no_data")).getVisibility() == View.VISIBLE);
        assertNull(row(search.findViewById(id("rlv_result")), "ctv_item_title", "公积金查询"));
        assertEquals("未找到相关应用", Lists.text(search.findViewById(id("ll_no_data")), "tv_no_data"));
    }
}
