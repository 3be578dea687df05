/*
 * Checks that each open and close of the picture article with id 4001 adds exactly one record on
 * the server. The test reads that count by reflection on an object kept in the system properties,
 * runs one full activity lifecycle, and waits for the count to grow by one after each run.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Application;

import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Reading an article is recorded on the server (USER_BEHAVIOUR). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BehaviourTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void settings() {
        StandIn.start();
        StandIn.settings();
    }

    private static int recorded() {
        try {
            Object server = System.getProperties().get("standin.server");
            // Calls behaviourCount by reflection, so the test needs no compile-time type for the
            // object. If the property is absent, server is null and the call throws
            // NullPointerException, which the catch below does not handle.
            return (int) server.getClass().getMethod("behaviourCount", String.class).invoke(server, "4001");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The picture set 4001 opened from the 本地 list, looked at, and left. */
    private void readArticle() {
        Robolectric.buildActivity(CommonDetailActivity.class, StandIn.tapListItem(app, "102", "4001")).setup().pause().stop().destroy();
    }

    @Test
    public void readingAnArticleIsRecorded() {
        int before = recorded();
        readArticle();
        // Each wait is measured from the count read first, so records left by earlier runs do not
        // matter. The second read must add exactly one more record.
        StandIn.await(() -> recorded() == before + 1);
        readArticle();
        StandIn.await(() -> recorded() == before + 2);
    }
}
