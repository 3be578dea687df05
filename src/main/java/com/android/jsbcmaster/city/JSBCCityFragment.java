/*
 * Shows a city news channel: it restores the selected city and district from MyApplication or
 * saved preferences, resolves them into ChannelItem entries through CityData, and loads a
 * CityItemFragment for that id into R.id.content. The selection then changes through the static
 * handler's four message codes, through a local broadcast carrying new city and district strings,
 * or through the search header, which opens CityListActivity. Every name change goes through
 * changeMainTabsCityName, which updates MyApplication, can persist the names, and broadcasts the
 * district name. onDestroy unregisters the receiver and drops the handler.
 */
package com.android.jsbcmaster.city;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.interfaces.OnCityAreaListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.utils.CityData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;

public class JSBCCityFragment extends BaseFragment {
    private String TAG = "JSBCCityFragment";
    private boolean isTest=false;
    private CityListFragment cityListFragment;
    private String globalId;
    private boolean isShowTop;
    private String title;
    /**
     * Public and static so other components can post selection messages here; it is set in
     * initView and cleared in onDestroy.
     */
    public static Handler handler;
    /**
     * Keeps this instance's own handler so onDestroy can tell whether the static field still
     * points at it.
     */
    private Handler cityHandler;
    /**
     * Message codes matched by message.what in the handler created in initView.
     */
    public static final int SELECT_CITY = 0;
    public static final int CHANGE_CITY = 1;
    public static final int LOCAL_CITY = 2;
    public static final int LOCAL_CLEAR = 3;
    public static final String SELECT_AREA_ID = "selectAreaId";
    private CityItemFragment newsFragment;
    View head_rl_search;
    /**
     * Resolved channels for the current selection; district falls back to city when no district
     * entry matches.
     */
    private ChannelItem city, district;
    /**
     * Raw names of the selection, used for lookups in CityData.cityMap and CityData.districtMap.
     */
    private String selectCity = "";
    private String selectArea = "";
    /**
     * Guards registration of locationReceiver so it happens at most once until onDestroy resets
     * it.
     */
    private boolean registerReceiver = false;

    @Override
    protected int getLayoutId() {
        /**创建首页工具条布局*/
        standToolBarCenter();
        // The title bar is built before the layout id is returned, so it is in place when the
        // content layout is inflated.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        /*工具条创建结束*/
        return Res.getLayoutID("city_index_layout");

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers locationReceiver before the views exist; the flag makes later calls from
        // setUserVisibleHint no-ops.
        checkLocatePermission();
        initView(view);
        initData();
    }

    private void initView(View v) {
        //发布文章id判断是那个标签
        globalId = getArguments().getString("globalId");
        isShowTop = getArguments().getBoolean("isShowTop");
        title = getArguments().getString("title");
        // Must run before the branch below, which depends on selectCity and selectArea.
        getLocationInfo();
        head_rl_search = getView(v, R.id.head_rl_search);
        head_rl_search.setOnClickListener(this);
        //判断是否有选中地区，显示相应频道
        if (JsonUtils.checkStringIsNull(selectCity)) {
            initCityBaseData(false);
        } else {
            // A true flag refreshes the existing newsFragment; otherwise a new one keyed by
            // globalId is created and shown.
            loadCityByLocate(newsFragment != null ? true : false,globalId);
        }
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case SELECT_CITY:
                        //获取所选地区
                        handlerMessageSelectCity(message);
                        break;
                    case CHANGE_CITY:
                        handlerMessageChangeCity(message);
                        break;
                    case LOCAL_CITY:
                        //城事城市定位
                        handlerMessageLocalCity(message);
                        break;
                    case LOCAL_CLEAR:
                        //清除选项
                        handlerMessageClear();
                        break;
                }

                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
        cityHandler = handler;
    }

    private void getLocationInfo() {
        // Preferences are read only when the in-memory city is empty, so a value already held by
        // MyApplication wins over the stored one.
        if (TextUtils.isEmpty(MyApplication.localCity)) {
            MyApplication.localCity = Utils.obtainData(getContext(), "index_select_city", "");
            MyApplication.district = Utils.obtainData(getContext(), "index_select_district", "");
        }
        selectCity = MyApplication.localCity;
        selectArea = MyApplication.district;
    }

    private void initData() {
        if (linear_bar != null) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_rl_search) {
            Intent intent = new Intent(getActivity(), CityListActivity.class);
            // Resolved channel names are preferred; the raw strings are used until both channels
            // have been resolved.
            if (city != null && district != null) {
                intent.putExtra("index_select_city", city.name).putExtra("index_select_district", district.name);
            } else {
                intent.putExtra("index_select_city", selectCity).putExtra("index_select_district", selectArea);
            }
            intent.putExtra("globalId",globalId);
            startActivity(intent);
        }
    }
    /**
     * isService only decides whether the names are broadcast, always without saving; the content
     * load happens either way.
     */
    private void initCityBaseData(boolean isService) {
        head_rl_search.setVisibility(View.VISIBLE);
        // Cleared first so the lookups below start from scratch instead of keeping the previous
        // selection.
        city = null;
        district = null;
        CityData.getCityList(getContext(), globalId, new OnCityAreaListener() {
            @Override
            public void onCityArea(ArrayList<ChannelItem> list) {
                 //如果有选择地区
                city = CityData.cityMap.get(selectCity);
                CityData.getCityAreaList(getContext(), city, new OnCityAreaListener() {
                    @Override
                    public void onCityArea(ArrayList<ChannelItem> list) {
                        // Example: selectCity "A" and selectArea "B" look up
                        // districtMap["A"]["B"]; when either level is missing, district becomes
                        // the city, so the city's own id is used as the tab id.
                        if (JsonUtils.checkStringIsNull(selectArea)) {
                            if (CityData.districtMap.get(selectCity) != null) {
                                district = CityData.districtMap.get(selectCity).get(selectArea);
                            }
                        }
                        if (district == null) {
                            district = city;
                        }
                        if (isService) {
                            changeMainTabsCityName(false,city.name, district.name);
                        }
                        if (district == null) {
                            loadCityByLocate(newsFragment != null ? true : false,globalId);
                        } else {
                            // The tab id passed on is the district id written as a decimal string.
                            loadCityNewsFragment(newsFragment != null ? true : false,""+district.id);
                        }
                    }
                });
            }
        });
    }
    //本地滚动频道
    private void loadCityByLocate(boolean isJumpMubu,String tabId) {
        // A true flag requires newsFragment to be non-null; it is reused with the new id instead
        // of being replaced.
        if(isJumpMubu){
            newsFragment.id=tabId;
            newsFragment.refreshData(false);
        }else {
            newsFragment = getNewsFragment(globalId);
            newsFragment.id= globalId;
            // fragment tracks the currently shown content so later switchContent calls know what
            // to swap out.
            fragment=newsFragment;
            changeContent(fragment,R.id.content);
        }
    }

    //获取城市频道
    private CityItemFragment getNewsFragment(String tabId) {
        CityItemFragment cityItemFragment = new CityItemFragment();
        ChannelItem channelItem=new ChannelItem();
        channelItem.globalId=tabId;
        // A tabId that is not a decimal int leaves channelItem.id unchanged; the exception is
        // ignored, and globalId still carries the raw value.
        try {
            channelItem.id = Integer.parseInt(tabId);
        }catch (Exception e){
        }
        Bundle bundle = new Bundle();
        // The child list hides its own search bar because this fragment shows head_rl_search.
        bundle.putBoolean("isHideSearch",true);
        bundle.putSerializable("ChannelItem",channelItem);
        cityItemFragment.setArguments(bundle);
        return cityItemFragment;
    }

    private void loadCityNewsFragment(boolean isJumpMubu,String tabId) {
        if(isJumpMubu){
            newsFragment.id=tabId;
            newsFragment.refreshData(false);
        }else {
            newsFragment = getNewsFragment(tabId);
            newsFragment.id= tabId;
            fragment=newsFragment;
            changeContent(fragment,R.id.content);
        }
    }

    private void loadCityListFragment() {
        // The header is hidden because the city list takes over the content area.
        head_rl_search.setVisibility(View.GONE);
        cityListFragment = new CityListFragment();
        fragment = cityListFragment;
        Bundle bundle = new Bundle();
        bundle.putString("globalId",globalId);
        cityListFragment.setArguments(bundle);
        changeContent(fragment,R.id.content);
    }

    private void handlerMessageSelectCity(Message message) {
        // Both extras must be present as serialized ChannelItems, since their names and the
        // district id are read below.
        this.city = (ChannelItem) message.getData().getSerializable("index_select_city");
        this.district = (ChannelItem) message.getData().getSerializable("index_select_district");
        // true persists the names under the same keys getLocationInfo reads.
        changeMainTabsCityName(true, city.name, district.name);
        // A new fragment is built only when none exists; an existing one is switched back to
        // without changing its id.
        if (newsFragment == null) {
            newsFragment = getNewsFragment(""+district.id);
            newsFragment.id = ""+district.id;
        }
        if (head_rl_search != null) {
            head_rl_search.setVisibility(View.VISIBLE);
        }
         switchContent(fragment,newsFragment);
    }

    private void handlerMessageChangeCity(Message message) {
        this.city = (ChannelItem) message.getData().getSerializable("index_select_city");
        this.district = (ChannelItem) message.getData().getSerializable("index_select_district");
        changeMainTabsCityName(true, city.name, district.name);
        // With no newsFragment yet, only the names are updated and nothing is reloaded.
        if (newsFragment != null) {
            newsFragment.id = ""+district.id;
            newsFragment.refreshData(false, true);
        }
    }

    /**
     * Unlike the other two selection messages, this one carries names, which are resolved the same
     * way as in initCityBaseData.
     */
    private void handlerMessageLocalCity(Message message) {
        String localCity = message.getData().getString("index_select_city");
        String localArea = message.getData().getString("index_select_district");
        city = CityData.cityMap.get(localCity);
        district = null;
        if (JsonUtils.checkStringIsNull(localArea)) {
            if (CityData.districtMap.get(localCity) != null) {
                district = CityData.districtMap.get(localCity).get(localArea);
            }
        }
        if (district == null) {
            district = city;
        }
        head_rl_search.setVisibility(View.VISIBLE);
        // The first time, the fragment is added with changeContent; afterwards it is switched to
        // and refreshed with the new district id.
        if (newsFragment == null) {
            newsFragment = getNewsFragment(""+district.id);
            newsFragment.id= ""+district.id;
            fragment=newsFragment;
            changeContent(fragment,R.id.content);
        } else {
            newsFragment.id = ""+district.id;
            switchContent(fragment,newsFragment);
            newsFragment.refreshData(false, true);
        }
    }
    private void handlerMessageClear() {
        // The saved selection is wiped first, so a later getLocationInfo on an empty
        // MyApplication.localCity gets empty strings.
        Utils.saveData(getActivity(), "index_select_city", "");
        Utils.saveData(getActivity(), "index_select_district", "");
        // When the located province contains "江苏", the located city and district become the
        // selection.
        if (!TextUtils.isEmpty(LocalService.province) && LocalService.province.contains("江苏")) {
            MyApplication.localCity = LocalService.city;
            selectCity = LocalService.city;
            MyApplication.district = LocalService.district;
            selectArea = LocalService.district;
            changeMainTabsCityName(false, selectCity, selectArea);
        } else {
            // Otherwise the title of the first module with articleType 190 becomes both city and
            // district, or "城事" when the module list is empty; changeMainTabsCityName then sets
            // MyApplication.localCity in every case.
            if (ModuleConfig.moduleBean.modules != null && !ModuleConfig.moduleBean.modules.isEmpty()) {
                for (ModuleBean moduleBean : ModuleConfig.moduleBean.modules) {
                    int type = moduleBean.articleType;
                    //城事
                    if (type == 190) {
                        selectCity = moduleBean.title;
                        break;
                    }
                }
            } else {
                MyApplication.localCity = "城事";
                selectCity = "城事";
            }
            MyApplication.district = selectCity;
            selectArea = selectCity;
            changeMainTabsCityName(false, selectCity, selectArea);
        }
        // The new names are then resolved and the content reloaded.
        initCityBaseData(false);
    }

    private void checkLocatePermission() {
        // register only once so the receiver is not added twice and can be removed in onDestroy
        if (registerReceiver) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(locationReceiver, new IntentFilter("com.android.jsbcmasterapp.city_location_changed_action"));
        registerReceiver = true;
    }

    /**
     * Each broadcast replaces the selection with its "city" and "district" extras; a missing extra
     * becomes null.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                selectCity = intent.getStringExtra("city");
                selectArea = intent.getStringExtra("district");
                initCityBaseData(false);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Called on every change to visible, but the registration flag keeps the receiver from
        // being added twice.
        if (isVisibleToUser) {
            checkLocatePermission();
        }
    }

    //改变文字
    private void changeMainTabsCityName(boolean isSave, String newSelectCity, String subSelectCity) {
        // Without saving, only the in-memory names and the broadcast change.
        if (isSave) {
            Utils.saveData(getActivity(), "index_select_city", newSelectCity);
            Utils.saveData(getActivity(), "index_select_district", subSelectCity);
        }
        MyApplication.localCity = newSelectCity;
        MyApplication.district = subSelectCity;
        Intent intent = new Intent();
        intent.setAction("com.android.jsbcmasterapp.fragment.update_channel_action");
        // The district name, not the city, is sent as the channel label.
        intent.putExtra("channlName", subSelectCity);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registerReceiver) {
            // Resetting the flag lets a later checkLocatePermission register the receiver again.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
            registerReceiver = false;
        }
        if (cityHandler != null) {
            // Pending messages are dropped so none are delivered to this destroyed fragment.
            cityHandler.removeCallbacksAndMessages(null);
            // The static field is cleared only if it still holds this instance's handler, so a
            // handler set by a newer instance is kept.
            if (handler == cityHandler) {
                handler = null;
            }
            cityHandler = null;
        }
    }


}
