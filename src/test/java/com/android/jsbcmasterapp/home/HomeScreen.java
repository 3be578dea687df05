package com.android.jsbcmasterapp.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;

import org.robolectric.Robolectric;

/** What a user sees and taps on the home screen's channel pages: lists, their items, the menu grid. */
public final class HomeScreen {
    private HomeScreen() {
    }

    /** The list of the channel page that the home pager shows, once it holds more than its header. */
    public static RecyclerView channelList(MainActivity main, int channel) {
        ViewPager pager = main.findViewById(Res.getWidgetID("viewpager"));
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > channel);
        pager.setCurrentItem(channel, false);
        StandIn.await(() -> true);
        RecyclerView[] list = new RecyclerView[1];
        StandIn.await(() -> (list[0] = shownList(pager)) != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 1);
        return list[0];
    }

    private static RecyclerView shownList(ViewPager pager) {
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(Res.getWidgetID("recyclerView"));
            }
        }
        return null;
    }

    /** Taps the list row whose title is the given text (scrolling to it) and returns what it started. */
    public static Intent tapRow(Activity activity, RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView t = row.findViewById(Res.getWidgetID("tv_title"));
                if (t != null && title.contentEquals(t.getText())) {
                    row.performClick();
                    return shadowOf(activity).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the menu-grid entry with the given name in the list's header. */
    public static void tapMenu(RecyclerView list, String name) {
        list.scrollToPosition(0);
        layout(list);
        GridView grid = find(list.getChildAt(0), GridView.class, name);
        if (grid == null) {
            throw new AssertionError("no menu entry " + name);
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (find(grid.getChildAt(i), TextView.class, name) != null) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
    }

    /** The first view of the type under root that holds a TextView showing text. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (root instanceof TextView ? text.contentEquals(((TextView) root).getText()) : find0(root, text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static boolean find0(View root, String text) {
        return find(root, TextView.class, text) != null;
    }

    /** The app started again (after its first start): Welcome, then straight to the main screen. */
    public static MainActivity relaunch(Intent intent) {
        com.android.jsbcmasterapp.Welcome welcome = Robolectric.buildActivity(com.android.jsbcmasterapp.Welcome.class, intent).setup().get();
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return open(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    /** Opens the activity that an intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger drawn from right to left across a view (a pager goes to its next page). */
    public static void swipe(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        for (float[] e : new float[][]{{android.view.MotionEvent.ACTION_DOWN, 0.9f}, {android.view.MotionEvent.ACTION_MOVE, 0.8f},
                {android.view.MotionEvent.ACTION_MOVE, 0.2f}, {android.view.MotionEvent.ACTION_UP, 0.2f}}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 50, (int) e[0], e[1] * view.getWidth(), y, 0));
        }
        // until the page has settled (the scroll moves on as a drawn frame would move it)
        StandIn.await(() -> {
            view.computeScroll();
            return view.getScrollX() % view.getWidth() == 0;
        });
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
