package com.android.jsbcmasterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 1: the app starts from its launcher as a new user sees it. Also the README's start command:
 * it saves a picture of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void job1_launcherGuidePrivacyHome() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        save(welcome, "1-welcome");
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(Res.getWidgetID("guide_viewpager"));
        assertEquals(3, pager.getAdapter().getCount());
        save(guide, "2-guide");
        pager.setCurrentItem(2, false);
        StandIn.await(() -> true);
        // a tap on the last page leaves the guide for the home screen
        View last = ((LinearLayout) guide.findViewById(Res.getWidgetID("guide_dots"))).getChildAt(2);
        assertTrue(last.isSelected());
        tapPage(pager);
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        save(main, "3-privacy");
        privacy.findViewById(Res.getWidgetID("tv_sure")).performClick();
        StandIn.await(() -> main.findViewById(Res.getWidgetID("bottom_menu")) != null);
        LinearLayout tabs = main.findViewById(Res.getWidgetID("bottom_menu"));
        assertEquals(2, tabs.getChildCount());
        save(main, "4-home");
    }

    /** Taps the page that the pager shows. */
    private static void tapPage(ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            Canvas c = new Canvas(bitmap);
            c.drawARGB(100, 0, 0, 0);
            c.translate((720 - d.getMeasuredWidth()) / 2f, (1280 - d.getMeasuredHeight()) / 2f);
            d.draw(c);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
