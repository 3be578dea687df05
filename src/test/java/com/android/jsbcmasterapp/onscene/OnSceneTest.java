/*
 * Robolectric tests that go from the home screen into the "现场" channel, wait for its reporter
 * strip and feed, and then open the all-reporters screen. openReporters builds that path for both
 * tests. list() and followed() read whichever ViewPager tab is shown at the moment of the call.
 * One test searches, logs in from the followed tab, follows both reporters and opens a reporter's
 * page; the other checks that a logged-out follow only starts login. The @Before reset makes each
 * test begin with no signed-in user.
 */
package com.android.jsbcmasterapp.onscene;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.onscene.activitys.MoreReporterActivity;
import com.android.jsbcmasterapp.onscene.activitys.ReporterDetailActivity;
import com.android.jsbcmasterapp.subscription.Lists;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The on-scene feed, its reporters, following them and a reporter's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnSceneTest {
    /**
     * Both tests expect these two names among the reporters. Index 1 is the row the search must
     * hide, and index 0 is the reporter whose page is opened.
     */
    private static final String[] REPORTERS = {"张晓雨", "李明"};

    @Before
    public void newUser() {
        // the app keeps the signed-in user in a static field, which outlives Robolectric's app of a test
        MyApplication.userInfoBean = null;
    }

    /** Home, the "现场" channel (its reporters and feed), then "更多": all reporters. */
    private static MoreReporterActivity openReporters() {
        MainActivity main = StandIn.openHome();
        View scene = Lists.channel(main, "现场");
        RecyclerView strip = scene.findViewById(id("xrv_reporter_list")), feed = scene.findViewById(id("xrv_scene"));
        // The wait needs both strip names and two feed titles, so "更多" is tapped only after the
        // channel's data has been shown.
        StandIn.await(() -> row(strip, "tv_name", REPORTERS[0]) != null && row(strip, "tv_name", REPORTERS[1]) != null
                && row(feed, "tv_title", "现场直击：暴雨中的排涝一线") != null && row(feed, "tv_title", "现场：新建大桥合龙") != null);
        scene.findViewById(id("linear_more_reporter")).performClick();
        // Lists.next yields the MoreReporterActivity that the tap on linear_more_reporter started
        // from main.
        MoreReporterActivity more = Lists.next(main, MoreReporterActivity.class);
        // REPORTERS[1] showing in the first tab is the sign that the all-reporters list has
        // loaded.
        StandIn.await(() -> row(list(more), "tv_reporter_name", REPORTERS[1]) != null);
        return more;
    }

    /** The reporter list of the tab shown (0 all reporters, 1 followed). */
    private static RecyclerView list(Activity more) {
        // The list is looked up on the page the ViewPager shows now, so calling again after
        // setCurrentItem returns the other tab's list. Callers re-query it instead of keeping the
        // RecyclerView.
        return Lists.shown(more.findViewById(id("viewpager"))).findViewById(id("xrlv_reporter_list"));
    }

    private static boolean followed(RecyclerView list, String name) {
        View row = row(list, "tv_reporter_name", name);
        // A missing row gives false rather than an exception, so this can be polled inside
        // StandIn.await while rows load.
        return row != null && Lists.text(row, "btn_follow").equals("已关注");
    }

    @Test
    public void sceneReportersFollowAndReporterPage() {
        MoreReporterActivity more = openReporters();
        EditText box = list(more).findViewById(id("edt_reporter_search"));
        box.setText("记者");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The "记者" search must keep "城市记者站" and drop REPORTERS[1] before the box is cleared.
        StandIn.await(() -> row(list(more), "tv_reporter_name", "城市记者站") != null && row(list(more), "tv_reporter_name", REPORTERS[1]) == null);
        box.setText("");
        // Emptying the box brings the full list back without a second search action.
        StandIn.await(() -> row(list(more), "tv_reporter_name", REPORTERS[1]) != null);

        // the followed tab asks a new user to log in; back from it logged in, the tabs are built again
        ViewPager tabs = more.findViewById(id("viewpager"));
        tabs.setCurrentItem(1, false);
        Intent login = shadowOf(more).getNextStartedActivity();
        assertEquals(Lists.LOGIN, login.getComponent().getClassName());
        Lists.login(more);
        // Delivering RESULT_OK for the login intent after Lists.login has signed in is what makes
        // the screen rebuild its tabs.
        shadowOf(more).receiveResult(login, Activity.RESULT_OK, new Intent());
        tabs.setCurrentItem(0, false);
        for (String name : REPORTERS) {
            StandIn.await(() -> row(list(more), "tv_reporter_name", name) != null);
            // Tapping only unfollowed rows lets the loop accept a reporter that is already
            // followed once logged in, where a second tap could flip it back.
            if (!followed(list(more), name)) {
                row(list(more), "tv_reporter_name", name).findViewById(id("btn_follow")).performClick();
            }
            StandIn.await(() -> followed(list(more), name));
        }
        tabs.setCurrentItem(1, false);
        // The followed tab must hold both followed reporters and not "城市记者站", which was never
        // followed.
        StandIn.await(() -> followed(list(more), REPORTERS[0]) && followed(list(more), REPORTERS[1]) && row(list(more), "tv_reporter_name", "城市记者站") == null);
        assertEquals(View.GONE, Lists.shown(tabs).findViewById(id("tv_no_data")).getVisibility());

        // a reporter's page: followers and posts
        row(list(more), "tv_reporter_name", REPORTERS[0]).performClick();
        ReporterDetailActivity page = Lists.next(more, ReporterDetailActivity.class);
        // The page must show the follow button as "已关注" and a fan count other than "0".
        StandIn.await(() -> "已关注".contentEquals(((TextView) page.findViewById(id("btn_follow"))).getText())
                && !"0".contentEquals(((TextView) page.findViewById(id("tv_reporter_fans"))).getText()));
        // The posts come from the reporter page's mvp_reporter pager, from the tab it currently
        // shows.
        RecyclerView posts = Lists.shown(page.findViewById(id("mvp_reporter"))).findViewById(id("xrv_scene"));
        StandIn.await(() -> row(posts, "tv_title", "张晓雨：排涝一线的十二小时") != null && row(posts, "tv_title", "张晓雨：夜间菜市场见闻") != null);
    }

    @Test
    public void followingLoggedOutOpensLogin() {
        MoreReporterActivity more = openReporters();
        // Tapping follow with MyApplication.userInfoBean still null (see the @Before) must start
        // login, leave the button at "关注" and keep the user null.
        row(list(more), "tv_reporter_name", REPORTERS[0]).findViewById(id("btn_follow")).performClick();
        assertEquals(Lists.LOGIN, shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertEquals("关注", Lists.text(row(list(more), "tv_reporter_name", REPORTERS[0]), "btn_follow"));
        assertNull(MyApplication.userInfoBean);
    }
}
