/*
 * Drives the picture-set detail screen under Robolectric and reads views by resource names
 * resolved through Res.getWidgetID. openSet builds CommonDetailActivity from the intent that
 * StandIn.tapListItem returns, then waits for the pager's adapter. shownPage and tapShareItem lay
 * views out at a fixed size before reading child positions, because views that have not been laid
 * out have zero bounds. One test runs through swiping, the full-screen toggle, doodling, sharing
 * and saving, in that order. The other checks that saving without storage permission asks for it
 * and shows no toast.
 */
package com.android.jsbcmasterapp.atlasdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.activity.common.TuYaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A picture set opened from the 本地 list: pictures, full screen, doodle, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AtlasTest {
    /**
     * The application Robolectric creates for the test. It is the context for built intents and
     * the target of the shadow checks on started activities and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test in this class, with StandIn.start first and StandIn.settings second.
     */
    @Before
    public void settings() {
        StandIn.start();
        StandIn.settings();
    }

    /**
     * Every view lookup in this class goes through this mapping from id name to integer id, so a
     * renamed layout id only needs its string changed.
     */
    private static int id(String name) {
        return Res.getWidgetID(name);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    private CommonDetailActivity openSet() {
        // setup() takes the activity through create, start and resume before the pager is looked
        // up.
        CommonDetailActivity a = Robolectric.buildActivity(CommonDetailActivity.class, StandIn.tapListItem(app, "102", "4001")).setup().get();
        ViewPager pager = a.findViewById(id("viewpager"));
        // The wait for a non-null adapter makes sure the pager is filled before any test reads its
        // count or its pages.
        StandIn.await(() -> pager.getAdapter() != null);
        return a;
    }

    /** The page the pager shows (laid out as on a phone). */
    private static View shownPage(ViewPager pager) {
        // Measuring the root rather than the pager alone lays out the whole window, so views
        // outside the pager get bounds too.
        View root = pager.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager places each page at left = position × page width and scrolls to the
            // current page. With a page width of 720 and item 1 current, scrollX is 720 and the
            // second child matches.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child lines up with the scroll position.
        throw new AssertionError("no page shown");
    }

    @Test
    public void swipePicturesFullScreenDoodleAndSave() {
        CommonDetailActivity a = openSet();
        ViewPager pager = a.findViewById(id("viewpager"));
        // The set that openSet loads has four pictures.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("图集：金陵秋色", text(a.getWindow().getDecorView(), "title"));
        // swipe to the second picture: its caption and number
        pager.setCurrentItem(1, false);
        // With smoothScroll false the pager jumps at once. The await comes before the counter and
        // caption are read.
        StandIn.await(() -> true);
        // tvcurrent counts from one, so item 1 shows "2".
        assertEquals("2", text(a.getWindow().getDecorView(), "tvcurrent"));
        assertEquals("城墙下的银杏已经泛黄。", text(a.getWindow().getDecorView(), "description"));
        // a tap on the picture shows it alone (full screen); another brings the bars back
        shownPage(pager).findViewById(id("imageview")).performClick();
        // INVISIBLE, not GONE: the bar is hidden but keeps its space in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(id("reply_layout")).getVisibility());
        shownPage(pager).findViewById(id("imageview")).performClick();
        assertEquals(View.VISIBLE, a.findViewById(id("reply_layout")).getVisibility());

        // doodle on it, then share the doodled picture to QQ (saved as a picture file first)
        a.findViewById(id("image_graffiti")).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so later checks see only
        // activities started after this point.
        Intent toTuYa = shadowOf(app).getNextStartedActivity();
        // Only the end of the path is compared, so the host part of the IMAGE_URL extra can vary.
        assertTrue(toTuYa.getStringExtra(TuYaActivity.IMAGE_URL).endsWith("/img/p4001b_720x480.png"));
        TuYaActivity tuya = Robolectric.buildActivity(TuYaActivity.class, toTuYa).setup().get();
        ViewGroup canvas = tuya.findViewById(id("tuyacontent_layout"));
        // The last child of the canvas layout is the view drawn on top, so the touches go to it.
        View pen = canvas.getChildAt(canvas.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Each row holds an action, x and y, so DOWN, MOVE and UP draw one stroke from (50,50)
        // through (200,120) to (300,200). All three events use t as both down time and event time.
        for (float[] p : new float[][] {{MotionEvent.ACTION_DOWN, 50, 50}, {MotionEvent.ACTION_MOVE, 200, 120}, {MotionEvent.ACTION_UP, 300, 200}}) {
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) p[0], p[1], p[2], 0));
        }
        tuya.findViewById(id("share_btn")).performClick();
        // The log is cleared just before the share tap, so get(0) below is the entry that this
        // share wrote.
        ShadowLog.clear();
        tapShareItem("QQ");
        // The regex keeps only the imageLocalUrl value, stopping at the next comma or closing
        // brace, which gives the path of the saved file.
        String shared = ShadowLog.getLogsForTag("Tencent").get(0).msg.replaceAll(".*imageLocalUrl=([^,}]*).*", "$1");
        // decodeFile returns null for a missing or undecodable file, so a failed save surfaces
        // here as a NullPointerException. A width above zero shows that the file holds a picture.
        assertTrue(BitmapFactory.decodeFile(shared).getWidth() > 0);

        // save the picture: a long press, 保存图片; with the storage permission it lands in the gallery
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions are granted before the long press; the second test covers the case without
        // them.
        shownPage(pager).findViewById(id("imageview")).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(id("tv_save_pic")).performClick();
        // The test waits for the toast text instead of reading it at once.
        StandIn.await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveWithoutStoragePermission_asksForIt() {
        // This test grants no permissions, so the save path has to ask for them.
        ViewPager pager = openSet().findViewById(id("viewpager"));
        shownPage(pager).findViewById(id("imageview")).performLongClick();
        // On this screen the long-press dialog hides its show-big-picture entry as GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(id("tv_show_big_pic")).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(id("tv_save_pic")).performClick();
        // The pager's context is the activity that openSet built. It is recovered here because the
        // test kept only the pager.
        CommonDetailActivity a = (CommonDetailActivity) pager.getContext();
        // Only the first requested permission is compared, and it must be WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // A null toast text means nothing was reported as saved.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static void tapShareItem(String label) {
        ViewGroup row = ShadowDialog.getLatestDialog().findViewById(id("shareplatform_listview"));
        // An exact width of 2000 gives every platform item room in the row, so each one gets
        // bounds and a child view before the loop reads them.
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 2000, 400);
        for (int i = 0; i < row.getChildCount(); i++) {
            // contentEquals compares against the CharSequence as shown, without converting it to a
            // String first.
            if (label.contentEquals(((TextView) row.getChildAt(i).findViewById(id("share_platform_text"))).getText())) {
                row.getChildAt(i).performClick();
                StandIn.await(() -> true);
                return;
            }
        }
        // Fails the test when no platform item carries the label.
        throw new AssertionError("no " + label);
    }
}
