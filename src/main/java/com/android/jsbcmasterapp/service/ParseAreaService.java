/*
 * An IntentService whose handled work is one server request, through MeBiz, for province, city and
 * district data. The resulting list is stored in the static MyApplication.Prolist for the rest of
 * the app to read. Two helpers sit beside it. parseArea reads the bundled province.json asset into
 * one string and saves it in SpUtil under pro_city_str. parseData turns such a JSON array string
 * into JsonBean objects with Gson.
 */
package com.android.jsbcmasterapp.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.model.JsonBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ParseAreaService extends IntentService {

    /**
     * IntentService needs a name for its worker thread, passed to super.
     */
    public ParseAreaService() {
        super("ParseAreaService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, once for each queued start intent.
        getAddress();
    }

    /**
     * 获取服务器配置省市区县信息
     */
    private void getAddress() {
        MeBiz.getInstance().getAddress(this, new OnHttpRequestListener<List<ProvinceBean>>() {
            @Override
            public void onResult(int status, String errMsg, List<ProvinceBean> provinceBeans) {
                // status and errMsg are not inspected, so whatever list the callback delivers
                // replaces Prolist.
                MyApplication.Prolist = provinceBeans;
            }
        });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only delegates, and the base class queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 解析配置文件
     */
    private void parseArea() {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open("province.json"));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            // Lines are joined with no separator, so line breaks in the asset are dropped. JSON
            // does not depend on them.
            while ((line = bufReader.readLine()) != null)
                result += line;
            // The whole file is kept as one string value, to be turned into beans later by
            // parseData.
            SpUtil.getInstance(getApplicationContext()).setValue("pro_city_str", result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufReader.close();
                inputReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析省市级联动数据
     */
    public ArrayList<JsonBean> parseData(String result) {
        // On bad input the list is returned rather than null. An element that is not an object
        // makes optJSONObject return null, and the exception that follows ends the loop. Only
        // entries before it are kept, so for an array of two objects then a number, two beans come
        // back.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
