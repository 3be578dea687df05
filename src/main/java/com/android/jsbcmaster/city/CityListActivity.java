/*
 * Hosts the city picker screen. On creation it builds a CityListFragment, passes it the selected
 * city, district and global id from the launching intent, and adds it to the content container. It
 * also handles location permission results and the return from the system location settings
 * screen. When location becomes available it restarts LocalService so a fresh position can be
 * obtained.
 */
package com.android.jsbcmaster.city;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.service.LocalService;

public class CityListActivity extends BaseCompatActivity {
    @Override
    public void prepareOnCreate() {
        // Set before the base preparation runs, so the base class already sees the non-translucent
        // choice.
        isImageTranslucentTheme = false;
        super.prepareOnCreate();
    }

    public static final String CITY = "city";

    @Override
    protected int getContentViews() {
        return R.layout.city_list_layout;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        CityListFragment cityListFragment = new CityListFragment();
        // City and district are plain public fields set before the fragment is attached, while
        // globalId goes through the arguments bundle that the fragment reads when it sets up its
        // view.
        cityListFragment.city = getIntent().getStringExtra("index_select_city");
        cityListFragment.district = getIntent().getStringExtra("index_select_district");
        Bundle bundle = new Bundle();
        bundle.putString("globalId", getIntent().getStringExtra("globalId"));
        cityListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.content, cityListFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    public void checkPermissionAndGps() {
        // Settings open here only when the check returns true; otherwise opening them depends on
        // the result branch below, which uses the same request code.
        if (MyApplication.checkPermession(this, Const.PERMESSION_LOCATION, Const.PERMESSION_REQUEST_CODE_WRITE_EXTERNAL_LOCATION)) {//检查定位权限
            openGps();
        }
    }

    private void openGps() {//是否开GPS
        // Request code 2011 ties this launch to the check in onActivityResult.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2011);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing is done.
        if (grantResults != null && grantResults.length > 0) {
            // 65810 is the request code used by the fragment's getLocatePermission, which asks
            // through this activity; the locator service starts here if either fine or coarse
            // location is granted.
            if (requestCode == 65810) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        startService(new Intent(this, LocalService.class));
                    }
                }
            } else if (requestCode == Const.PERMESSION_REQUEST_CODE_WRITE_EXTERNAL_LOCATION) {
                // Both of the first two requested permissions must be granted before location
                // settings are opened.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2011);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 equals RESULT_CANCELED, which is what the settings screen returns when the
        // user leaves it, so the GPS provider state then decides whether to restart.
        if (resultCode == 0 && requestCode == 2011) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (ok) {
                // Stopping before starting makes the service get created again, rather than only
                // receiving another start command.
                stopService(new Intent(this, LocalService.class));
                startService(new Intent(this, LocalService.class));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
