/*
 * Drives the add-to-home-screen flow from a reporter page's share panel, then relaunches the app
 * with the pinned shortcut's intent and checks which screen opens. The first test follows the
 * whole path: the reporter strip of the 现场 channel, the reporter page, the share panel, a notice
 * dialog and the pinned shortcut. The second pins a shortcut directly through ShortCutUtils with
 * an id that is not a plain number and expects the relaunch to start no activity.
 */
package com.android.jsbcmasterapp.home;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.newsdetail.NewsDetailTest;
import com.android.jsbcmasterapp.onscene.activitys.ReporterDetailActivity;
import com.android.jsbcmasterapp.subscription.Lists;
import com.android.jsbcmasterapp.utils.ShortCutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reporter's page added to the home screen from its share panel ("添加到桌面"), and the
 * app opened from that shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortcutTest {

    @Test
    public void addToHomeScreenAndOpenShortcut() {
        MainActivity main = StandIn.openHome();
        RecyclerView strip = Lists.channel(main, "现场").findViewById(id("xrv_reporter_list"));
        // The strip fills only after the channel loads, so the row is awaited before it is
        // clicked.
        StandIn.await(() -> row(strip, "tv_name", "张晓雨") != null);
        row(strip, "tv_name", "张晓雨").performClick();
        ReporterDetailActivity page = Lists.next(main, ReporterDetailActivity.class);
        StandIn.await(() -> "张晓雨".contentEquals(((TextView) page.findViewById(id("tv_reporter_name"))).getText()));
        NewsDetailTest.sharePanel(page, "添加到桌面");
        // the first time, a notice about the launcher's permission; the shortcut once it is read
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(id("tv_sure")) != null);
        ShadowDialog.getLatestDialog().findViewById(id("tv_sure")).performClick();
        // Waits until the ShortcutManager holds exactly one pinned shortcut; its intent is what a
        // launcher would fire.
        StandIn.await(() -> main.getSystemService(ShortcutManager.class).getPinnedShortcuts().size() == 1);
        Intent shortcut = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();

        // relaunch returns the MainActivity opened with the shortcut intent; the activity that one
        // starts must be an ItemActivity showing the same reporter.
        ItemActivity opened = HomeScreen.open(ItemActivity.class, shadowOf(HomeScreen.relaunch(shortcut)).getNextStartedActivity());
        StandIn.await(() -> opened.findViewById(id("tv_reporter_name")) != null
                && "张晓雨".contentEquals(((TextView) opened.findViewById(id("tv_reporter_name"))).getText()));
    }

    @Test
    public void nonNumericIdOpensNothing() {
        MainActivity first = StandIn.openHome();
        // Pins a shortcut directly with the id string "reporter-6105", which has letters before
        // the digits; a blank 48 by 48 ARGB bitmap serves as its icon.
        ShortCutUtils.addShortCutAboveN(first, "reporter-6105", "张晓雨", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888), 123, "scene0e632_detail");
        Intent shortcut = first.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        MainActivity main = HomeScreen.relaunch(shortcut);
        // The relaunched main screen records no started activity, so the shortcut led nowhere.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
