package com.android.jsbcmasterapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void job1_startFromLauncher() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("STARTUP " + com.android.jsbcmasterapp.utils.Urls.STARTUP + " mb=" + com.android.jsbcmasterapp.utils.ModuleConfig.moduleBean);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        StandIn.await(() -> shadowOf(welcome).peekNextStartedActivity() != null || welcome.isFinishing());
        Intent next = shadowOf(welcome).peekNextStartedActivity();
        System.out.println("NEXT " + next);
    }
}
