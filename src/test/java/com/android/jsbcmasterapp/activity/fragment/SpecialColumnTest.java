/*
 * Checks feature and column pages reached from the first home channel list through HomeScreen
 * helpers: tapRow returns the Intent a row starts and open builds the page from it. A feature page
 * shows its title and a list that grows from 11 to 13 items once scrolled to its end. A column row
 * opens SpecialColumnActivity with its own title, and a feature opened with no active network
 * shows its empty view with the net_warning text.
 */
package com.android.jsbcmasterapp.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.activity.common.SpecialColumnActivity;
import com.android.jsbcmasterapp.home.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A feature (专题) from the home list, its header and its article list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpecialColumnTest {

    @Test
    public void featurePageAndMore() {
        CommonDetailActivity page = openFeature();
        TextView title = page.findViewById(Res.getWidgetID("tv_sc_title"));
        // The title is filled only after the page loads, so the test waits for it to be non-empty.
        StandIn.await(() -> title.getText().length() > 0);
        assertEquals("专题：运河文化带建设", title.getText().toString());
        RecyclerView list = page.findViewById(Res.getWidgetID("rlv_column"));
        // the header and the first ten articles of the first section, then the rest at the list's end
        StandIn.await(() -> list.getAdapter().getItemCount() == 11);
        // Children must be laid out before scrolling; reaching position 10, the last of 11, loads
        // the rest, which brings the count to 13.
        HomeScreen.layout(list);
        list.smoothScrollToPosition(10);
        StandIn.await(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void columnFromTheListOpensSpecialColumn() {
        MainActivity main = StandIn.openHome();
        Intent open = HomeScreen.tapRow(main, HomeScreen.channelList(main, 0), "专栏：长江大保护");
        SpecialColumnActivity page = HomeScreen.open(SpecialColumnActivity.class, open);
        TextView title = page.findViewById(Res.getWidgetID("tv_sc_title"));
        StandIn.await(() -> "专栏：长江大保护".contentEquals(title.getText()));
    }

    @Test
    public void noNetworkShowsWarning() {
        MainActivity main = StandIn.openHome();
        Intent open = HomeScreen.tapRow(main, HomeScreen.channelList(main, 0), "专题：运河文化带建设");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared after the row is tapped but before the page is built, so only the
        // page's own load sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        CommonDetailActivity page = HomeScreen.open(CommonDetailActivity.class, open);
        View empty = page.findViewById(Res.getWidgetID("empty_view"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(Res.getString("net_warning"), text(empty));
    }

    private static CommonDetailActivity openFeature() {
        MainActivity main = StandIn.openHome();
        return HomeScreen.open(CommonDetailActivity.class, HomeScreen.tapRow(main, HomeScreen.channelList(main, 0), "专题：运河文化带建设"));
    }

    private static String text(View empty) {
        // Only the empty view's direct children are searched, and the first TextView wins; with
        // none, null fails the assertion.
        for (int i = 0; i < ((android.view.ViewGroup) empty).getChildCount(); i++) {
            if (((android.view.ViewGroup) empty).getChildAt(i) instanceof TextView) {
                return ((TextView) ((android.view.ViewGroup) empty).getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
