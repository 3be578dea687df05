/*
 * Robolectric tests of the personnel channel: open lands on the channel's page and waits for its
 * node list, then each test taps a node and waits for the news list on the right to match it. One
 * test switches between two nodes that have news; the other picks a node with none and expects the
 * empty view.
 */
package com.android.jsbcmaster.personnelmatters;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.subscription.Lists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The personnel-matters channel: its nodes on the left, each node's news on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonnelMattersTest {
    private View page;

    private RecyclerView nodes() {
        return page.findViewById(id("rlv_city_nodes"));
    }

    private RecyclerView news() {
        return page.findViewById(id("xrlv_matters"));
    }

    /** Home, the "人事" channel: its three nodes (the app remembers the node last chosen). */
    private void open() {
        page = Lists.channel(StandIn.openHome(), "人事");
        StandIn.await(() -> row(nodes(), "tv_name", "任免") != null && row(nodes(), "tv_name", "招考") != null);
    }

    @Test
    public void personnelNodesAndTheirNews() {
        open();
        // A node is always tapped first, because the app may reopen on whichever node was chosen
        // last.
        row(nodes(), "tv_name", "任免").performClick();
        StandIn.await(() -> row(news(), "news_title", "省政府任免一批工作人员") != null && row(news(), "news_title", "市人大常委会任命两名副市长") != null);
        row(nodes(), "tv_name", "公示").performClick();
        // Switching nodes must also drop the first node's items, not just add the new ones.
        StandIn.await(() -> row(news(), "news_title", "干部任职前公示（第一批）") != null && row(news(), "news_title", "干部任职前公示（第二批）") != null
                && row(news(), "news_title", "省政府任免一批工作人员") == null);
        assertEquals(View.GONE, page.findViewById(id("linear_no_news")).getVisibility());
    }

    @Test
    public void nodeWithoutNewsShowsEmptyList() {
        open();
        row(nodes(), "tv_name", "招考").performClick();
        // A node without news shows linear_no_news and keeps the other nodes' items out of the
        // list.
        StandIn.await(() -> page.findViewById(id("linear_no_news")).getVisibility() == View.VISIBLE);
        assertEquals(null, row(news(), "news_title", "省政府任免一批工作人员"));
    }
}
