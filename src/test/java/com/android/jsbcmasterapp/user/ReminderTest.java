/*
 * A Robolectric test of TV programme reminders, following one path from booking to notification.
 * It books two of tomorrow's programmes on 城市新闻频道's page and checks the toast, the 已预约 mark and
 * the AlarmManager alarms. It then opens My reminders from the Me tab, deletes one reminder and
 * checks that its alarm goes too. Finally it fires the remaining alarm and taps the notification,
 * which must open the channel's WatchTVDetailActivity. The steps share the one MainActivity and
 * the application's alarm and notification services, so they must run in this order.
 */
package com.android.jsbcmasterapp.user;

import static com.android.jsbcmasterapp.audio.RadioTest.day;
import static com.android.jsbcmasterapp.audio.RadioTest.programme;
import static com.android.jsbcmasterapp.audio.RadioTest.text;
import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.audio.RadioTest;
import com.android.jsbcmasterapp.subscription.Lists;
import com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Programme reminders booked on a channel's page, listed in My reminders (the Me tab's 预约), deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderTest {

    /**
     * The application's AlarmManager, whose Robolectric shadow lists the alarms the app has
     * scheduled.
     */
    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void bookSeeInMyRemindersAndDelete() throws Exception {
        // StandIn.services is called before the home screen is built.
        StandIn.services();
        MainActivity main = StandIn.openHome();
        CommonDetailActivity tv = RadioTest.open(main, "城市新闻频道");
        StandIn.await(() -> ((ListView) tv.findViewById(id("rv_content"))).getAdapter().getCount() > 0);
        // tomorrow's 早安城市 and 新闻早班车 booked: each says 已预约 and is reminded at its start
        day(tv, 6);
        // Rows 2 and 3 of tomorrow's EPG are the two programmes booked; each tap must show the
        // success toast and the tv_appointment_success mark at once.
        for (int i : new int[]{2, 3}) {
            programme(tv, i).findViewById(id("tv_appointment")).performClick();
            assertEquals("预约成功，节目开始时将提醒您", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, programme(tv, i).findViewById(id("tv_appointment_success")).getVisibility());
        }
        // Tomorrow at 06:00 local time, in epoch milliseconds. This is the earlier booking's
        // start; the later one starts at 08:00, as the list shows below. The next scheduled alarm
        // is the earliest, so it must trigger at 06:00.
        long six = java.time.LocalDate.now().plusDays(1).atTime(6, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(six, shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);

        // My reminders, from the Me tab
        ((ViewGroup) main.findViewById(id("bottom_menu"))).getChildAt(1).performClick();
        StandIn.await(() -> main.findViewById(id("ll_list")) != null);
        ViewGroup menu = main.findViewById(id("ll_list"));
        // The second entry of ll_list must be 预约 before it is tapped.
        assertEquals("预约", text(menu.getChildAt(1), "tv_name"));
        StandIn.click(menu.getChildAt(1));
        MyOrderActivity orders = Lists.next(main, MyOrderActivity.class);
        RecyclerView list = orders.findViewById(id("recyclerView"));
        StandIn.await(() -> row(list, "tv_title", "早安城市") != null);
        assertEquals("城市新闻频道", text(row(list, "tv_title", "早安城市"), "tv_source"));
        assertEquals("08:00", text(row(list, "tv_title", "新闻早班车"), "tv_time"));

        // harmless mistake: 删除 with nothing ticked removes nothing
        orders.findViewById(id("tv_edit")).performClick();
        orders.findViewById(id("tv_delete")).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("编辑", text(orders.getWindow().getDecorView(), "tv_edit"));

        // one ticked and deleted: it leaves the list and its reminder is cancelled
        orders.findViewById(id("tv_edit")).performClick();
        row(list, "tv_title", "早安城市").findViewById(id("cb_select")).performClick();
        // The delete button's label shows how many rows are ticked: one here.
        assertEquals("删除(1)", text(orders.getWindow().getDecorView(), "tv_delete"));
        orders.findViewById(id("tv_delete")).performClick();
        StandIn.await(() -> row(list, "tv_title", "早安城市") == null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The alarm count drops from 2 to 1, so deleting a reminder also cancels its alarm.
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertNull(row(list, "tv_title", "早安城市"));

        // at 新闻早班车's start the reminder shows; tapped, it opens the channel
        shadowOf(alarms()).getNextScheduledAlarm().operation.send();
        StandIn.await(() -> true);
        // Only a notification on the "appointment" channel is taken, so other notifications the
        // app may post do not count.
        android.app.Notification shown = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream().filter(n -> "appointment".equals(n.getChannelId())).findFirst().get();
        assertEquals("您预约的节目《新闻早班车》开始了", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        StandIn.await(() -> true);
        // The notification's intent is sent from the application, not from an activity, so the
        // started activity is read from the application's shadow.
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WatchTVDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The channel id is "11", the same number as in 城市新闻频道's stream paths in WatchTVTest.
        assertEquals("11", opened.getStringExtra("channelId"));
        WatchTVDetailActivity channel = org.robolectric.Robolectric.buildActivity(WatchTVDetailActivity.class, opened).setup().get();
        StandIn.await(() -> "城市新闻频道".equals(text(channel.getWindow().getDecorView(), "tv_title")));
    }
}
