/*
 * Tests opening the government-services portal from the 服务 channel in three states: logged in,
 * logged out, and logged in but not identity-verified. Before each test the static user info is
 * cleared and a new home screen is opened. Each test then taps the portal cell through openPortal
 * and checks what GovernmentServicesActivity does next.
 */
package com.android.jsbcmasterapp.governmentservices;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.pubservices.PublicServiceTest;
import com.android.jsbcmasterapp.subscription.Lists;
import com.android.jsbcmasterapp.model.me.MeBiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The provincial government-services portal, opened from the services channel with the user's token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GovernmentServicesTest {
    private static final String PORTAL = "江苏政务服务";
    private MainActivity main;

    @Before
    public void newUser() {
        // The field is static, so it is cleared before the home screen opens to make each test
        // start logged out.
        MyApplication.userInfoBean = null;
        main = StandIn.openHome();
    }

    /** The services channel's portal cell tapped: the portal screen. */
    private GovernmentServicesActivity openPortal() {
        View page = Lists.channel(main, "服务");
        // The portal cell is looked up by its label once the channel page has filled.
        StandIn.await(() -> PublicServiceTest.service(page, PORTAL) != null);
        PublicServiceTest.service(page, PORTAL).performClick();
        return Lists.next(main, GovernmentServicesActivity.class);
    }

    @Test
    public void portalOpensWithTheUsersToken() {
        // The callback is empty because the test waits on userInfoBean instead.
        MeBiz.getInstance().login(main, 1, "13700000009", "123456", MyApplication.imei, MyApplication.imei, "", "", "",
                (status, message, userId) -> { });
        StandIn.await(() -> MyApplication.userInfoBean != null);
        ShadowLog.clear();
        GovernmentServicesActivity portal = openPortal();
        // The wait ends once the portal activity is finishing.
        StandIn.await(portal::isFinishing);
        // The first log entry under this tag holds the portal name, a closing quote, then the web
        // address that was opened.
        assertTrue(ShadowLog.getLogsForTag("WebviewCountActivity").get(0).msg
                .contains(PORTAL + "\" https://www.jszwfw.gov.cn/jmopen/webapp/html5/index.html"));
    }

    @Test
    public void notLoggedInOpensLogin() {
        // With no user, the portal starts the activity named by Lists.LOGIN.
        assertEquals(Lists.LOGIN, shadowOf(openPortal()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notVerifiedOpensIdentityVerification() {
        // After Lists.login, the portal is expected to start identity verification rather than
        // open.
        Lists.login(main);
        assertEquals("com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity",
                shadowOf(openPortal()).getNextStartedActivity().getComponent().getClassName());
    }
}
