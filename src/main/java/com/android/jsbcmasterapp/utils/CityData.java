/*
 * Loads city channels and their district channels from the channel endpoint and keeps them in
 * static collections for lookup by name. Both public methods go through getChildChannels, which
 * parses the "data" array and reports null on a network or parse failure. Each caller rebuilds its
 * index only from a non-null result, so a failure leaves the earlier data in place. Cities are
 * replaced wholesale on each success, while districts are stored per city name.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.jsbcmasterapp.interfaces.OnCityAreaListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市频道数据：城市是“城事”频道（globalId）的子频道，城区是城市频道的子频道，
 * 都从频道接口（Urls.ALL_CHANNEL?parentId=父频道id）取。
 * <p>
 * 取到的数据留在静态字段里，供按名字查找：cityList 城市列表，cityMap 城市名 → 城市，
 * districtMap 城市名 → (城区名 → 城区)。
 */
public class CityData {

    private static final String TAG = "CityData";
    private static final Gson gson = new Gson();

    /**
     * Replaced, never modified in place, by getCityList. Listeners receive a copy of it.
     */
    public static List<ChannelItem> cityList = new ArrayList<>();
    /**
     * Items with an empty name stay in cityList but are left out of this map. When two cities
     * share a name, the later one wins.
     */
    public static Map<String, ChannelItem> cityMap = new HashMap<>();
    /**
     * A city with an empty name never gets an entry here.
     */
    public static Map<String, Map<String, ChannelItem>> districtMap = new HashMap<>();

    /**
     * 取 globalId 频道下的城市，存入 cityList / cityMap 后回调。请求失败时保留已有数据并照常回调。
     */
    public static void getCityList(Context context, String globalId, final OnCityAreaListener listener) {
        // The list and map are swapped in only after the map is fully built, so lookups never see
        // a half-built map.
        getChildChannels(context, globalId, new OnCityAreaListener() {
            @Override
            public void onCityArea(ArrayList<ChannelItem> list) {
                // An empty but non-null list counts as success, so an empty "data" array clears
                // cityList and cityMap.
                if (list != null) {
                    Map<String, ChannelItem> map = new HashMap<>();
                    for (ChannelItem item : list) {
                        if (!TextUtils.isEmpty(item.name)) {
                            map.put(item.name, item);
                        }
                    }
                    cityList = list;
                    cityMap = map;
                }
                if (listener != null) {
                    // On failure this passes a copy of the previous list, which is empty before
                    // the first success.
                    listener.onCityArea(new ArrayList<>(cityList));
                }
            }
        });
    }

    /**
     * 取城市下的城区，按城市名存入 districtMap 后回调。city 为空时回调空列表；请求失败时回调已有的城区。
     */
    public static void getCityAreaList(Context context, final ChannelItem city, final OnCityAreaListener listener) {
        // A null city is answered at once with an empty list, and no request is made.
        if (city == null) {
            if (listener != null) {
                listener.onCityArea(new ArrayList<ChannelItem>());
            }
            return;
        }
        // The city's numeric id, turned into a string, is used as the parent id.
        getChildChannels(context, String.valueOf(city.id), new OnCityAreaListener() {
            @Override
            public void onCityArea(ArrayList<ChannelItem> list) {
                if (list != null) {
                    Map<String, ChannelItem> map = new HashMap<>();
                    for (ChannelItem item : list) {
                        if (!TextUtils.isEmpty(item.name)) {
                            map.put(item.name, item);
                        }
                    }
                    if (!TextUtils.isEmpty(city.name)) {
                        districtMap.put(city.name, map);
                    }
                } else {
                    // The fallback list comes from HashMap values, so its order need not match the
                    // server order.
                    Map<String, ChannelItem> old = TextUtils.isEmpty(city.name) ? null : districtMap.get(city.name);
                    list = old == null ? new ArrayList<ChannelItem>() : new ArrayList<>(old.values());
                }
                if (listener != null) {
                    // On success the freshly parsed list itself is passed, not a copy.
                    listener.onCityArea(list);
                }
            }
        });
    }

    /**
     * 取 parentId 的子频道；失败时回调 null。名字只在 nodeName 里时补到 name。
     */
    private static void getChildChannels(Context context, String parentId, final OnCityAreaListener listener) {
        ApiRequest.getInstace().getCall(context, Urls.ALL_CHANNEL + "?parentId=" + parentId, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Both callers pass their own non-null listener, so it is called here without a
                // null check.
                listener.onCityArea(null);
            }

            @Override
            public void onSuccess(int code, String result) {
                ArrayList<ChannelItem> list;
                try {
                    // A missing or non-array "data" throws, and the whole response is then
                    // reported as null.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is re-serialized and parsed by Gson, and null results are
                        // skipped.
                        ChannelItem item = gson.fromJson(jsonArray.getJSONObject(i).toString(), ChannelItem.class);
                        if (item == null) {
                            continue;
                        }
                        // For example, an element with only "nodeName":"A" ends up named "A", so
                        // the name maps can index it.
                        if (TextUtils.isEmpty(item.name)) {
                            item.name = item.nodeName;
                        }
                        list.add(item);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse channels of " + Urls.ALL_CHANNEL, e);
                    list = null;
                }
                // Called on every outcome: a list on success, including an empty one, and null on
                // a parse error.
                listener.onCityArea(list);
            }
        });
    }
}
