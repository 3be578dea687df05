/*
 * Opens a live room as CommonDetailActivity from the intent StandIn.tapListItem gives for list
 * 103, item 5001, and checks its stream lines, viewer count, text-live posts and chat. settings
 * runs before each test: it starts StandIn, sets automatic play and logs a user in. leave tears
 * the activity controller down after each test. openRoom keeps its controller in room so leave can
 * reach it, and chat switches to the chat tab and waits for ten history lines. rows lays a list
 * out 720 by 20000 px so every row becomes a child before its texts are read.
 */
package com.android.jsbcmasterapp.livehddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.livehddetail.model.LiveVideoDefaultAssit;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A live room opened from the 视频 list: stream lines, viewers, text live, chat (socket.io at chat.app.example).
 * TLS runs on the JDK's own providers: with Robolectric's Conscrypt first, the JDK's TLS classes cannot initialise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveRoomTest {
    /**
     * The Robolectric application, used for logging in and for reading the intents that rooms
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the room openRoom built; stays null in a test that opened none, which leave
     * checks.
     */
    private ActivityController<CommonDetailActivity> room;

    /** Leaving the room closes its chat connection. */
    @After
    public void leave() {
        // Runs pause, stop and destroy in lifecycle order on the controller.
        if (room != null) room.pause().stop().destroy();
    }

    @Before
    public void settings() {
        StandIn.start();
        StandIn.services();
        // Set before any room is opened, so the room reads it at setup.
        MyApplication.automaticallPlay = 1;
        StandIn.settings();
        // Logs the user in before each test; the signed-out test clears this again.
        MeBiz.getInstance().login(app, 1, "13800138000", "123456", "test-device", "", "", "", "", null);
        StandIn.await(() -> MyApplication.userInfoBean != null);
    }

    private static int id(String name) {
        return Res.getWidgetID(name);
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    /** The texts of a list's rows (laid out tall enough to hold them all). */
    private static List<String> rows(RecyclerView list, String textId) {
        // An EXACTLY height of 20000 px lets the RecyclerView bind every row these tests need as a
        // child, not only the rows a phone screen would hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id(textId));
            // Rows without that text view are skipped, so the returned indexes can differ from
            // adapter positions.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private CommonDetailActivity openRoom() {
        // setup runs create, start, resume and visible; the controller is kept in room for leave.
        room = Robolectric.buildActivity(CommonDetailActivity.class, StandIn.tapListItem(app, "103", "5001")).setup();
        CommonDetailActivity a = room.get();
        // The viewer count text being filled in marks the room's data as arrived.
        StandIn.await(() -> text(a.getWindow().getDecorView(), "livepeople_tv").length() > 0);
        return a;
    }

    private static LiveVideoDefaultAssit room(CommonDetailActivity a) {
        // The first fragment is cast to LiveVideoDetailFragment, and its assist field to
        // LiveVideoDefaultAssit, to reach the player's controller view.
        return (LiveVideoDefaultAssit) ((LiveVideoDetailFragment) a.getSupportFragmentManager().getFragments().get(0)).assist;
    }

    /** The chat tab, its history loaded. */
    private RecyclerView chat(CommonDetailActivity a) {
        a.findViewById(id("ll_chat_room")).performClick();
        StandIn.await(() -> a.findViewById(id("livemsg_listview")) != null);
        RecyclerView chat = a.findViewById(id("livemsg_listview"));
        // Ten history lines; the tests then use index 9 for the last of them and index 10 for a
        // newly sent line.
        StandIn.await(() -> chat.getAdapter().getItemCount() == 10);
        return chat;
    }

    @Test
    public void liveRoomLinesViewersTextLiveAndChat() {
        CommonDetailActivity a = openRoom();
        View page = a.getWindow().getDecorView();
        assertEquals("直播", text(page, "livetype_tv"));
        // Stripping the 人关注 suffix leaves the number, e.g. "1280人关注" gives 1280.
        int viewers = Integer.parseInt(text(page, "livepeople_tv").replace("人关注", ""));
        assertTrue(viewers >= 1280);
        // two stream lines: the first plays; choosing the other plays it
        RecyclerView lines = a.findViewById(id("rv_perspective"));
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, room(a).controller.getVisibility());
        List<String> names = rows(lines, "tv_name");
        assertEquals("水上巡游", names.get(1));
        // Selects the second line; the rows call after it lays the list out again, so image_choose
        // shows the new choice.
        lines.getChildAt(1).performClick();
        rows(lines, "tv_name");
        assertEquals(View.VISIBLE, lines.getChildAt(1).findViewById(id("image_choose")).getVisibility());

        // the text live: newest posts first, ten, and the rest when scrolled to the end
        RecyclerView posts = a.findViewById(id("recyclerView"));
        StandIn.await(() -> posts.getAdapter().getItemCount() == 10);
        assertEquals("开幕式圆满结束，感谢收看。\n", rows(posts, "tv_content").get(0));
        // A 1000 px height replaces the 20000 px that rows set, so scrolling to position 9 moves
        // the list to its end, which must take the count from 10 to 12.
        posts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 720, 1000);
        posts.smoothScrollToPosition(9);
        StandIn.await(() -> posts.getAdapter().getItemCount() == 12);
        // a picture of a post with two opens full screen
        rows(posts, "tv_content");
        // Each shown post with exactly two pictures gets its first picture clicked, so the
        // full-screen page opens at 1/2.
        for (int i = 0; i < posts.getChildCount(); i++) {
            android.view.ViewGroup pictures = posts.getChildAt(i).findViewById(id("ll_images"));
            if (pictures.getChildCount() == 2) pictures.getChildAt(0).performClick();
        }
        // Built from the intent the picture click started, taken from the application's shadow.
        FullImagesActivity full = Robolectric.buildActivity(FullImagesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("1/2", text(full.getWindow().getDecorView(), "pagenum_textview"));

        // the chat: the last ten lines; joining counts this viewer; a line sent comes back from the room
        RecyclerView chat = chat(a);
        // Joining adds one, e.g. "1280人关注" must become "1281人关注".
        StandIn.await(() -> text(page, "livepeople_tv").equals((viewers + 1) + "人关注"));
        assertEquals("明年还来", rows(chat, "tv_content").get(9));
        ((EditText) a.findViewById(id("reply_edittext"))).setText("开幕式好看");
        a.findViewById(id("tv_send")).performClick();
        StandIn.await(() -> chat.getAdapter().getItemCount() == 11);
        assertEquals("开幕式好看", rows(chat, "tv_content").get(10));
        // every line across the list on any width (as a list measures a row without params of its own:
        // at most its width), its time header centred, its text shown
        for (int i = 0; i < chat.getChildCount(); i++) {
            View line = chat.getChildAt(i), time = line.findViewById(id("tv_time"));
            // At most 1080 px wide with an unspecified height, then laid out at the measured size;
            // the check needs each row to fill all 1080 px.
            line.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            line.layout(0, 0, line.getMeasuredWidth(), line.getMeasuredHeight());
            // A centred time has left plus right equal to the width: left 490 and right 590 sum to
            // 1080. The 2 px slack allows for rounding, and a hidden time header is not checked.
            assertTrue(line.getWidth() == 1080 && line.findViewById(id("tv_content")).getWidth() > 0
                    && (time.getVisibility() != View.VISIBLE || Math.abs(time.getLeft() + time.getRight() - 1080) <= 2));
        }
        // this viewer's own line: its name and text left of its avatar
        View mine = chat.getChildAt(10);
        // The avatar's left edge must lie right of the content's parent's right edge, placing name
        // and text to the avatar's left.
        assertTrue("江苏网友".equals(text(mine, "tv_name"))
                && mine.findViewById(id("iv_head")).getLeft() > ((View) mine.findViewById(id("tv_content")).getParent()).getRight());
        // The reply box must be cleared after a send.
        assertEquals("", text(page, "reply_edittext"));
        // older lines: pulled down at the top
        chat.scrollToPosition(0);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y; x stays at 100. Down at 10, moves to 200 and 600, up at
        // 600: a 590 px downward drag while the list sits at its top.
        for (float[] p : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            chat.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) p[0], 100, p[1], 0));
        }
        // From 11 lines (ten history and one sent) to 15: four older lines load, and the row at
        // index 0 is one of them.
        StandIn.await(() -> chat.getAdapter().getItemCount() == 15);
        assertEquals("已经在现场了，人好多！", rows(chat, "tv_content").get(0));
    }

    @Test
    public void lineSentAfterSigningInFromTheRoom_appears() {
        // signed out (as the Me page's 退出登录 leaves the app), the room opens and joins its chat
        TokenUtils.getInstance().clearToken(app);
        // Clearing both the token and the cached user makes the app treat this viewer as signed
        // out.
        MyApplication.userInfoBean = null;
        CommonDetailActivity a = openRoom();
        String viewers = text(a.getWindow().getDecorView(), "livepeople_tv");
        RecyclerView chat = chat(a);
        // The count must change from the text read before chat opened, once the signed-out viewer
        // joins.
        StandIn.await(() -> !text(a.getWindow().getDecorView(), "livepeople_tv").equals(viewers));
        ((EditText) a.findViewById(id("reply_edittext"))).setText("刚登录，来冒个泡");
        a.findViewById(id("tv_send")).performClick();
        // A send while signed out starts LoginActivity instead; the test builds it from that
        // intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(id("et_phone"))).setText("13800138000");
        ((EditText) login.findViewById(id("et_pwd"))).setText("123456");
        StandIn.click(login.findViewById(id("tv_login")));
        // The login screen finishes after a successful sign-in; only then is the line sent again
        // from the room.
        StandIn.await(login::isFinishing);
        a.findViewById(id("tv_send")).performClick();
        StandIn.await(() -> chat.getAdapter().getItemCount() == 11);
        assertEquals("刚登录，来冒个泡", rows(chat, "tv_content").get(10));
    }

    @Test
    public void emptyChatLine_isNotSent() {
        CommonDetailActivity a = openRoom();
        RecyclerView chat = chat(a);
        ((EditText) a.findViewById(id("reply_edittext"))).setText("   ");
        a.findViewById(id("tv_send")).performClick();
        // A whitespace-only line counts as empty: the prompt toast shows and the chat keeps its
        // ten history lines.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        StandIn.await(() -> true);
        assertEquals(10, chat.getAdapter().getItemCount());
    }
}
