/*
 * Looks up points of interest around a latitude and longitude through the AMap place-around web
 * service and returns a parsed ResultAdress through a listener. A caller first stores a
 * web-service key with initMapKey, then calls getAdressesForCoordinateKeyWords, which substitutes
 * DEFAULT_KEYWORDS when none are given. The private builder formats the request URL, appends the
 * keywords and starts a fresh AddressTask. The task runs the GET off the main thread, parses the
 * JSON into Pois and Pois.Photo objects, and calls the listener from that worker thread.
 */
package com.example.community.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.jsbcmasterapp.utils.search.Pois;
import com.android.jsbcmasterapp.utils.search.ResultAdress;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高德具体经纬度位置获取附近信息
 */

public class LocationAddressUtil {
    // 关键字(多个关键字用"|"分割)
    private final static String[] DEFAULT_KEYWORDS = new String[]{"写字楼", "小区", "学校"};

    //高德地图key 无法使用 Android 原生sdk获取信息 用Web 服务 API
    //自行去高德开放平台内注册生成web服务API key
    private static String KEY = "";

    /**
     * Placeholders in order: key, latitude and longitude (six decimals, so 31.2 becomes 31.200000,
     * formatted with Locale.US so the decimal mark is always a dot), then page and offset; the
     * radius is fixed at 10000.
     */
    private static String CONNECTION_URL = "https://restapi.amap.com/v3/place/around?key=%s&location=%f,%f&radius=10000&page=%d&offset=%d";


    /**
     * 设置keys
     * 当需要使用默认关键字的时候，在application中 初始化
     */
    public static void initMapKey(String keys) {
        // Static and shared by every later lookup; until a non-empty key is stored, the public
        // entry point rejects each request.
        KEY = keys;
    }


    /**
     * 根据经纬度传递获取
     * latitude  纬度
     * longitude 经度
     * page 页数
     * offset 每页显示
     * key 必填   高德地图目前just（写字楼|小区|各大企业）  自定义参数key1|key2|key3
     */
    private static void getAdressesForCoordinate(double latitude, double longitude, int page, int offset, OnResultAddressListener onResultAddressListener, String... key) {
        // A new task per request, because an AsyncTask instance can run only once; key[0] is read
        // below, so this relies on the public caller never passing an empty array.
        AddressTask task = new AddressTask(onResultAddressListener, key);
        /**
         * key    用户申请开发者虽然分配的 Key 值，建议保密，泄露后他人可盗用您的权限
         * latitude 纬度
         * longitude 经度
         * page 获取当前页信息
         * offset 页面显示条数
         */
        String url = String.format(Locale.US, CONNECTION_URL, KEY, latitude, longitude, page, offset);
        //关键字(多个关键字用"|"分割)
        String keyword = "&keywords=" + key[0];
        // With the defaults the suffix becomes &keywords=写字楼|小区|学校.
        if (key.length > 1) {
            for (int i = 1; i < key.length; i++) {
                String keys = "|" + key[i];
                keyword += keys;
            }
        }
        url += keyword;
        // Returns at once; the outcome arrives later through the listener.
        task.execute(url);
    }


    /**
     * With no stored key it reports an error to the listener, if given, and sends nothing; a null
     * or empty keyword array becomes DEFAULT_KEYWORDS, so the builder always gets at least one
     * keyword.
     */
    public static void getAdressesForCoordinateKeyWords(double latitude, double longitude, int page, int offset, OnResultAddressListener onResultAddressListener, String... key) {
        if (TextUtils.isEmpty(KEY)) {
            if (onResultAddressListener != null) {
                onResultAddressListener.onGetError("请先初始化高德地图官网申请Web服务API类型KEY!");
            }
            return;
        }
        if (key == null || key.length == 0) {
            getAdressesForCoordinate(latitude, longitude, page, offset, onResultAddressListener, DEFAULT_KEYWORDS);
        } else {
            getAdressesForCoordinate(latitude, longitude, page, offset, onResultAddressListener, key);
        }

    }






     /**
      * Fetches one URL and turns the JSON reply into a ResultAdress; nothing is handed to
      * onPostExecute, so every outcome goes through addressListener on the worker thread.
      */
     static class AddressTask extends AsyncTask<String, Void, Void> {
        private String[] keywords;
        private OnResultAddressListener addressListener;

        public AddressTask(OnResultAddressListener resultAddressListener, String... keywords) {
            super();

            addressListener = resultAddressListener;
            this.keywords = keywords;
        }

        /**
         * Only urls[0] is used; with a null or empty array nothing is requested and no callback is
         * made.
         */
        @Override
        protected Void doInBackground(String... urls) {
            ResultAdress resultAdress;
            if (urls != null && urls.length > 0) {
                HttpURLConnection conn = null;
                try {
                    String url = urls[0];
                    URL pathUrl = new URL(url);
                    conn = (HttpURLConnection) pathUrl.openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting and reading each give up after 10 seconds, and the timeout is
                    // handled by the catch below.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.connect();
                    // Only HTTP 200 is parsed; any other status reaches onGetError with its code,
                    // such as 请求失败: 404.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        StringBuilder sb = new StringBuilder();
                        String readLine;
                        for (; (readLine = br.readLine()) != null; ) {
                            sb.append(readLine);
                        }
                        br.close();
                        is.close();

                        JSONObject root = new JSONObject(sb.toString());
                        String info = root.optString("info");
                        // Success depends on the info field being exactly OK, not on status; any
                        // other value yields 未获取到数据.
                        if (info.equals("OK")) {
                            resultAdress = new ResultAdress();
                            resultAdress.status = root.optString("status");
                            resultAdress.count = root.optString("count");
                            resultAdress.info = root.optString("info");

                            JSONArray poisRoot;
                            JSONArray photosRoot;
                            Pois pois;
                            ArrayList<Pois> listPois = new ArrayList<Pois>();
                            // pois is filled only when the key exists, is not JSON null and the
                            // array is non-empty; otherwise this code never assigns
                            // resultAdress.pois.
                            if (root.has("pois") && !root.isNull("pois")) {
                                poisRoot = root.optJSONArray("pois");
                                if (poisRoot.length() > 0) {
                                    for (int i = 0; i < poisRoot.length(); i++) {
                                        JSONObject item = poisRoot.getJSONObject(i);
                                        pois = new Pois();
                                        // optString turns missing fields into empty strings
                                        // instead of throwing.
                                        pois.id = item.optString("id");
                                        pois.parent = item.optString("parent");
                                        pois.childtype = item.optString("childtype");

                                        pois.name = item.optString("name");
                                        pois.type = item.optString("type");
                                        pois.typecode = item.optString("typecode");
                                        pois.address = item.optString("address");
                                        pois.location = item.optString("location");

                                        pois.tel = item.optString("tel");
                                        pois.distance = item.optString("distance");
                                        pois.pname = item.optString("pname");
                                        pois.cityname = item.optString("cityname");
                                        pois.adname = item.optString("adname");

                                        pois.shopinfo = item.optString("shopinfo");

                                        // Each poi gets a photo list, empty when photos is absent,
                                        // null or an empty array.
                                        ArrayList<Pois.Photo> listPhoto = new ArrayList<Pois.Photo>();
                                        if (item.has("photos") && !item.isNull("photos")) {
                                            photosRoot = item.optJSONArray("photos");
                                            if (photosRoot.length() > 0) {
                                                for (int j = 0; j < photosRoot.length(); j++) {
                                                    JSONObject items = photosRoot.getJSONObject(j);
                                                    Pois.Photo photo = pois.getNewPhoto();
                                                    photo.title = items.optString("title");
                                                    photo.url = items.optString("url");
                                                    listPhoto.add(photo);
                                                }
                                            }
                                        }
                                        pois.photos = listPhoto;
                                        listPois.add(pois);
                                    }

                                    resultAdress.pois = listPois;
                                }
                            }
                            // The listener is checked for null before each callback, so a task
                            // without one runs but reports nothing.
                            if (addressListener != null) {
                                addressListener.onGetSuccess(resultAdress);
                            }
                        } else {
                            if (addressListener != null) {
                                addressListener.onGetError("未获取到数据");
                            }
                        }
                    } else {
                        if (addressListener != null) {
                            addressListener.onGetError("请求失败: " + conn.getResponseCode());
                        }
                    }
                } catch (Exception e) {
                    // Network, URL and JSON failures are logged and forwarded with their exception
                    // message.
                    Log.d("task error",e.getMessage());
                    if (addressListener != null) {
                        addressListener.onGetError(e.getMessage());
                    }
                } finally {
                    // The connection is released on success and on failure.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }

    }


    /**
     * 通过回调返回结果
     * 200成功时调用： public void onGetSuccess(ResultAdress resultAdress);
     * 请求失败 或者获取结果为空时调用 public void onGetError(String error);
     */
    public interface OnResultAddressListener {
        /**
         * Receives the parsed reply after HTTP 200 with info OK; called on the task's worker
         * thread.
         */
        public void onGetSuccess(ResultAdress resultAdress);

        /**
         * Receives a message for a missing key, a non-OK info, a non-200 status or an exception.
         */
        public void onGetError(String error);
    }
}
