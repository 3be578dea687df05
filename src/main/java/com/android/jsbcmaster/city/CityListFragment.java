/*
 * Shows a two-pane city picker: the left list holds cities, the right list holds the areas of the
 * chosen city, and a header line shows the current located place. Cities are loaded through
 * CityData.getCityList. The preset city is then matched, and its areas are fetched with
 * getCityAreaList. Area picks and taps on the located place are sent as messages to
 * JSBCCityFragment.handler. A local broadcast receiver, registered during view setup and
 * unregistered in onDestroy, stores each new location in MyApplication.locatorData and refreshes
 * the header.
 */
package com.android.jsbcmaster.city;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmaster.city.adapter.CityAdapter;
import com.android.jsbcmaster.city.adapter.CityAreaAdapter;
import com.android.jsbcmaster.city.interfaces.OnCityAreaSelectListener;
import com.android.jsbcmaster.city.interfaces.OnCitySelectListener;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.interfaces.OnCityAreaListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.utils.CityData;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;

import java.util.ArrayList;

public class CityListFragment extends BaseFragment {
    private RecyclerView city_listview;
    private RecyclerView city_area_listview;
    private CityAdapter adapter;
    private CityAreaAdapter areaAdapter;
    private TextView local_tv;
    public String city;
    public String district;
    private TextView opengps_tv;
    /**
     * Read from the arguments bundle in initView and passed to the city list request.
     */
    public String globalId;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("city_fragment_layout");
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initView(v);
    }

    private void initView(View v) {
        // Needs the fragment to have arguments, as CityListActivity supplies; without them this
        // call throws.
        globalId = getArguments().getString("globalId");
        linear_bar.setVisibility(View.GONE);
        local_tv = getView(v, R.id.local_tv);
        opengps_tv = getView(v, R.id.opengps_tv);
        initLocal();
        opengps_tv.setOnClickListener(this);
        city_listview = getView(v, R.id.city_listview);
        ViewGroup.LayoutParams params = city_listview.getLayoutParams();
        // The city column takes 94/439 of the screen width, using integer division; for example, a
        // 1080 px wide screen gives 1080*94/439 = 231 px.
        params.width = MyApplication.width * 94 / 439;
        city_listview.setLayoutParams(params);
        city_area_listview = getView(v, R.id.city_area_listview);
        ViewTool.setListviewStyleVertical(getActivity(), city_listview);
        ViewTool.setListviewStyleVertical(getActivity(), city_area_listview);

        adapter = new CityAdapter(getActivity());
        adapter.citySelectListener = new OnCitySelectListener() {
            @Override
            public void onCitySelect(ChannelItem bean, int pos) {
                getAreaByCity(bean);
            }
        };
        city_listview.setAdapter(adapter);
        areaAdapter = new CityAreaAdapter(getActivity());
        // The area adapter gets the preset city and district before any area data arrives.
        areaAdapter.city = city;
        areaAdapter.district = district;
        areaAdapter.citySelectListener = new OnCityAreaSelectListener() {
            @Override
            public void onCitySelect(ChannelItem parent, ChannelItem bean, int pos) {
                // Nothing happens while the static handler is null. Inside CityListActivity the
                // message uses what 1 and the page may close; in any other host it uses what 0 and
                // the page stays.
                if(JSBCCityFragment.handler != null){
                    if (getActivity() instanceof CityListActivity) {
                        changeCityAndDistrict(1, bean);
                        checkPageCanFinish();//检查页面是否能关闭
                    } else {
                        changeCityAndDistrict(0, bean);
                    }
                }
            }
        };
        city_area_listview.setAdapter(areaAdapter);
        // Listens for location results sent as local broadcasts; the matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.city_location_action"));
        refreshCity();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {//定位反馈广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a city extra is ignored, so the earlier location text stays as
            // it is.
            if (intent != null && intent.getStringExtra("city") != null) {
                MyApplication.locatorData = intent.getStringExtra("city");
                initLocal();
            }
        }
    };

    public void initLocal() {
        if (JsonUtils.checkStringIsNull(MyApplication.locatorData)) {//不为空则定位成功
            opengps_tv.setVisibility(View.GONE);
            local_tv.setText(getString(R.string.current_local) + MyApplication.locatorData);
            local_tv.setOnClickListener(new View.OnClickListener() {//点击切换到当前定位的地址
                @Override
                public void onClick(View v) {
                    // Message what 3 carries no extras; only the area pick attaches city and
                    // district data.
                    JSBCCityFragment.handler.obtainMessage(3).sendToTarget();
                    checkPageCanFinish();//检查页面是否能关闭
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= 23) {//6.0以上系统需要检查APP定位权限
                // With permission granted but no location yet, the local_f text is shown and the
                // open button hidden; without permission, the permission is requested and the
                // button shown.
                if (getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    local_tv.setText(getString(R.string.local_f));
                    opengps_tv.setVisibility(View.GONE);
                } else {
                    getLocatePermission();//检查定位权限
                    local_tv.setText(getString(R.string.nolocal));
                    opengps_tv.setVisibility(View.VISIBLE);
                }
            } else {
                local_tv.setText(getString(R.string.local_f));
                opengps_tv.setVisibility(View.GONE);
            }
            // Clears any earlier click handler, so tapping the line does nothing until a location
            // arrives.
            local_tv.setOnClickListener(null);
        }
    }

    private void changeCityAndDistrict(int what, ChannelItem bean) {
        // Both extras are serializable: the parent city last loaded into the area adapter and the
        // chosen area.
        Message msg = JSBCCityFragment.handler.obtainMessage(what);
        msg.getData().putSerializable("index_select_city", areaAdapter.parent);
        msg.getData().putSerializable("index_select_district", bean);
        msg.sendToTarget();
    }

    private void refreshCity() {
        getAllCitys();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.opengps_tv) {//开启GPS
            // On API levels below 23 this click does nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                boolean hasPermession = getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ? true : false;
                // Without permission and with no rationale to show, a notice dialog is shown
                // instead of a new request; its confirm handler is empty.
                if (!hasPermession && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {//用户选中不再提醒
                    GeneralNoticeSingleDialog generalNoticeSingleDialog = new GeneralNoticeSingleDialog(getContext()
                            , "您已拒绝授权,请在系统设置中允许APP获取位置信息访问权限! 权限变化可能会重启应用!");
                    generalNoticeSingleDialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {

                        }
                    };
                    generalNoticeSingleDialog.show();
                } else {//需要请求权限
                    getLocatePermission();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void getAllCitys() {
        CityData.getCityList(getContext(),globalId, new OnCityAreaListener() {
            @Override
            public void onCityArea(ArrayList<ChannelItem> cityAreaList) {
                // The list passed to this callback is not used; the selection is rebuilt from the
                // shared CityData.cityList.
                initCitySelected();
            }
        });
    }

    private void initCitySelected() {//选中指定的城市
        // Falls back to the first city when there is no preset city or no name matches.
        int pos = 0;
        adapter.list = CityData.cityList;
        if (adapter.list != null && !adapter.list.isEmpty() && !TextUtils.isEmpty(city)) {
            for (int i = 0; i < adapter.list.size(); i++) {
                // Matching is by substring, so the first city whose name contains the preset text
                // is chosen and the search stops there.
                if (adapter.list.get(i).name.contains(city)) {
                    adapter.selectIndex = i;
                    pos = i;
                    break;
                }
            }
        }
        // Skips loading areas when the city list is empty, since index 0 would then be out of
        // range.
        if (adapter.list.size() > pos) {//根据城市拉取城区
            getAreaByCity(adapter.list.get(pos));
        }
        adapter.notifyDataSetChanged();
    }

    private void getAreaByCity(ChannelItem bean) {
        CityData.getCityAreaList(getContext(), bean, new OnCityAreaListener() {
            @Override
            public void onCityArea(ArrayList<ChannelItem> cityAreaList) {
                // Parent, city and list are set together only when the area result arrives, so
                // they match each other; changeCityAndDistrict later reads parent.
                areaAdapter.parent = bean;
                areaAdapter.city = bean.name;
                areaAdapter.list = cityAreaList;
                areaAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getLocatePermission() {
        // Starts LocalService directly when the check returns true; otherwise the result goes to
        // the activity under code 65810, which starts the service there.
        if (MyApplication.checkPermession(getActivity(), Configs.PERMESSION_LOCATION, 65810)) {
            getActivity().startService(new Intent(getActivity(), LocalService.class));
        }
    }
}
