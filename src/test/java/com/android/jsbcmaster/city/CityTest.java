/*
 * Robolectric tests of the city channel on a home screen reached through StandIn.openHome: the
 * channel's own headlines load, the search header opens CityListActivity, and choosing a city and
 * then a district closes that list and fills the channel with the district's news. A second test
 * opens the same list without location permission and checks the failure text. find walks the view
 * tree, and shows lays the page out and then searches it; both are polled through StandIn.await
 * while the app's replies arrive.
 */
package com.android.jsbcmaster.city;

import static com.android.jsbcmasterapp.subscription.Lists.id;
import static com.android.jsbcmasterapp.subscription.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.StandIn;
import com.android.jsbcmasterapp.subscription.Lists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The city-story channel: the channel's news, choosing a city and district, the district's news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CityTest {
    private MainActivity main;
    private View page;

    /** The view under root that shows the text; null while there is none. */
    private static View find(View root, String text) {
        // Depth-first, children in order; the first TextView whose text equals the string exactly
        // is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private boolean shows(String title) {
        Lists.layout(page);
        return find(page, title) != null;
    }

    /** Home, the "城市" channel with its own news, then 切换城市: the city list. */
    private CityListActivity openCities() {
        main = StandIn.openHome();
        page = Lists.channel(main, "城市");
        // Both headlines must be on screen before the header is tapped, so the city list is opened
        // from a loaded channel.
        StandIn.await(() -> shows("城事：全省城市更新行动启动") && shows("城事：城市书房新增百家"));
        page.findViewById(id("head_rl_search")).performClick();
        CityListActivity cities = Lists.next(main, CityListActivity.class);
        RecyclerView list = cities.findViewById(id("city_listview")), areas = cities.findViewById(id("city_area_listview"));
        StandIn.await(() -> row(list, "city_tv", "南京") != null && row(list, "city_tv", "苏州") != null
                && row(areas, "area_tv", "玄武区") != null && row(areas, "area_tv", "鼓楼区") != null);
        return cities;
    }

    @Test
    public void chooseCityAndDistrictShowsItsNews() {
        // Granted before the list opens; the second test skips this and so sees 定位失败.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        CityListActivity cities = openCities();
        // with the permission and no fix yet (no device here), the list says it is locating
        assertEquals("定位中…", ((TextView) cities.findViewById(id("local_tv"))).getText().toString());
        RecyclerView list = cities.findViewById(id("city_listview")), areas = cities.findViewById(id("city_area_listview"));
        row(list, "city_tv", "苏州").findViewById(id("city_tv")).performClick();
        // Tapping 苏州 must replace the districts: 姑苏区 appears and 南京's 玄武区 is gone.
        StandIn.await(() -> row(areas, "area_tv", "姑苏区") != null && row(areas, "area_tv", "玄武区") == null);
        row(areas, "area_tv", "姑苏区").findViewById(id("city_img")).performClick();
        // The choice finishes the city list, and the channel's own headline must then be gone too.
        StandIn.await(() -> cities.isFinishing() && shows("姑苏区：平江路夜游开放") && shows("姑苏区：老城区燃气改造完工"));
        assertEquals(false, shows("城事：全省城市更新行动启动"));
    }

    @Test
    public void locationDeniedListsCitiesWithoutCurrentCity() {
        CityListActivity cities = openCities();
        assertEquals("定位失败", ((TextView) cities.findViewById(id("local_tv"))).getText().toString());
        assertEquals(View.VISIBLE, cities.findViewById(id("opengps_tv")).getVisibility());
        // No current-city line is shown when location was denied.
        assertNull(find(cities.findViewById(id("content")), "当前定位："));
    }
}
