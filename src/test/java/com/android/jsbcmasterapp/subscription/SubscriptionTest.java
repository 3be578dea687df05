/*
 * Robolectric tests that walk the subscription screens from the home screen's 订阅 channel, using
 * the Lists helpers to find rows by their text and to build each activity that a screen started.
 * openSubscriptions is the shared way in. It reaches SubscriptionActivity, whose rv_right list
 * holds all publishers and whose pager's second page holds the signed-in user's own list. From
 * there the tests branch to a publisher's LocalMatrixDetailActivity, or to PublishSearchActivity
 * through the search helper. Every test starts signed out; only the first signs in, with
 * Lists.login, after the screen is already open.
 */
package com.android.jsbcmasterapp.subscription;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Publishers, subscribing to them, their pages and the publisher search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionTest {
    /**
     * The two publishers the first test subscribes to and then expects in its own list. MEDIA[1]
     * is also the one whose page must list the two traffic items.
     */
    private static final String[] MEDIA = {"江苏新闻", "交通广播"};

    @Before
    public void newUser() {
        // the app keeps the signed-in user in a static field, which outlives Robolectric's app of a test
        MyApplication.userInfoBean = null;
    }

    /** Home, the "订阅" channel (its publisher strip and feed), then "全部订阅". */
    private static SubscriptionActivity openSubscriptions() {
        // Builds the home screen through StandIn; the 订阅 channel is then turned to by its page
        // title, not by position.
        com.android.jsbcmasterapp.MainActivity main = StandIn.openHome();
        View media = Lists.channel(main, "订阅");
        RecyclerView strip = media.findViewById(id("rv_media")), feed = media.findViewById(id("recyclerView"));
        // The publisher strip and the feed must both show known rows before rl_media_order is
        // clicked, so the tap lands on a channel that has finished loading.
        StandIn.await(() -> row(strip, "ctv_title", "交通广播") != null && row(strip, "ctv_title", "张晓雨") != null
                && row(feed, "tv_title", "早高峰主要路段通行顺畅") != null);
        media.findViewById(id("rl_media_order")).performClick();
        // Lists.next fails unless the click started SubscriptionActivity, then creates it from
        // that very intent.
        return Lists.next(main, SubscriptionActivity.class);
    }

    /**
     * This check is safe on null, so it can be polled while the row is not laid out yet. It is
     * true only when ctv_subscribe reads 已订阅.
     */
    private static boolean subscribed(View row) {
        return row != null && Lists.text(row, "ctv_subscribe").equals("已订阅");
    }

    @Test
    public void subscribeFromAllAndSeeThemInMine() {
        SubscriptionActivity subs = openSubscriptions();
        RecyclerView all = subs.findViewById(id("rv_right"));
        // The list must be loaded before the sign-in. That way the screen is already open when the
        // user becomes signed in.
        StandIn.await(() -> row(all, "ctv_title", MEDIA[1]) != null);
        Lists.login(subs);
        for (String name : MEDIA) {
            // A row already showing 已订阅 is not clicked, so the loop ends with both publishers
            // subscribed whatever their starting state. Each row is looked up again rather than
            // kept, since list rows can be rebound.
            if (!subscribed(row(all, "ctv_title", name))) {
                row(all, "ctv_title", name).findViewById(id("linear_all_sub_scribe")).performClick();
            }
            StandIn.await(() -> subscribed(row(all, "ctv_title", name)));
        }
        // Page 1 of the pager holds my_recyclerView; false skips the scroll animation.
        subs.mViewPager.setCurrentItem(1, false);
        RecyclerView mine = subs.findViewById(id("my_recyclerView"));
        StandIn.await(() -> row(mine, "ctv_title", MEDIA[0]) != null && row(mine, "ctv_title", MEDIA[1]) != null);
        // a subscription's feed: its page lists what it published
        row(mine, "ctv_title", MEDIA[1]).performClick();
        LocalMatrixDetailActivity page = Lists.next(subs, LocalMatrixDetailActivity.class);
        RecyclerView news = page.findViewById(id("news_listview"));
        StandIn.await(() -> row(news, "tv_title", "早高峰主要路段通行顺畅") != null && row(news, "tv_title", "节假日高速免费通行提示") != null);
    }

    @Test
    public void subscribingLoggedOutOpensLogin() {
        SubscriptionActivity subs = openSubscriptions();
        RecyclerView all = subs.findViewById(id("rv_right"));
        // Nobody is signed in here, so the subscribe tap must start the login screen and show the
        // rl_unlogin area instead of subscribing.
        StandIn.await(() -> row(all, "ctv_title", MEDIA[0]) != null);
        row(all, "ctv_title", MEDIA[0]).findViewById(id("linear_all_sub_scribe")).performClick();
        assertEquals(Lists.LOGIN, shadowOf(subs).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, subs.findViewById(id("rl_unlogin")).getVisibility());
    }

    @Test
    public void publisherPageAndSearchByName() {
        SubscriptionActivity subs = openSubscriptions();
        RecyclerView all = subs.findViewById(id("rv_right"));
        // A tap on the row itself, not on its subscribe button, opens the publisher's page.
        StandIn.await(() -> row(all, "ctv_title", "民生直通车") != null);
        row(all, "ctv_title", "民生直通车").performClick();
        LocalMatrixDetailActivity page = Lists.next(subs, LocalMatrixDetailActivity.class);
        RecyclerView news = page.findViewById(id("news_listview"));
        // The page counts as loaded only once its name and two of its items show.
        StandIn.await(() -> "民生直通车".contentEquals(((TextView) page.findViewById(id("tv_matrix_name"))).getText())
                && row(news, "tv_title", "全省秋粮收购工作全面启动") != null && row(news, "tv_title", "长江沿岸生态修复项目通过验收") != null);

        // The search runs from SubscriptionActivity, which is still open after the publisher page
        // was started.
        PublishSearchActivity found = search(subs, "记者");
        RecyclerView list = found.findViewById(id("search_recylerview"));
        StandIn.await(() -> row(list, "ctv_title", "城市记者站") != null && row(list, "ctv_title", "张晓雨") != null);
        // 民生直通车 does not contain the query 记者, so its absence shows the results are filtered by
        // name.
        assertNull(row(list, "ctv_title", "民生直通车"));
    }

    @Test
    public void blankSearchAndNoHit() {
        SubscriptionActivity subs = openSubscriptions();
        EditText box = subs.findViewById(id("et_search"));
        // A query of only spaces is treated as empty: it shows a toast and starts no activity.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(subs).getNextStartedActivity());

        PublishSearchActivity found = search(subs, "没有这个号");
        // A query that matches nothing still opens the results screen; the toast and tv_none
        // report the empty result.
        StandIn.await(() -> "未搜索到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, found.findViewById(id("tv_none")).getVisibility());
    }

    /**
     * Types the name and fires IME_ACTION_SEARCH on the box, as the keyboard's search key would.
     * It then returns the PublishSearchActivity that must have been started.
     */
    private static PublishSearchActivity search(SubscriptionActivity subs, String name) {
        EditText box = subs.findViewById(id("et_search"));
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return Lists.next(subs, PublishSearchActivity.class);
    }
}
