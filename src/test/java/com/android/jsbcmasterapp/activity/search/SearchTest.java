/*
 * Exercises SearchActivity, built from the Intent MainActivity starts when its search box is
 * tapped. The first test taps a hot word, checks that every laid-out result title contains it,
 * cancels to reveal the history led by that word, then types a keyword and scrolls to the end so a
 * second page loads. The second test submits blanks and expects a toast with the result list
 * hidden. type sets the text and sends the search editor action as the keyboard's search key
 * would.
 */
package com.android.jsbcmasterapp.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Searching articles from the home screen's search box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @Test
    public void hotWordsHistoryResultsAndMore() {
        SearchActivity search = openSearch();
        ViewGroup hot = search.findViewById(Res.getWidgetID("search_recommand"));
        assertEquals("地铁", ((TextView) hot.getChildAt(0)).getText().toString());
        RecyclerView list = search.findViewById(Res.getWidgetID("listview"));

        // a hot word searches at once; the word goes into the history
        hot.getChildAt(0).performClick();
        StandIn.await(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates children only when laid out, so the title checks below cover only
        // the rows that fit in 1280 px.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(Res.getWidgetID("tv_title"));
            assertTrue(title.getText().toString().contains("地铁"));
        }
        // Cancelling returns to the history panel, which must now be visible with the searched
        // word first.
        search.onCancel(null);
        ViewGroup history = search.findViewById(Res.getWidgetID("search_history"));
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("地铁", ((TextView) history.getChildAt(0)).getText().toString());

        // a typed keyword: the first page of ten, then the rest at the list's end
        type(search, "市");
        // The first page holds exactly ten results.
        StandIn.await(() -> list.getAdapter().getItemCount() == 10);
        layout(list);
        // Scrolling to index 9, the last row, loads the next page, so the count must grow past 10.
        list.smoothScrollToPosition(9);
        StandIn.await(() -> list.getAdapter().getItemCount() > 10);
    }

    @Test
    public void blankKeywordIsRefused() {
        SearchActivity search = openSearch();
        // Two spaces count as a blank keyword.
        type(search, "  ");
        assertEquals(Res.getString("search_keyword_empty"), ShadowToast.getTextOfLatestToast());
        RecyclerView list = search.findViewById(Res.getWidgetID("listview"));
        // The list stays INVISIBLE or GONE, so no results are shown.
        assertTrue(list.getVisibility() != View.VISIBLE);
    }

    private static SearchActivity openSearch() {
        MainActivity main = StandIn.openHome();
        main.findViewById(Res.getWidgetID("head_rl_search")).performClick();
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void type(SearchActivity search, String text) {
        EditText et = search.findViewById(Res.getWidgetID("et_search"));
        et.setText(text);
        // Sends the search action to the field's editor listener, as the keyboard's search key
        // would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void layout(View view) {
        // Lays the view out at the full 720x1280 px screen with EXACTLY on both axes.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
