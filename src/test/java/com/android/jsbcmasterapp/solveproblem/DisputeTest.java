package com.android.jsbcmasterapp.solveproblem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.subscription.Lists;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Dispute help (解忧帮), reached from its channel on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DisputeTest {
    @BeforeClass
    public static void server() {
        // spinners pick as on a device (laid out, then told), not Robolectric's direct call without a view
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        StandIn.start();
    }

    @AfterClass
    public static void spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void lawyersCasesByCategoryAndSearch() {
        MainActivity main = openDisputeChannel(false);
        RecyclerView lawyers = main.findViewById(R.id.lawyers);
        assertEquals(3, lawyers.getAdapter().getItemCount());
        // public cases only (accepted, answered, rated), the pinned one first
        assertEquals(4, cases(main));
        View first = firstCase(main);
        assertEquals("网购家电迟迟不发货", text(first, R.id.tv_title));
        // the row spans the list: the title takes what the status badge leaves
        assertTrue(first.getWidth() == main.findViewById(R.id.solve_dispute).getWidth() && first.findViewById(R.id.tv_title).getWidth() > first.getWidth() / 2);

        // a lawyer's card opens the lawyer's page
        at(lawyers, 1).performClick();
        LawyerActivity lawyer = Lists.next(main, LawyerActivity.class);
        StandIn.await(() -> "李律师".equals(text(lawyer.getWindow().getDecorView(), R.id.tv_name)));

        // cases by category: 劳动纠纷 holds one
        Spinner category = main.findViewById(R.id.spinner_category);
        category.setSelection(2);
        StandIn.await(() -> cases(main) == 1);
        assertEquals("公司拖欠三个月工资", text(firstCase(main), R.id.tv_title));

        // search within the category: no match gives the empty list, then all categories find the case
        search(main, "漏水");
        StandIn.await(() -> cases(main) == 0);
        category.setSelection(0);
        StandIn.await(() -> cases(main) == 4);
        search(main, "漏水");
        StandIn.await(() -> cases(main) == 1);
        assertEquals("楼上漏水多次协商未果", text(firstCase(main), R.id.tv_title));
    }

    @Test
    public void submitDisputeWithPhotosCategoryAndLawyer() throws Exception {
        MainActivity main = openDisputeChannel(true);
        main.findViewById(R.id.tv_need_help).performClick();
        SubmitDisputeActivity submit = Lists.next(main, SubmitDisputeActivity.class);
        Spinner category = submit.findViewById(R.id.spinner_category);
        RecyclerView lawyers = submit.findViewById(R.id.lawyers_recycle);
        Spinner sex = submit.findViewById(R.id.spinner_sex);
        // the form is shown: both spinners laid out, their first automatic choice hidden
        StandIn.await(() -> lawyers.getAdapter().getItemCount() == 3 && unchosen(category) && unchosen(sex));
        type(submit, R.id.et_title, "物业费重复收取");
        type(submit, R.id.et_content, "物业公司重复收取去年物业费，拒不退还。");
        type(submit, R.id.et_target, "某物业公司");
        type(submit, R.id.et_name, "江苏网友");
        category.setSelection(1);
        sex.setSelection(1);
        StandIn.await(() -> !unchosen(category) && !unchosen(sex));
        at(lawyers, 0).findViewById(R.id.tv_select).performClick();
        assertEquals("已选择", text(at(lawyers, 0), R.id.tv_select));

        // two photos: the add cell opens the picker, which hands back the chosen files
        shadowOf(submit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView images = submit.findViewById(R.id.images_recycle);
        at(images, 0).findViewById(R.id.image_add).performClick();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo(submit, "a.png"), photo(submit, "b.png")));
        submit.getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"))
                .onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        StandIn.await(() -> images.getAdapter().getItemCount() == 3);

        // a malformed phone is refused before anything is sent
        type(submit, R.id.et_phone, "1380013800");
        submit.findViewById(R.id.tv_submit).performClick();
        assertEquals(submit.getString(R.string.please_fill_in_phone), ShadowToast.getTextOfLatestToast());
        type(submit, R.id.et_phone, "13800138000");
        submit.findViewById(R.id.tv_submit).performClick();
        StandIn.await(submit::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // the case is now the newest of "my disputes", pending review, with its photos
        DisputeCenterActivity center = openCenter(main);
        RecyclerView list = center.findViewById(R.id.dispute_listview);
        View row = row(list, "物业费重复收取");
        assertEquals("待审核", text(row, R.id.tv_status));
        row.performClick();
        DisputeResultActivity result = Lists.next(center, DisputeResultActivity.class);
        StandIn.await(() -> "某物业公司".equals(text(result.getWindow().getDecorView(), R.id.tv_complaints_name)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.multiImageView).getVisibility());
    }

    @Test
    public void myDisputesProgressAndRating() {
        MainActivity main = openDisputeChannel(true);
        DisputeCenterActivity center = openCenter(main);
        RecyclerView list = center.findViewById(R.id.dispute_listview);
        View row = row(list, "装修公司延期交房");
        assertEquals(center.getString(R.string.please_mark), text(row, R.id.tv_result));
        // the row spans the list: the title takes what the status badge leaves
        assertTrue(row.getWidth() == list.getWidth() && row.findViewById(R.id.tv_title).getWidth() > list.getWidth() / 2);
        assertEquals("已退回", text(row(list, "婚前房产加名问题咨询"), R.id.tv_status));
        // the returned case shows why it was returned
        row(list, "婚前房产加名问题咨询").performClick();
        DisputeResultActivity returned = Lists.next(center, DisputeResultActivity.class);
        StandIn.await(() -> text(returned.getWindow().getDecorView(), R.id.tv_result_content).startsWith("本平台受理纠纷求助"));
        assertEquals(View.VISIBLE, returned.findViewById(R.id.rl_result).getVisibility());
        row.performClick();
        DisputeResultActivity result = Lists.next(center, DisputeResultActivity.class);
        StandIn.await(() -> text(result.getWindow().getDecorView(), R.id.tv_result_content).startsWith("律师已向装修公司发出律师函"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_rating).getVisibility());

        // no stars: asked to rate first
        result.findViewById(R.id.tv_submit).performClick();
        assertEquals(result.getString(R.string.please_fill_in_suggest), ShadowToast.getTextOfLatestToast());
        ((RatingBar) result.findViewById(R.id.ratingBar)).setRating(4);
        type(result, R.id.et_suggest, "处理及时，谢谢");
        result.findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, result.findViewById(R.id.ll_rating).getVisibility());

        assertEquals(4f, ((RatingBar) result.findViewById(R.id.result_ratingBar)).getRating(), 0f);

        // opened again, my disputes show the case rated, read back from the server
        result.findViewById(Res.getWidgetID("iv_back")).performClick();
        assertTrue(result.isFinishing());
        View rated = row(openCenter(main).findViewById(R.id.dispute_listview), "装修公司延期交房");
        assertEquals("已评价", text(rated, R.id.tv_status));
        assertEquals(4f, ((RatingBar) rated.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    private static DisputeCenterActivity openCenter(MainActivity main) {
        main.findViewById(R.id.tv_personal_center).performClick();
        return Lists.next(main, DisputeCenterActivity.class);
    }

    /** The row of a list (below its header) whose title is the one given. */
    private static View row(RecyclerView list, String title) {
        View[] found = {null};
        StandIn.await(() -> {
            for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && title.equals(text(h.itemView, R.id.tv_title))) {
                    found[0] = h.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean unchosen(Spinner s) {
        return s.getSelectedView() != null && s.getSelectedView().getVisibility() == View.INVISIBLE;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A small picture in the app's cache, as the gallery would hand it over. */
    private static String photo(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** The home screen (from the app's start) with its 解忧帮 channel turned to, signed in first when asked. */
    static MainActivity openDisputeChannel(boolean login) {
        MainActivity main = StandIn.openHome();
        if (login) {
            Lists.login(main);
        }
        Lists.channel(main, "解忧帮");
        StandIn.await(() -> main.findViewById(R.id.lawyers) != null && cases(main) > 0);
        return main;
    }

    /** Rows of the public case list (below its header). */
    static int cases(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.solve_dispute);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 1;
    }

    private static View firstCase(MainActivity main) {
        return at(main.findViewById(R.id.solve_dispute), 1);
    }

    /** The row at a position of a list, once laid out. */
    private static View at(RecyclerView list, int position) {
        StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void search(MainActivity main, String key) {
        EditText et = main.findViewById(R.id.et_key);
        et.requestFocus();
        et.setText(key);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }
}
