package com.android.jsbcmasterapp.subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.me.MeBiz;

import org.robolectric.Robolectric;

/** What a user sees of lists and pagers, the next screen opened, and signing in with the app's own login call. */
public final class Lists {
    public static final String LOGIN = "com.android.jsbcmasterapp.user.activity.LoginActivity";

    private Lists() {
    }

    public static int id(String name) {
        return Res.getWidgetID(name);
    }

    /** Lays the view out where it is, at its size (a screen's size before its first layout). */
    public static void layout(View view) {
        int w = view.getWidth() > 0 ? view.getWidth() : 720, h = view.getHeight() > 0 ? view.getHeight() : 1280;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + w, view.getTop() + h);
    }

    /** The row of the list whose view textId shows text; null while there is none. */
    public static View row(RecyclerView list, String textId, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id(textId));
            if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View row, String textId) {
        return ((TextView) row.findViewById(id(textId))).getText().toString();
    }

    /** The page that the pager shows. */
    public static View shown(ViewPager pager) {
        StandIn.await(() -> true);
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The home screen's channel of that name, turned to. */
    public static View channel(MainActivity main, String title) {
        ViewPager channels = main.findViewById(id("viewpager"));
        StandIn.await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() >= 3);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (title.contentEquals(channels.getAdapter().getPageTitle(i))) {
                channels.setCurrentItem(i, false);
                return shown(channels);
            }
        }
        throw new AssertionError("no channel " + title);
    }

    /** The screen that the activity opened, started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the seed user in through MeBiz.login, as the login screen does. */
    public static void login(Activity activity) {
        int[] code = {Integer.MIN_VALUE};
        MeBiz.getInstance().login(activity, 1, "13800138000", "123456", MyApplication.imei, MyApplication.imei, "", "", "",
                (status, message, userId) -> code[0] = status);
        StandIn.await(() -> code[0] != Integer.MIN_VALUE);
        assertEquals(0, code[0]);
        StandIn.await(() -> MyApplication.userInfoBean != null);
    }
}
