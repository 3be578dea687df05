package com.android.jsbcmasterapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.Welcome;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.user.activity.SettingActivity;
import com.android.jsbcmasterapp.utils.Configs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 44–56: the user's account, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserTest {
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** A new app process: nobody signed in, no SMS countdown running. */
    @Before
    public void freshProcess() {
        MyApplication.userInfoBean = null;
        MyApplication.time = 0;
    }

    @Test
    public void job44_loginWithPhoneAndPassword() {
        MainActivity main = meTab();
        LoginActivity login = next(main, LoginActivity.class, tap(main, "iv_head"));
        type(login, "et_phone", "13800138000");
        type(login, "et_pwd", "654321");
        tap(login, "tv_login");
        StandIn.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Configs.isLogin(login));

        type(login, "et_pwd", "123456");
        tap(login, "tv_login");
        StandIn.await(login::isFinishing);
        assertTrue(Configs.isLogin(login));
        StandIn.await(() -> text(main, "tv_name").equals("江苏网友"));
    }

    @Test
    public void job48_mePageMenuFromSettings() {
        MainActivity main = meTab();
        assertEquals("未登录", text(main, "tv_name"));
        View me = (View) main.findViewById(Res.getWidgetID("ll_list")).getParent().getParent();
        RecyclerView up = me.findViewById(Res.getWidgetID("recyclerView"));
        measure(up);
        assertEquals(4, up.getAdapter().getItemCount());
        assertEquals("收藏", ((TextView) up.getChildAt(1).findViewById(Res.getWidgetID("tv_name"))).getText().toString());
        LinearLayout down = me.findViewById(Res.getWidgetID("ll_list"));
        assertEquals(5, down.getChildCount());
        assertEquals("设置", ((TextView) down.getChildAt(4).findViewById(Res.getWidgetID("tv_name"))).getText().toString());

        // 消息 needs a login: the login screen opens instead
        up.getChildAt(2).performClick();
        LoginActivity login = next(main, LoginActivity.class, null);
        signIn(login, "13800138000");
        StandIn.await(() -> text(main, "tv_name").equals("江苏网友"));

        down.getChildAt(4).performClick();
        assertNotNull(next(main, SettingActivity.class, null));
    }

    // ------------------------------------------------------------------ the app's own path

    /** From the launcher: Welcome fetches the app settings, the home screen opens, the privacy dialog is agreed, then the Me tab. */
    static MainActivity meTab() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(welcome, MainActivity.class)).setup().get();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        StandIn.await(() -> main.findViewById(Res.getWidgetID("bottom_menu")) != null);
        ((ViewGroup) main.findViewById(Res.getWidgetID("bottom_menu"))).getChildAt(1).performClick();
        StandIn.await(() -> main.findViewById(Res.getWidgetID("ll_list")) != null);
        return main;
    }

    /** Fills in the login screen with the stand-in's password 123456 and waits until it closes. */
    static void signIn(LoginActivity login, String phone) {
        type(login, "et_phone", phone);
        type(login, "et_pwd", "123456");
        tap(login, "tv_login");
        StandIn.await(login::isFinishing);
    }

    /** The activity that `from` started (after the tap), checked and created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type, Object tapped) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.await(() -> true);
        return next;
    }

    static Object tap(Activity a, String id) {
        View v = a.findViewById(Res.getWidgetID(id));
        assertNotNull(id, v);
        v.performClick();
        StandIn.await(() -> true);
        return v;
    }

    static void type(Activity a, String id, String text) {
        ((TextView) a.findViewById(Res.getWidgetID(id))).setText(text);
    }

    static String text(Activity a, String id) {
        return ((TextView) a.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    static void measure(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, v.getMeasuredHeight());
    }
}
