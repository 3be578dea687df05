/*
 * Walks a first launch through Robolectric: Welcome starts GuideActivity, the guide's last page
 * starts MainActivity, and MainActivity shows a privacy dialog whose agree button brings up the
 * bottom menu and an ad dialog; closing the ad leads to a filled home list. Each screen is built
 * from the Intent the previous one started, read off its shadow's queue of started activities, so
 * the steps must run in this order. A second test taps the dialog's exit button instead and
 * expects MainActivity to finish.
 */
package com.android.jsbcmasterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app starts from its launcher as a new user sees it. Also the README's start command:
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
    public void launcherGuidePrivacyHome() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        save(welcome, "1-welcome");
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity on the next
        // line can still take it.
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(Res.getWidgetID("guide_viewpager"));
        assertEquals(3, pager.getAdapter().getCount());
        save(guide, "2-guide");
        // Jumps straight to the last of the three pages (index 2) without animation.
        pager.setCurrentItem(2, false);
        StandIn.await(() -> true);
        // The third dot must be selected, matching page index 2.
        assertTrue(((LinearLayout) guide.findViewById(Res.getWidgetID("guide_dots"))).getChildAt(2).isSelected());
        // On the last page a tap on the shown page is what starts MainActivity, which the next
        // lines read and check.
        StandIn.tapShownPage(pager);
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The privacy dialog appears only after setup returns, so the test waits for a dialog to
        // exist.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        save(main, "3-privacy");
        TextView agree = ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure"));
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        StandIn.await(() -> main.findViewById(Res.getWidgetID("bottom_menu")) != null);
        assertEquals(4, ((LinearLayout) main.findViewById(Res.getWidgetID("bottom_menu"))).getChildCount());
        save(main, "4-home-ad");
        // After agreeing, the latest dialog is the ad; isShown and a positive height prove the
        // close button was really laid out and visible, not merely present.
        View close = ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("close_btn"));
        assertTrue(close.isShown() && close.getHeight() > 0);
        close.performClick();
        // The home list counts as loaded only once its adapter holds more than one item.
        StandIn.await(() -> {
            View list = main.findViewById(Res.getWidgetID("recyclerView"));
            return list != null && ((androidx.recyclerview.widget.RecyclerView) list).getAdapter() != null
                    && ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() > 1;
        });
        save(main, "5-home");

        // harmless mistake: back once on home only warns, the app stays
        main.onBackPressed();
        assertEquals(Res.getString("double_click_exit"), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void refusingPrivacyLeavesTheApp() {
        MainActivity main = StandIn.openMain();
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_exit")).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Draws the activity's window, and a dialog over it, into target/screens/NAME.png: the activity's window
     * measured to the screen as Android measures it (EXACTLY), a floating dialog's window to its content (AT_MOST).
     */
    static void save(Activity activity, String name) throws Exception {
        // 720x1280 pixels is the configured screen: w360dp-h640dp at xhdpi (2x density) gives
        // 360*2 by 640*2.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, 720, 1280, View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Alpha 100 of 255 black dims the activity under the dialog before the dialog is drawn
            // on top.
            canvas.drawARGB(100, 0, 0, 0);
            // AT_MOST 640 leaves at least (720-640)/2 = 40 px on each side once draw centres the
            // dialog.
            draw(dialog.getWindow().getDecorView(), canvas, 640, 1200, View.MeasureSpec.AT_MOST);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int width, int height, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // save and restore keep the centring translation from carrying into the next draw on the
        // same canvas.
        canvas.save();
        // Centres the view: a dialog measured 600x400 is shifted by (60, 440), while the
        // full-screen activity gets an offset of 0.
        canvas.translate((720 - view.getMeasuredWidth()) / 2f, (1280 - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
