/*
 * Robolectric tests of the home ads. One follows a new user past the privacy dialog to the pop-up
 * ad, taps its detail button by a real touch, then taps the corner ad, and checks through opened
 * which article each one starts. The others check that a closed corner ad stays hidden after a
 * relaunch, and that a newer corner ad shows despite an older closed id being saved but hides once
 * another bottom tab is chosen.
 */
package com.android.jsbcmasterapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.android.jsbcmasterapp.home.HomeScreen;
import com.android.jsbcmasterapp.model.NewsListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's pop-up ad and corner ad, each opening its article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeAdsTest {

    @Test
    public void popUpAndCornerAdsOpenTheirArticles() {
        MainActivity main = StandIn.openMain();
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("ad_image")) != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        // a finger on 点击查看详情: the touch goes where the button lies, as the window hands it on
        View detail = ad.findViewById(Res.getWidgetID("showdetail_tv"));
        // Until the dialog is laid out, the button has no size and the touch point would be
        // meaningless.
        StandIn.await(() -> detail.getWidth() > 0);
        // getLeft and getTop are relative to the parent, so the centre is in the parent's
        // coordinates, which is where the events are dispatched.
        float x = detail.getLeft() + detail.getWidth() / 2f, y = detail.getTop() + detail.getHeight() / 2f;
        View under = (View) detail.getParent();
        under.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN at time 0 and UP at 50 ms at the same point make a tap that the parent routes to
        // whatever lies under it.
        under.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        StandIn.await(() -> !ad.isShowing());
        assertEquals("1001", opened(main));

        View corner = main.findViewById(Res.getWidgetID("bottom_ad_img"));
        assertEquals(View.VISIBLE, corner.getVisibility());
        corner.performClick();
        assertEquals("1003", opened(main));
    }

    @Test
    public void closedCornerAdIsNotShownAgain() {
        MainActivity main = StandIn.openHome();
        main.findViewById(Res.getWidgetID("bottom_ad_close")).performClick();
        assertEquals(View.GONE, main.findViewById(Res.getWidgetID("bottom_ad_img")).getVisibility());

        MainActivity again = HomeScreen.relaunch(new Intent());
        StandIn.await(() -> again.findViewById(Res.getWidgetID("bottom_menu")) != null);
        assertEquals(View.GONE, again.findViewById(Res.getWidgetID("bottom_ad_img")).getVisibility());
    }

    @Test
    public void newCornerAdAfterAnOlderOneWasClosedLeavesWithItsTab() {
        // Saves an earlier ad id as closed; the corner ad must still show, since the closed id is
        // a different one.
        com.android.jsbcmasterapp.utils.Utils.saveData(org.robolectric.RuntimeEnvironment.getApplication(), "index_bottom_ad_id", "1000");
        MainActivity main = StandIn.openHome();
        View corner = main.findViewById(Res.getWidgetID("bottom_ad_img"));
        assertEquals(View.VISIBLE, corner.getVisibility());
        ((android.view.ViewGroup) main.findViewById(Res.getWidgetID("bottom_menu"))).getChildAt(1).performClick();
        // A condition that already holds makes await run the main looper once.
        StandIn.await(() -> true);
        assertEquals(View.GONE, corner.getVisibility());
    }

    /** The article that the last tap opened. */
    private static String opened(MainActivity main) {
        // Takes and removes the next started intent, so each call reports one tap.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.jsbcmasterapp.activity.common.CommonDetailActivity", next.getComponent().getClassName());
        return ((NewsListBean) next.getSerializableExtra("bean")).getGlobalId();
    }
}
