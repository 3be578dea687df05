/*
 * Robolectric test sending push broadcasts to the app and checking what each one starts or shows.
 * push() delivers an action with a JSON payload and lets the receiver run. The test first empties
 * the started-activity queue, so each later getNextStartedActivity sees only the activity that
 * push caused.
 */
package com.android.jsbcmasterapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.push.PushActivity;
import com.android.jsbcmasterapp.push.PushCustomReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push messages reach the app through its push receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

    private static void push(String action, String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers. The payload travels under
        // PushActivity.EXTRA_PUSH_DATA.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(PushActivity.EXTRA_PUSH_DATA, payload));
        // The condition is already true, so only the wait's own processing runs, letting the
        // receiver handle the broadcast before the caller's asserts.
        StandIn.await(() -> true);
    }

    @Test
    public void pushOpensArticleOrChannelShowsRedDotIgnoresMalformed() {
        MainActivity main = StandIn.openHome();
        Application app = RuntimeEnvironment.getApplication();
        // The loop body is empty: it pops activities until the queue returns null, leaving it
        // empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened before
        }

        // The article fields sit inside a JSON string under "data", escaped twice, so the payload
        // is parsed in two stages.
        push(PushCustomReceiver.ACTION_NOTIFICATION_CLICK, "{\"data\":\"{\\\"articleType\\\":10,\\\"globalId\\\":\\\"1001\\\"}\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.jsbcmasterapp.activity.common.CommonDetailActivity", opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("globalId_string"));

        // a programme reminder opens the TV channel
        push(PushCustomReceiver.ACTION_NOTIFICATION_CLICK, "{\"nid\":\"7\",\"ID\":\"3001\",\"channelId\":\"11\",\"isRadio\":false}");
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity", opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("channelId"));

        // a radio programme reminder opens the radio channel
        push(PushCustomReceiver.ACTION_NOTIFICATION_CLICK, "{\"nid\":\"8\",\"ID\":\"3002\",\"extraId\":\"21\",\"isRadio\":true}");
        // The radio case is told apart by isRadio true and carries its id in extraId rather than
        // channelId.
        assertEquals("21", shadowOf(app).getNextStartedActivity().getStringExtra("extraId"));

        // a message of type 110 puts the red dot on the user tab
        push(PushCustomReceiver.ACTION_MESSAGE_RECEIVED, "{\"data\":\"{\\\"articleType\\\":110}\"}");
        LinearLayout tabs = main.findViewById(Res.getWidgetID("bottom_menu"));
        // Tab index 1 of bottom_menu is the user tab; its tv_circle is the red dot.
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(Res.getWidgetID("tv_circle")).getVisibility());

        // harmless mistake: a malformed payload is ignored
        push(PushCustomReceiver.ACTION_NOTIFICATION_CLICK, "{not json");
        // A null result shows the malformed payload started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
