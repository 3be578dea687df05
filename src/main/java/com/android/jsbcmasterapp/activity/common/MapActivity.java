/*
 * Marks one location on an AMap map. initData reads the lat, lon, scale and name extras, moves the
 * camera to that point at that zoom and adds a marker titled with the name. MapView needs the
 * activity's lifecycle calls, so onCreate is forwarded in initViews and onResume, onPause and
 * onDestroy in their overrides.
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * 网页请求的"查看位置"：地图上标出给定坐标与名称
 */
public class MapActivity extends BaseCompatActivity {
    private MapView mapView;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_map");
    }

    @Override
    protected void initViews() {
        mapView = findViewById(Res.getWidgetID("map_view"));
        // getMap in initData needs this onCreate to have run first; savedInstanceState is the base
        // activity's field.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initListener() {
        findViewById(Res.getWidgetID("iv_back")).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // Missing coordinates default to 0, 0.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        int scale = getIntent().getIntExtra("scale", 16);
        String name = getIntent().getStringExtra("name");
        AMap aMap = mapView.getMap();
        LatLng latLng = new LatLng(lat, lon);
        // A missing scale gives 16, and zero or negative values also fall back to 16. E.g. scale=0
        // gives zoom 16, while scale=12 gives zoom 12.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, scale > 0 ? scale : 16));
        aMap.addMarker(new MarkerOptions().position(latLng).title(name));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super.onDestroy, unlike onResume, which also forwards after super.
        mapView.onDestroy();
    }
}
