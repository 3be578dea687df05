/*
 * Starts the app as builds with different home styles would and checks what each home screen shows
 * first. Each test passes a root name and module JSON strings to open, which registers the modules
 * through SystemBiz and sets the root on AppSettingConfig and ModuleConfig.moduleBean. It then
 * opens the home screen, or for the demo root the main screen past its privacy dialog. channels
 * waits for the channel pager to hold at least three pages. inBar tells whether a view sits inside
 * a BaseToolBar, which is how the tests tell the tabs-in-bar and tabs-below-bar layouts apart.
 */
package com.android.jsbcmasterapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home screens that a build's config.json selects, each opening with its
 * channels. Each test sets up the root and modules that such a build's config.json names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeStylesTest {
    /**
     * Package prefix joined to fragment class names in the module JSON, so HOME +
     * "IndexTopBarFragment" gives com.android.jsbcmasterapp.home.IndexTopBarFragment.
     */
    private static final String HOME = "com.android.jsbcmasterapp.home.";

    @Test
    public void topbarStyleHasChannelsInTheBar() throws Exception {
        MainActivity main = open("tab", "{moduleName:'home_topbar', vcClassName:'" + HOME + "IndexTopBarFragment'}");
        ViewPager pager = channels(main);
        View tabs = main.findViewById(Res.getWidgetID("tabs"));
        assertTrue(inBar(tabs));
        // Counts the children of the tab strip's first child against the pager's page count: one
        // tab per channel page.
        assertEquals(pager.getAdapter().getCount(), ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildCount());
        // the bar's "more" button opens the channel manager
        assertTrue(inBar(main.findViewById(Res.getWidgetID("rightview"))));
        main.findViewById(Res.getWidgetID("rightview")).performClick();
        // The latest dialog after the click is taken as the channel manager and must contain
        // gridview_my.
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("gridview_my")));
        assertEquals("要闻", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void colorBackgroundStyleShowsSearchOverTheBanner() throws Exception {
        MainActivity main = open("tab", "{moduleName:'home_colorbg', vcClassName:'" + HOME + "IndexTopBarFragment'}");
        channels(main);
        // Index 0 is the first channel's list; its first child is taken as the header holding the
        // search bar and scan icon.
        RecyclerView list = HomeScreen.channelList(main, 0);
        View header = list.getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(Res.getWidgetID("head_rl_search")).getVisibility());
        assertNotNull(header.findViewById(Res.getWidgetID("image_scan")));
    }

    @Test
    public void logoCenterRootOpensUserFromTheBar() throws Exception {
        // Two modules: the logocenter root module with TabFragment, then the home module of this
        // style.
        MainActivity main = open("logocenter", "{moduleName:'logocenter', vcClassName:'com.android.jsbcmasterapp.tab.TabFragment'}",
                "{moduleName:'home_logocenter', vcClassName:'" + HOME + "IndexTopBarFragment'}");
        channels(main);
        View user = main.findViewById(Res.getWidgetID("image_user"));
        assertEquals(View.VISIBLE, user.getVisibility());
        user.performClick();
        // getNextStartedActivity returns the intent Robolectric recorded for the avatar click; it
        // must target UserActivity.
        assertEquals("com.android.jsbcmasterapp.user.UserActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transparentBarStyleShowsTheFirstChannel() throws Exception {
        MainActivity main = open("tab", "{moduleName:'home', vcClassName:'" + HOME + "IndexAlphaFragment'}");
        // One-element array so the lambda can store the list it finds; a local captured by a
        // lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        // Waits until the list exists, has an adapter and holds more than one item.
        StandIn.await(() -> (list[0] = main.findViewById(Res.getWidgetID("recyclerView"))) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 1);
        assertNotNull(main.findViewById(Res.getWidgetID("head_rl_search")));
    }

    @Test
    public void demoRootShowsTheSecondTabsModule() throws Exception {
        MainActivity main = open("demo", "{moduleName:'demo', vcClassName:'" + HOME + "IndexDemoFragment'}");
        // Two pagers whose ids differ only in case: viewPager holds the demo root's own tabs,
        // viewpager the sub-channel pages of the second tab.
        ViewPager pager = main.findViewById(Res.getWidgetID("viewPager"));
        StandIn.await(() -> pager.getAdapter() != null);
        assertEquals("自定义", pager.getAdapter().getPageTitle(0));
        ViewPager nodes = main.findViewById(Res.getWidgetID("viewpager"));
        // Waits for exactly two sub-channel pages before reading the first title.
        StandIn.await(() -> nodes != null && nodes.getAdapter() != null && nodes.getAdapter().getCount() == 2);
        assertEquals("南京", nodes.getAdapter().getPageTitle(0));
    }

    @Test
    public void unknownStyleOpensTheDefaultHome() throws Exception {
        MainActivity main = open("tab", "{moduleName:'home_sparkle', vcClassName:'" + HOME + "IndexDefaultFragment'}");
        ViewPager pager = channels(main);
        // the default look: the channel tabs in their own row under the bar, the search box in the bar
        assertTrue(!inBar(main.findViewById(Res.getWidgetID("tabs"))));
        assertTrue(inBar(main.findViewById(Res.getWidgetID("head_rl_search"))));
        // The same three-page minimum that channels already waited for.
        assertTrue(pager.getAdapter().getCount() >= 3);
    }

    /**
     * The app started as a build whose config.json names this root and these modules (read by the
     * app's own config reader, as at start-up, on top of the config.json it holds).
     */
    private static MainActivity open(String root, String... modules) throws Exception {
        // Starts from an empty modules array and appends each module string; org.json accepts the
        // single quotes and unquoted keys the callers use.
        JSONObject config = new JSONObject().put("modules", new JSONArray());
        for (String m : modules) {
            config.getJSONArray("modules").put(new JSONObject(m));
        }
        // The returned list is not kept; only the demo branch stores a getList result, for its
        // tabs.
        SystemBiz.getInstance().getList(config, "modules");
        if (root.equals("demo")) {
            // the demo root shows the module of the second tab (here the sub-channels of 本地)
            config.put("tabs", new JSONArray("[{moduleName:'home', title:'首页'}, {moduleName:'navitems', title:'本地', extend:{globalId:'102'}}]"));
            ModuleConfig.moduleBean.tabs = SystemBiz.getInstance().getList(config, "tabs");
        }
        // Chained assignment: both roots get the same value before any screen opens, so the
        // screens built next read it.
        AppSettingConfig.root = ModuleConfig.moduleBean.root = root;
        if (!root.equals("demo")) {
            return StandIn.openHome();
        }
        // no bottom tabs in the demo root: past the privacy dialog only
        MainActivity main = StandIn.openMain();
        // tv_sure of the latest dialog accepts the privacy dialog; without this click the main
        // screen stays behind it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        return main;
    }

    private static boolean inBar(View v) {
        // Walks up from v through parents while each parent is a View; the window root's parent is
        // not a View, which ends the loop with null. A null v returns false at once.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p instanceof com.android.jsbcmasterapp.base.BaseToolBar) {
                return true;
            }
        }
        return false;
    }

    private static ViewPager channels(MainActivity main) {
        ViewPager pager = main.findViewById(Res.getWidgetID("viewpager"));
        // At least three pages, so callers can rely on indexes 0 to 2.
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 3);
        return pager;
    }
}
