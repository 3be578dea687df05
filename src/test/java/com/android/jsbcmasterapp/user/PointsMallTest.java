/*
 * Robolectric tests of the points mall, opened from the Me page's lower list by a user who is not
 * signed in. Each test restarts StandIn and clears the app's static user and channel state.
 * openMall taps the entry and builds the ItemActivity it starts. login then skips any other
 * started screens until it finds the LoginActivity the mall opened. One test signs in and expects
 * the mall's WebView to load the score page with a uid; the other leaves the login screen and
 * expects the mall to close.
 */
package com.android.jsbcmasterapp.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.user.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The points mall (duiba) from the Me page's list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PointsMallTest {
    @Before
    public void freshProcess() {
        StandIn.start();
        MyApplication.userInfoBean = null;
        com.android.jsbcmasterapp.sort.ChannelManage.channelManage = null;
    }

    /** 积分商城 in the Me page's list, tapped by a user who is not signed in: the login screen comes first. */
    private static ItemActivity openMall(MainActivity main) {
        // Entry 5 of ll_list is tapped. The tap's result is an argument of UserTest.next, so the
        // click happens before next reads the started intent.
        return UserTest.next(main, ItemActivity.class, StandIn.click(UserTest.menu(main, false, 5)));
    }

    /** The login screen the mall opened (the start screen's own timer may have opened the guide meanwhile). */
    private static LoginActivity login(ItemActivity mall) {
        Intent next;
        do {
            // Each call takes the next started intent off the queue. Intents for other screens are
            // dropped until LoginActivity's turns up, and an empty queue fails the test.
            next = shadowOf(mall).getNextStartedActivity();
            assertNotNull("no login screen", next);
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        return UserTest.launch(LoginActivity.class, next);
    }

    @Test
    public void pointsMallOpensAfterLogin() {
        MainActivity main = UserTest.meTab();
        ItemActivity mall = openMall(main);
        LoginActivity login = login(mall);
        UserTest.signIn(login, "13800138000");
        // The login screen's result is handed back to the mall, which only then goes on to load
        // its page.
        UserTest.back(login, mall);
        String[] url = {null};
        // The WebView may not exist yet, or may have loaded nothing, so both are polled. The array
        // carries the URL out of the lambda.
        StandIn.await(() -> {
            WebView page = mall.findViewById(Res.getWidgetID("webview"));
            url[0] = page == null ? null : shadowOf(page).getLastLoadedUrl();
            return url[0] != null;
        });
        assertTrue(url[0], url[0].startsWith("http://127.0.0.1:18080/javascript/hd/score/index.html?uid="));
    }

    @Test
    public void loggedOut_loginLeftWithoutSigningIn_closesTheMall() {
        MainActivity main = UserTest.meTab();
        ItemActivity mall = openMall(main);
        LoginActivity login = login(mall);
        // The login screen closes without a sign-in; its result, passed to the mall, must make the
        // mall finish.
        login.finish();
        UserTest.back(login, mall);
        assertTrue(mall.isFinishing());
    }
}
