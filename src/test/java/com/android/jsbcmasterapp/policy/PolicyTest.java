/*
 * Robolectric tests of the "问政" feature, driven through the app's own screens from
 * StandIn.openHome, optionally signed in through MeBiz.login, then the bottom menu's fourth entry.
 * Robolectric records the activities a tap starts without running them. next() takes the last
 * recorded Intent, and the tests build that activity themselves with Robolectric.buildActivity.
 * find() then searches its fragments, nested child fragments included. StandIn.start() runs once
 * for the class, and every asynchronous result is polled through StandIn.await. layout() gives
 * windows a real size so RecyclerView holders exist for row() and the touches of pull() land on
 * the list.
 */
package com.android.jsbcmasterapp.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Ask the government, from the "问政" tab of the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PolicyTest {
    @BeforeClass
    public static void server() {
        // This runs once, before any test of the class opens the home screen.
        StandIn.start();
    }

    @Test
    public void questionListsAllAndMineWithUnreadChanges() throws Exception {
        AskPoliticsFragment ask = openTab(true);
        View badge = ask.getView().findViewById(id("tv_update_num"));
        // all: the public questions being handled or answered; the badge: the user's questions with news
        StandIn.await(() -> items(list(ask)) == 5 && badge.getVisibility() == View.VISIBLE);
        // The badge count is read once here; the final wait expects one less after a changed
        // question is read.
        int unread = Integer.parseInt(text(ask.getView(), "tv_update_num"));

        MyQuestionFragment mine = open(ask.getActivity(), "ll_my_question", MyQuestionFragment.class);
        XRecyclerView mineList = list(mine);
        // items() counts XRecyclerView header rows too, so the check is "at least three" rows
        // rather than an exact question count.
        StandIn.await(() -> items(mineList) >= 3);
        // reading a changed question (a private one) clears it; a pull on "mine" refreshes the tab too
        AskPoliticsDetailFragment detail = openItem(mineList, "小区电梯长期故障无人维修", AskPoliticsDetailFragment.class);
        StandIn.await(() -> text(detail.getView(), "tv_userName").equals("江苏网友"));
        pull(mineList);
        // Worked case: if unread was 3, the badge must read "2"; if it was 1, reading that
        // question leaves nothing unread and the badge must be GONE.
        StandIn.await(() -> unread == 1 ? badge.getVisibility() == View.GONE : text(ask.getView(), "tv_update_num").equals("" + (unread - 1)));
    }

    @Test
    public void mineWhileLoggedOut_asksToLogIn() throws Exception {
        AskPoliticsFragment ask = openTab();
        MyQuestionFragment mine = open(ask.getActivity(), "ll_my_question", MyQuestionFragment.class);
        assertEquals(View.VISIBLE, mine.getView().findViewById(id("rl_unlogin")).getVisibility());
        mine.getView().findViewById(id("tv_login")).performClick();
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", next(mine.getActivity()).getComponent().getClassName());
    }

    @Test
    public void askWithTitleTextAndPhotos_showsInMine() throws Exception {
        AskPoliticsFragment ask = openTab(true);
        ask.getView().findViewById(id("ll_ask_question")).performClick();
        // The submit screen is built with the very Intent the tap started, so it receives whatever
        // extras the app put in it.
        SubmitQuestionActivity submit = Robolectric.buildActivity(SubmitQuestionActivity.class, next(ask.getActivity())).setup().get();
        // two photos on the device; the user lets the app read them and picks both
        photo("IMG_1.jpg", 0xFF2E86AB);
        photo("IMG_2.jpg", 0xFFF49D37);
        // The read permission is granted before the picker opens, so the app can read the two
        // JPEGs just saved to Pictures.
        shadowOf(submit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without this layout the grid has no view holder at position 0 to tap.
        layout(submit);
        RecyclerView grid = submit.findViewById(id("images_recycle"));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(id("image_add")).performClick();
        Intent pickIntent = next(submit);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pickIntent).setup().get();
        layout(picker);
        // The picker's views are reached by position: in the content root, child 1 is the photo
        // grid and child 0 the top bar, whose child 2 is the done button.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView cells = (GridView) screen.getChildAt(1);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        TextView done = (TextView) ((ViewGroup) screen.getChildAt(0)).getChildAt(2);
        // The done label counts the picks, so it shows that both grid taps registered.
        assertEquals("完成(2/3)", done.getText().toString());
        done.performClick();
        // The picker's recorded result code and Intent are fed back to the submit screen as if the
        // picker had returned.
        shadowOf(submit).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) submit.findViewById(id("et_title"))).setText("老小区加装电梯有补贴吗？");
        ((EditText) submit.findViewById(id("et_content"))).setText("想了解加装电梯的补贴标准和申请流程。");
        // Tapping image_state marks the question private.
        submit.findViewById(id("image_state")).performClick(); // private: only the asker sees it
        // The grid held the add item at position 0 before picking; with the two photos it counts
        // 3.
        assertEquals(3, grid.getAdapter().getItemCount());
        submit.findViewById(id("tv_submit")).performClick();
        // The submit screen finishing is the sign that the question was sent.
        StandIn.await(submit::isFinishing);

        MyQuestionFragment mine = open(ask.getActivity(), "ll_my_question", MyQuestionFragment.class);
        StandIn.await(() -> items(list(mine)) == 4); // the user's three earlier questions and the new one on top
        // Row 0 is the new question, and its footer shows the "审核中" state.
        assertEquals("审核中", text(row(list(mine), 0), "tv_footer"));
        AskPoliticsDetailFragment detail = openItem(list(mine), "老小区加装电梯有补贴吗？", AskPoliticsDetailFragment.class);
        StandIn.await(() -> text(detail.getView(), "tv_title").equals("老小区加装电梯有补贴吗？"));
        // Each of the two picked photos becomes one child of ll_images on the detail page.
        assertEquals(2, ((LinearLayout) detail.getView().findViewById(id("ll_images"))).getChildCount());
        assertEquals(View.VISIBLE, detail.getView().findViewById(id("ll_checking")).getVisibility());
    }

    @Test
    public void emptyTitle_isRefused() throws Exception {
        AskPoliticsFragment ask = openTab(true);
        ask.getView().findViewById(id("ll_ask_question")).performClick();
        SubmitQuestionActivity submit = Robolectric.buildActivity(SubmitQuestionActivity.class, next(ask.getActivity())).setup().get();
        ((EditText) submit.findViewById(id("et_content"))).setText("只有内容");
        submit.findViewById(id("tv_submit")).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the screen open, with only the toast shown.
        assertTrue(!submit.isFinishing());
    }

    @Test
    public void detailProgressLikeCommentAndRating() throws Exception {
        AskPoliticsFragment ask = openTab(true);
        StandIn.await(() -> items(list(ask)) == 5);
        AskPoliticsDetailFragment d = openItem(list(ask), "地铁5号线什么时候开通运营？", AskPoliticsDetailFragment.class);
        View v = d.getView();
        // The question's progress list must show its three rows before anything is tapped.
        StandIn.await(() -> items(v.findViewById(id("recyclerView"))) == 3);
        assertEquals(View.VISIBLE, v.findViewById(id("tv_submit")).getVisibility());

        v.findViewById(id("prisedbtn")).performClick();
        // After the like, the like count must read "4".
        StandIn.await(() -> "4".equals(text(v, "prisednum_tv")));

        v.findViewById(id("reply_edittext")).performClick();
        // Tapping the page's reply field opens a dialog with its own reply_edittext. The text goes
        // into the dialog's field, not the page's.
        android.app.Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(id("reply_edittext"))).setText("期待早日开通");
        reply.findViewById(id("tv_send")).performClick();
        StandIn.await(() -> v.findViewById(id("list_comment")).getVisibility() == View.VISIBLE);

        ((RatingBar) v.findViewById(id("ratingBar"))).setRating(4);
        v.findViewById(id("tv_submit")).performClick();
        // A successful rating hides the rate button, then a toast and the "满意" score are shown.
        StandIn.await(() -> v.findViewById(id("tv_submit")).getVisibility() == View.GONE);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("满意", text(v, "tv_score"));
        // the question's category opens the other questions of that category
        v.findViewById(id("tv_category")).performClick();
        // The category tap starts a QuestionDetailActivity from the item's activity, which must
        // list two questions.
        QuestionDetailActivity same = Robolectric.buildActivity(QuestionDetailActivity.class, next(d.getActivity())).setup().get();
        StandIn.await(() -> items(same.findViewById(id("xRecyclerView"))) == 2);
    }

    @Test
    public void ratingWithNoStars_isRefused() throws Exception {
        AskPoliticsFragment ask = openTab(true);
        StandIn.await(() -> items(list(ask)) == 5);
        AskPoliticsDetailFragment d = openItem(list(ask), "孩子转学需要哪些材料？", AskPoliticsDetailFragment.class);
        StandIn.await(() -> d.getView().findViewById(id("tv_submit")).getVisibility() == View.VISIBLE);
        d.getView().findViewById(id("tv_submit")).performClick();
        // tv_submit is tapped with no stars set, so the rating must be refused with a toast.
        assertEquals("请先打分!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void departmentsWithCountsAndTheRanking() throws Exception {
        AskPoliticsFragment ask = openTab();
        DepartmentFragment depts = open(ask.getActivity(), "ll_department_type", DepartmentFragment.class);
        ViewPager pager = depts.getView().findViewById(id("viewPager"));
        // The department pager gets its adapter asynchronously, so the wait guards against null
        // before expecting four pages.
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        Fragment first = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        StandIn.await(() -> "2".equals(text(first.getView(), "tv_received")));
        assertEquals(1 + 2, items(list(first))); // the counts header and two questions

        RankingListFragment ranking = open(ask.getActivity(), "ll_ranking", RankingListFragment.class);
        StandIn.await(() -> items(list(ranking)) == 4);
        // The ranking is laid out before its first row is read.
        layout(ranking.getActivity());
        assertEquals("市教育局", text(row(list(ranking), 0), "tv_name"));
    }

    @Test
    public void departmentWithNoQuestions_showsTheEmptyList() throws Exception {
        AskPoliticsFragment ask = openTab();
        DepartmentFragment depts = open(ask.getActivity(), "ll_department_type", DepartmentFragment.class);
        ViewPager pager = depts.getView().findViewById(id("viewPager"));
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // Showing page 3 is what makes the pager attach that fragment and give it a view to check.
        pager.setCurrentItem(3, false);
        Fragment last = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        StandIn.await(() -> last.getView() != null && last.getView().findViewById(id("ll_no_data")).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- the app's own steps

    /** The app's start (StandIn.openHome), then its "问政" tab. */
    private static AskPoliticsFragment openTab() {
        return openTab(false);
    }

    /** The same, signed in as the seed user (through the app's login call) before the tab opens. */
    private static AskPoliticsFragment openTab(boolean login) {
        MainActivity main = StandIn.openHome();
        if (login) {
            login();
        }
        ((LinearLayout) main.findViewById(id("bottom_menu"))).getChildAt(3).performClick();
        // The tab's fragment is attached after the click, so the wait needs it to be found and to
        // have a view before it is returned.
        StandIn.await(() -> find(main, AskPoliticsFragment.class) != null && find(main, AskPoliticsFragment.class).getView() != null);
        return find(main, AskPoliticsFragment.class);
    }

    /** Signs in the seed user through the app's login call. */
    private static void login() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The callback flips a one-element array, since a lambda can only change a captured
        // array's contents. The wait ends once the login call answers, whatever its code.
        boolean[] done = {false};
        MeBiz.getInstance().login(app, 1, "13800138000", "123456", "uuid-test", "", "", "", "", (code, msg, uid) -> done[0] = true);
        StandIn.await(() -> done[0]);
        // The login must be recorded through Configs, or later screens would behave as logged out.
        assertTrue(Configs.isLogin(app));
    }

    /** Taps an entry of the screen, opens the activity it starts and returns its fragment. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T open(Activity from, String entry, Class<T> type) throws Exception {
        from.findViewById(id(entry)).performClick();
        Intent intent = next(from);
        // The class named in the Intent is built, so one helper serves every entry. The cast needs
        // a FragmentActivity, because find() reads its support fragment manager.
        FragmentActivity a = (FragmentActivity) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        StandIn.await(() -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    /** Taps the row with this title and opens the screen it starts (a question opens as a node page). */
    private static <T extends Fragment> T openItem(XRecyclerView list, String title, Class<T> type) {
        Activity from = (Activity) list.getContext();
        // Positions are tried from 0, header rows included, and row() scrolls each one into view
        // before its title is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (title.equals(text(row(list, i), "tv_title"))) {
                row(list, i).performClick();
                Intent intent = next(from);
                // A question must open as an ItemActivity; any other target fails here before the
                // activity is built.
                assertEquals(ItemActivity.class.getName(), intent.getComponent().getClassName());
                ItemActivity a = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
                StandIn.await(() -> find(a, type) != null && find(a, type).getView() != null);
                return find(a, type);
            }
        }
        // Reached only when no row's tv_title equals the title.
        throw new AssertionError("no row " + title);
    }

    /** The screen the last tap opened (screens opened before it were looked at already). */
    private static Intent next(Activity a) {
        Intent last = null;
        // All started Intents are drained from the queue and only the last is kept. Earlier ones
        // are dropped, so callers use this right after the tap whose screen they want.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            last = i;
        }
        assertTrue("no screen was opened", last != null);
        return last;
    }

    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        // The search is breadth-first over a copied list: child fragments of added fragments are
        // appended while the index walks on. The first instance of the type wins, and null means
        // none is there yet.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    private static XRecyclerView list(Fragment f) {
        return f.getView().findViewById(id("xRecyclerView"));
    }

    /** Rows of a list (an XRecyclerView counts its header rows too). */
    private static int items(View list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        // -1 stands for "no adapter yet", so waits such as "== 5" or ">= 3" stay false until one
        // is set.
        return a == null ? -1 : a.getItemCount();
    }

    private static View row(XRecyclerView list, int i) {
        list.scrollToPosition(i);
        layout((Activity) list.getContext());
        // This would be null for a position not laid out; the scroll and layout above make the
        // holder exist.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A downward pull from the top of the list. */
    private static void pull(XRecyclerView list) {
        layout((Activity) list.getContext());
        long t = SystemClock.uptimeMillis();
        // The drag runs from y 10 to 400 over 150 ms, in two MOVE steps, on one x of 100, and ends
        // with UP.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        // 720×1280 pixels matches the @Config qualifiers: 360dp and 640dp at xhdpi's factor of 2.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** A picture in the device's Pictures folder. */
    private static void photo(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Each photo is a 400×300 bitmap in a single colour, written as a JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String text(View root, String name) {
        return String.valueOf(((TextView) root.findViewById(id(name))).getText());
    }

    private static int id(String name) {
        // View ids are resolved by name at run time through Res.getWidgetID.
        return Res.getWidgetID(name);
    }
}
