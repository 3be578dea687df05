package com.android.jsbcmasterapp.pubservices;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.subscription.Lists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 28: the public-services channel: service groups, opening a service, my apps, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublicServiceTest {
    private MainActivity main;
    private View page;

    /** Home, the "服务" channel, its two groups of services shown. */
    private void open() {
        main = StandIn.openHome();
        page = Lists.channel(main, "服务");
        StandIn.await(() -> service("水费缴纳") != null && service("公积金查询") != null
                && row(list(), "tv_title", "便民服务") != null && row(list(), "tv_title", "政务服务") != null);
    }

    private RecyclerView list() {
        return page.findViewById(id("recyclerView"));
    }

    private RecyclerView myApps() {
        return page.findViewById(id("xrlv_items"));
    }

    /** The cell of a service in its group. */
    private View service(String title) {
        RecyclerView l = list();
        Lists.layout(l);
        for (int i = 0; i < l.getChildCount(); i++) {
            RecyclerView group = l.getChildAt(i).findViewById(id("recyclerView"));
            View cell = group == null ? null : row(group, "ctv_item_title", title);
            if (cell != null) return cell.findViewById(id("relate_item"));
        }
        return null;
    }

    @Test
    public void job28_publicServicesGroupsOpenMyAppsAndSearch() {
        open();
        service("公交查询").performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());

        // my apps: the edit cell turns editing on, a tap adds a service, 完成 keeps it
        row(myApps(), "ctv_item_title", "").findViewById(id("relate_item")).performClick();
        service("水费缴纳").performClick();
        StandIn.await(() -> row(myApps(), "ctv_item_title", "水费缴纳") != null);
        main.findViewById(id("ctv_finish_edit")).performClick();
        StandIn.await(() -> row(myApps(), "ctv_item_title", "水费缴纳") != null);
        // and removed again in edit mode
        row(myApps(), "ctv_item_title", "").findViewById(id("relate_item")).performClick();
        row(myApps(), "ctv_item_title", "水费缴纳").findViewById(id("relate_item")).performClick();
        StandIn.await(() -> row(myApps(), "ctv_item_title", "水费缴纳") == null);

        // search among all services
        page.findViewById(id("linear_search")).performClick();
        PublicSearchServiceActivity search = Lists.next(main, PublicSearchServiceActivity.class);
        ((EditText) search.findViewById(id("cedt_search"))).setText("公积金");
        RecyclerView result = search.findViewById(id("rlv_result"));
        StandIn.await(() -> row(result, "ctv_item_title", "公积金查询") != null && row(result, "ctv_item_title", "水费缴纳") == null);
    }

    @Test
    public void job28_searchWithoutMatchShowsEmptyState() {
        open();
        page.findViewById(id("linear_search")).performClick();
        PublicSearchServiceActivity search = Lists.next(main, PublicSearchServiceActivity.class);
        ((EditText) search.findViewById(id("cedt_search"))).setText("天气预报");
        StandIn.await(() -> search.findViewById(id("ll_no_data")).getVisibility() == View.VISIBLE);
        assertNull(row(search.findViewById(id("rlv_result")), "ctv_item_title", "公积金查询"));
        assertEquals("未找到相关应用", Lists.text(search.findViewById(id("ll_no_data")), "tv_no_data"));
    }
}
