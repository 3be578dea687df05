/*
 * Hosts the home screen's channel tabs: an XTabLayout bound to a ViewPager whose pages come from
 * FragmentItemAdapter. onViewCreated registers six local broadcast receivers, then runs initView
 * (binds views and applies the theme), initData (makes sure server settings are loaded, sets the
 * logo, loads channels) and initListener. Channels are first read from the local ChannelManage
 * store on a worker thread; if that list is empty they are fetched with HomBiz.obtainNavs and
 * saved back to the store. The receivers let other screens recolor the header, toggle full screen,
 * select a page, rename the city tab or reload channels, sharing slide_flag, bg_color and
 * current_index with the page listener.
 */
package com.android.jsbcmasterapp.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.adapter.FragmentItemAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.SetChannelDialogDefault;
import com.android.jsbcmasterapp.view.SetChannelTextDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

/**
 * moduleName picks the layout style ("logocenter", "colorbg" or any other value), and that choice
 * decides which views are bound and how colors and logos are applied throughout the class.
 */
public class IndexFragment extends BaseFragment {

    /**
     * Key used to look up this module's style in ModuleConfig.modulesMap; initView calls
     * getStyle() on that entry directly, so the map must hold an entry for this key before the
     * view is created.
     */
    public String TAG="home";
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentItemAdapter adapter;

    private ImageView image_menu;
    public ImageView image_logo;
    public SetChannelDialogDefault setChannelDialog;
    public SetChannelTextDialog setChannelTextDialog;
    private RelativeLayout top_bg;
    public LinearLayout rightview;
    public String moduleName;
    int layout_id;
    private ImageView image_user;
    /**
     * Last header color received through a color broadcast, as an ARGB int; -1 equals 0xFFFFFFFF,
     * opaque white, until a broadcast arrives. The slide receiver writes it back to the header
     * when the first page is shown again.
     */
    private int bg_color=-1;
    private TextView tv_circle;
    private LinearLayout ll_no_net;
    private RelativeLayout ll_empty_view;
    private TextView tv_reload;
    public String root;
    /**
     * Index of the selected page as tracked by the page listener; it is read before being
     * overwritten so the page being left can be paused, and the slide receiver checks it for page
     * 0.
     */
    public int current_index=0;
    private View tabs_layout;
    /**
     * Actions for the local broadcasts received below; the channel action may carry a "channlName"
     * extra, and the color actions carry a "color_bg" int.
     */
    public static final String UPDATE_CHANNEL_ACTION = "com.android.jsbcmasterapp.fragment.update_channel_action";
    public static final String UPDATE_GET_COLOR_ACTION = "com.android.jsbcmasterapp.fragment.update_color_action";
    public static final String UPDATE_GET_RECYCLING_COLOR_ACTION = "com.android.jsbcmasterapp.fragment.update_recycling_color_action";
    /**
     * Channels most recently loaded, written by the worker thread in initNav or by the obtainNav
     * callback and then handed to the adapter.
     */
    private List<ChannelItem> list;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every receiver registered here is removed again in onDestroy, so registration and
        // removal stay paired for the fragment's life.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
                new IntentFilter(UPDATE_CHANNEL_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateColorReceiver,
                new IntentFilter(UPDATE_GET_COLOR_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateSlideColorReceiver,
                new IntentFilter(UPDATE_GET_SLIDE_COLOR_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updaterecyclingColorReceiver,
                new IntentFilter(UPDATE_GET_RECYCLING_COLOR_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,
                new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver,
                new IntentFilter("com.android.jsbcmasterapp.city_location_action"));
        root = AppSettingConfig.root;
        // initView must come first: initData and initListener dereference views it binds, such as
        // image_logo, mViewPager, tv_reload and rightview.
        initView(view);
        initData();
        initListener();
    }

    /**
     * With a "channlName" extra, only the tab of the current page is renamed; without it, the
     * whole channel list is reloaded through initData.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null&&intent.getStringExtra("channlName")!=null) {
                String channlName = intent.getStringExtra("channlName");
                changeTabsByChooseCity(channlName,mViewPager.getCurrentItem());
            }else {
                initData();
            }
        }
    };

    BroadcastReceiver updateColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // While slide_flag is set, the color is dropped without being stored in bg_color,
                // so a later restore on page 0 uses the previous value.
                if(slide_flag){
                    return;
                }
                int color = intent.getIntExtra("color_bg", 0xffffffff);
                bg_color= color;
                top_bg.setBackgroundColor(color);
                if(linear_bar!=null){
                    // When DevConfig.isFilter is on, the bar turns gray whatever color was sent,
                    // while top_bg still takes the sent color.
                    if (DevConfig.isFilter) {
                        linear_bar.setBackgroundColor(Color.GRAY);
                    }else {
                        linear_bar.setBackgroundColor(color);
                    }

                }
            }
        }
    };

    /**
     * Unlike updateColorReceiver, this one ignores both slide_flag and DevConfig.isFilter and
     * applies the color to top_bg and linear_bar unconditionally.
     */
    BroadcastReceiver updaterecyclingColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int color = intent.getIntExtra("color_bg", 0xffffffff);
                bg_color= color;
                top_bg.setBackgroundColor(color);
                if(linear_bar!=null){
                    linear_bar.setBackgroundColor(color);
                }
            }
        }
    };

    public static final String UPDATE_GET_SLIDE_COLOR_ACTION = "com.android.jsbcmasterapp.fragment.update_slide_color_action";
    public boolean slide_flag=false;
    /**
     * A "flag" of true switches to the themed look used away from the first page (theme tab
     * colors, setHeaderBg, the theme's add icon, the normal logo); false restores the colored
     * header on page 0 and sets the light logo. onPageSelected sends this in the colorbg style.
     */
    BroadcastReceiver updateSlideColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean flag = intent.getBooleanExtra("flag", false);
                slide_flag=flag;
                if(slide_flag){
                    if (DevConfig.isFilter) {
                        mTabLayout.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
                        mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
                    }else {
                        mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), AppSettingConfig.getsTextColor());
                        mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsLineColor());
                    }
                    setHeaderBg();
                    // The add icon is changed only when the "navigation_more" mipmap exists; in
                    // the colorbg style a theme add-icon URL takes precedence over that mipmap.
                    if(Res.getMipMapID("navigation_more")>0&&image_icon_add!=null){
                        if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
                            if(image_icon_add!=null){
                                if(AppSettingConfig.theme!=null&&!TextUtils.isEmpty(AppSettingConfig.theme.add)){
                                    Glide.with(getActivity()).load(AppSettingConfig.theme.add).into(image_icon_add);
                                }else {
                                    image_icon_add.setImageResource(Res.getMipMapID("navigation_more"));
                                }
                            }
                        }else {
                            image_icon_add.setImageResource(Res.getMipMapID("navigation_more"));
                        }
                    }

                    String topLogo;
                    topLogo = AppSettingConfig.getTopLogo();
                    // A top-logo URL that JsonUtils.checkStringIsNull accepts is loaded with
                    // Glide; otherwise the bundled "applogo" mipmap is used, and only if its id is
                    // positive.
                    if(JsonUtils.checkStringIsNull(topLogo)){
                        Glide.with(getActivity()).load(topLogo).into(image_logo);
                    }else {
                        int id=Res.getMipMapID("applogo");
                        if (id>0) {
                            image_logo.setImageResource(id);
                        }
                    }



                }else{

                    // The header, bar, add icon and white tab colors are restored only while the
                    // first page is current; the light logo below is set in either case.
                    if(current_index==0){
                        top_bg.setBackgroundColor(bg_color);

                        if(linear_bar!=null){
                            if (DevConfig.isFilter) {
                                linear_bar.setBackgroundColor(Color.GRAY);
                            }else {
                                linear_bar.setBackgroundColor(bg_color);
                            }
                        }
                        if(Res.getMipMapID("menulist_white")>0&&image_icon_add!=null){
                            image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
                        }
                        mTabLayout.setTabTextColors(Res.getColor("white"), Res.getColor("white"));
                        mTabLayout.setSelectedTabIndicatorColor(Res.getColor("white"));

                    }


                    String topLogoLight = AppSettingConfig.getTopLogoLight();
                    if(JsonUtils.checkStringIsNull(topLogoLight)){
                        Glide.with(getActivity()).load(topLogoLight).into(image_logo);
                    }else {
                        int id=Res.getMipMapID("applogo_light");
                        if (id>0) {
                            image_logo.setImageResource(id);
                        }
                    }

                }
            }
        }
    };

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The integer "action" extra selects the behavior; a missing extra reads as 0, which
            // matches no case and falls to default.
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                // refresh the user portrait
                case 1110:
                    // A logged-in user with a portrait URL gets it loaded through ImageLoader;
                    // otherwise the "person_default" mipmap is shown if it exists.
                    if(image_user!=null&&MyApplication.userInfoBean!=null&&!TextUtils.isEmpty(MyApplication.userInfoBean.userPortrait)){
                        ImageLoader.getInstance().displayImage(MyApplication.userInfoBean.userPortrait, image_user, BaseApplication.initDisplayImageOptions(getActivity()));
                    }else {
                        if(image_user!=null&&Res.getMipMapID("person_default")>0){
                            image_user.setImageResource(Res.getMipMapID("person_default"));
                        }
                    }

                    break;
                // toggle full screen
                case 1003:
                    // Full screen hides both the tab strip and the bar; any other value shows both
                    // again.
                    if (intent.getBooleanExtra("isFullScreen", false)) {
                        if(tabs_layout!=null){
                            tabs_layout.setVisibility(View.GONE);
                        }
                        if(linear_bar!=null){
                            linear_bar.setVisibility(View.GONE);
                        }
                    }else {
                        if(tabs_layout!=null){
                            tabs_layout.setVisibility(View.VISIBLE);
                        }
                        if(linear_bar!=null){
                            linear_bar.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                // 121 reapplies the theme and 120 reloads channels from the local store; 101 shows
                // or hides the tv_circle badge according to "isShow".
                case 121:
                    getTheme();
                    break;
                case 120:
                    initNav();
                    break;
                case 101:
                    showCircle(intent.getBooleanExtra("isShow",false));
                    break;
                case 122:
                    String url = intent.getStringExtra("url");
                    if(!TextUtils.isEmpty(url)){
                        // The URL is opened only on Android 8.0 (API 26) or later; on older
                        // versions this case does nothing.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                            jump(url);
                        }
                    }
                    break;
                case 100:
                    if(mViewPager!=null){
                        // Selects a page by the "index" extra, 0 when absent; this in turn fires
                        // onPageSelected.
                        mViewPager.setCurrentItem(intent.getIntExtra("index",0));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void initView(View view) {
        // Layout-dependent views may be absent, so topline and image_user are null-checked, while
        // ll_no_net, tv_reload, rightview, image_logo, mTabLayout and mViewPager are used without
        // checks and must exist in the layout.
        moduleName = ModuleConfig.modulesMap.get(TAG).getStyle();
        View topline = getView(view, Res.getWidgetID("topline"));
        if(topline!=null){
            topline.setBackgroundColor(AppSettingConfig.getHeaderColor());
        }
        ll_no_net = (LinearLayout) getView(view,Res.getWidgetID("ll_no_net"));
        ll_empty_view = (RelativeLayout) getView(view,Res.getWidgetID("ll_empty_view"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        ll_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        top_bg = (RelativeLayout) getView(view,Res.getWidgetID("top_bg"));
        tabs_layout = (View) getView(view,Res.getWidgetID("tabs_layout"));
        mTabLayout = (XTabLayout) getView(view,Res.getWidgetID("tabs"));
        mViewPager = (ViewPager) getView(view,Res.getWidgetID("viewpager"));
        image_menu = (ImageView)getView(view,Res.getWidgetID("image_menu"));
        image_user = (ImageView)getView(view,Res.getWidgetID("image_user"));
        rightview = (LinearLayout) getView(view,Res.getWidgetID("rightview"));
        image_logo = (ImageView) getView(view,Res.getWidgetID("image_logo"));
        tv_circle = (TextView) getView(view,Res.getWidgetID("tv_circle"));


        // image_icon_add is looked up only for the logocenter style; each later use of the field
        // null-checks it.
        if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("logocenter")) {
            image_icon_add = (ImageView) getView(view,Res.getWidgetID("image_icon_add"));
        }
        // Theme is applied before the portrait is loaded; the portrait load is skipped when no
        // user or portrait URL is present.
        getTheme();

        if(image_user!=null&&MyApplication.userInfoBean!=null&&!TextUtils.isEmpty(MyApplication.userInfoBean.userPortrait)){
            ImageLoader.getInstance().displayImage(MyApplication.userInfoBean.userPortrait, image_user, BaseApplication.initDisplayImageOptions(getActivity()));
        }
    }

    /**
     * Applies the add icon, header background and tab colors for the current style. Example: style
     * "colorbg" with the filter off gives the white "menulist_white" icon, skips setHeaderBg so
     * broadcasts own the header color, and uses white tab text and indicator; another style with a
     * theme add URL loads that URL into the icon.
     */
    private void getTheme() {
        if(image_icon_add!=null&&AppSettingConfig.theme!=null&&!TextUtils.isEmpty(AppSettingConfig.theme.add)){
            if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
                image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
            }else {
                Glide.with(getActivity()).load(AppSettingConfig.theme.add).into(image_icon_add);
            }
        }else {
            if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
                if(image_icon_add!=null){
                    image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
                }
            }else {
                if(Res.getMipMapID("navigation_more")>0&&image_icon_add!=null){
                    image_icon_add.setImageResource(Res.getMipMapID("navigation_more"));
                }
            }
        }
        // The condition is true for an empty style and for any style other than "colorbg".
        if(TextUtils.isEmpty(moduleName)||(!TextUtils.isEmpty(moduleName)&&!moduleName.equals("colorbg"))){
            setHeaderBg();
        }

        // DevConfig.isFilter overrides the style when choosing tab colors.
        if (DevConfig.isFilter) {
            mTabLayout.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
            mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
        }else {
            if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
                mTabLayout.setSelectedTabIndicatorColor(Res.getColor("white"));
                mTabLayout.setTabTextColors(Res.getColor("white"), Res.getColor("white"));
            }else {
                mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), AppSettingConfig.getsSelectTextColor());
                mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsLineColor());
            }
        }

    }

    /**
     * Chooses the header background in priority order: the header-bar image URL from
     * AppSettingConfig, then theme.headerColor (only when the filter is off), then the bundled
     * "header" mipmap, then AppSettingConfig.getHeaderColor(). linear_bar is cleared to
     * transparent first so an image can show through it.
     */
    public void setHeaderBg(){

        String headerBg = AppSettingConfig.getHeaderBarBg();

        if(linear_bar!=null){
            linear_bar.setBackgroundColor(Color.TRANSPARENT);
        }
        if(JsonUtils.checkStringIsNull(headerBg)&&topbar_bg_img!=null){
            topbar_bg_img.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(headerBg).into(topbar_bg_img);
        }else if(AppSettingConfig.theme!=null&&!TextUtils.isEmpty(AppSettingConfig.theme.headerColor)&&!DevConfig.isFilter) {
            // Color.parseColor expects a form such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse.
            top_bg.setBackgroundColor(Color.parseColor(AppSettingConfig.theme.headerColor));
            if(linear_bar!=null){
                // The bar gets a solid color only when no header-bar image string is configured.
                if(TextUtils.isEmpty(headerBg)){
                    linear_bar.setBackgroundColor(AppSettingConfig.getHeaderColor());
                }
            }
        }else  {
            int id=Res.getMipMapID("header");
                if(id>0&&topbar_bg_img!=null){
                topbar_bg_img.setVisibility(View.VISIBLE);
                    topbar_bg_img.setImageResource(id);
            }else {
                    top_bg.setBackgroundColor(AppSettingConfig.getHeaderColor());
                if(linear_bar!=null){
                    if(TextUtils.isEmpty(headerBg)) {
                        linear_bar.setBackgroundColor(AppSettingConfig.getHeaderColor());
                    }
                }
            }
        }
    }

    private void initListener() {
        if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("logocenter")) {
            // In the logocenter style, the avatar opens UserActivity by class name inside the
            // app's own package.
            image_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent().setClassName(getActivity().getPackageName(),"com.android.jsbcmasterapp.user.UserActivity"));
                }
            });
        }
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navType 1 shows the text channel dialog, any other value the default one; each
                // tap builds a new dialog and keeps it in a public field.
                if(AppSettingConfig.navType==1){
                    setChannelTextDialog = new SetChannelTextDialog(getActivity());
                    setChannelTextDialog.show();
                }else {
                    setChannelDialog = new SetChannelDialogDefault(getActivity());
                    setChannelDialog.show();
                }
            }
        });

        image_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // pause the previously selected page's fragment via the adapter's private fragment list
                try {
                    // The adapter's page list is read by reflection from a private "mFragments"
                    // field on its superclass, and the fragment at the old index gets onPause. A
                    // missing field, a null adapter or an index out of range lands in the catch,
                    // and the rest of the method still runs. Example: moving from page 2 to page 3
                    // pauses the fragment at 2, then current_index becomes 3.
                    Class c = Class.forName("com.android.jsbcmasterapp.adapter.FragmentItemAdapter");
                    Class superclass = c.getSuperclass();
                    Field field = superclass.getDeclaredField("mFragments");
                    field.setAccessible(true);
                    ArrayList <Fragment>mFragments=(ArrayList)field.get(adapter);
                    Fragment fragment = mFragments.get(current_index);
                    fragment.onPause();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Playback is paused on every page change, whichever page is selected.
                PlayerUtils.getInstance().pausePlay(getActivity());
                current_index=i;
                // In the colorbg style, page 0 sends flag false and any other page sends true;
                // updateSlideColorReceiver in this same fragment switches the header look.
                if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
                    if(current_index==0){
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_GET_SLIDE_COLOR_ACTION).putExtra("flag",false));
                    }else{
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_GET_SLIDE_COLOR_ACTION).putExtra("flag",true));
                    }
                }

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void createUniUrl() {
        String uniUrl="http://jsbc-unimp/?"+ Base64.getEncoder().encodeToString("http://uni-mp.example/__UNI__APP_ID.wgt?v=dev".getBytes());
        System.out.println("uni_url:"+uniUrl);
        Configs.downloadUniMp(getActivity(),uniUrl,true);
    }

    private void openUni() {
        try {
            String abs_path= Environment.getExternalStorageDirectory()+"/__UNI__APP_ID.wgt";
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath("__UNI__APP_ID", abs_path, new ICallBack() {
                @Override
                public Object onCallBack(int code, Object data) {
                    if (code== 1){
                        //code=1代表释放成功
                        try {
                            DCUniMPSDK.getInstance().startApp(getActivity(),"__UNI__APP_ID");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getActivity(), "资源释放失败:"+data.toString(),Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCircle(boolean isShow) {
        if(tv_circle!=null){
            if (isShow){
                tv_circle.setVisibility(View.VISIBLE);
            }else {
                tv_circle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared reload entry used at startup, by the reload button and by an updateReceiver broadcast
     * with no channel name.
     */
    private void initData() {
        checkVersion();
    }

    public void checkVersion() {

        // When no server map is loaded yet, the app-version request runs first; getData runs in
        // its callback whatever the code or result, so a failed request still goes on to load
        // channels.
        if (Urls.serverMap==null||Urls.serverMap.size()==0) {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int code, String data, AppVersionBean result) {
                    getData();
                }
            });
        }else {
            getData();
        }
    }

    /**
     * Sets the logo for the current style, then loads channels through initNav.
     */
    private void getData() {
        String topLogo = AppSettingConfig.getTopLogo();
        if (!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
            String topLogoLight = AppSettingConfig.getTopLogoLight();
            if(JsonUtils.checkStringIsNull(topLogoLight)){
                Glide.with(getActivity()).load(topLogoLight).into(image_logo);
            }else {
                int id=Res.getMipMapID("applogo_light");
                if (id>0) {
                    image_logo.setImageResource(id);
                }
            }
        }else {
            if(JsonUtils.checkStringIsNull(topLogo)){
                // GIF logos are loaded with Glide bound to this fragment and
                // DiskCacheStrategy.RESOURCE, which caches the decoded resource on disk; other
                // URLs use the activity.
                if(topLogo.endsWith(".gif")){
                    Glide.with(this)
                            .load(topLogo)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(image_logo);
                }else {
                    Glide.with(getActivity()).load(topLogo).into(image_logo);
                }

            }else {
                int id=Res.getMipMapID("applogo");
                if (id>0) {
                    image_logo.setImageResource(id);
                }
            }

        }

        initNav();
    }

    private void initNav() {
        // Channels are read from the local store off the main thread, and all view changes are
        // posted back with runOnUiThread. If the activity is gone when the read finishes, the
        // result is dropped.
        new Thread() {
            public void run() {
                    list = ChannelManage.getManage(MyApplication.helper).getUserChannel();
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty stored list hides both error views and reuses the
                            // adapter if one exists, replacing only its list; an empty or null
                            // list falls back to the network in obtainNav.
                            if(list!=null&&list.size()>0){
                                ll_no_net.setVisibility(View.GONE);
                                ll_empty_view.setVisibility(View.GONE);
                                if (adapter == null) {
                                    // The adapter starts with a null list and is bound to the
                                    // pager and tabs only on first creation; its list is filled
                                    // just below.
                                    adapter = new FragmentItemAdapter(getChildFragmentManager(), null);
                                    adapter.isHideSearch=false;
                                    mViewPager.setAdapter(adapter);
                                    mTabLayout.setupWithViewPager(mViewPager);
                                    adapter.parentLevel=2;
                                }
                                adapter.list = list;
                                adapter.notifyDataSetChanged();
                                // The tab strip is scrolled back to its start, then initCityData
                                // writes the chosen city into the city tab, whose stored name may
                                // be stale.
                                mTabLayout.scrollTo(0, 0);
                                initCityData();
                            }else {
                                obtainNav();
                            }
                        }
                    });

            };
        }.start();

    }

    private void obtainNav() {
        // On a non-empty result, builds a fresh adapter, binds it to the pager and tabs, and saves
        // the list so the next initNav finds it in the store. An empty or null result leaves the
        // views unchanged.
        HomBiz.getInstance().obtainNavs(getActivity(), new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int code, String data, ArrayList<ChannelItem> result, List<String> result2) {
                if(result!=null&&result.size()>0){
                    ll_no_net.setVisibility(View.GONE);
                    ll_empty_view.setVisibility(View.GONE);
                    list=result;
                    adapter = new FragmentItemAdapter(getChildFragmentManager(), result);
                    adapter.isHideSearch=false;
                    adapter.parentLevel=parentLevel+1;
                    mViewPager.setAdapter(adapter);//给ViewPager设置适配器
                    //将TabLayout与ViewPager绑定在一起
                    mTabLayout.setupWithViewPager(mViewPager);

                    //给Tabs设置适配器
                    mTabLayout.setTabsFromPagerAdapter(adapter);
                    ChannelManage.getManage(MyApplication.helper).saveUserChannel(list);
                    initCityData();
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 4011 with a first grant of 0, which is PackageManager.PERMISSION_GRANTED,
        // starts the QR scan; the superclass is called in every case.
        if (4011==requestCode&&grantResults.length>0&&grantResults[0]==0) {
            openQrScan();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Results other than RESULT_OK return before the superclass call, so only successful
        // results reach it.
        if(resultCode!= Activity.RESULT_OK){
            return ;
        }
        // Code 4010 is parsed as a QR result, code 1 stores the result code and intent in
        // MyApplication statics, and any other code goes to handleResult.
        if (4010==requestCode) {
            parseQRCode(intent);
        }else if(requestCode==1){
            MyApplication.result=resultCode;
            MyApplication.intent=intent;
        }else {
            handleResult(0,this,requestCode,resultCode,intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void jump(String url) {
        // URLs with the mini-program prefix are passed to Configs.downloadUniMp, with a toast
        // shown only for a logged-in user; all other URLs open in WebJSActivity.
        if(JsonUtils.checkStringIsNull(url)){
            if(url.startsWith("http://jsbc-unimp")){
                if(MyApplication.userInfoBean!=null){
                    ToastUtils.showToast(getActivity(), "正在打开小程序");
                }
                Configs.downloadUniMp(getActivity(),url,false);
            }else {
                startActivity(new Intent(getActivity(),WebJSActivity.class).putExtra("url",url));
            }
        }
    }

    private void initCityData(){
        // When no city is held in memory, both city and district are restored from saved
        // preferences.
        if(TextUtils.isEmpty(MyApplication.localCity)){
            MyApplication.localCity = Utils.obtainData(getContext(), "index_select_city", "");
            MyApplication.district = Utils.obtainData(getContext(), "index_select_district", "");
        }

        if(!TextUtils.isEmpty(MyApplication.localCity)){
            // The district, when present, replaces the city as the tab name, and only the first
            // channel with article type 190 is renamed. Example: city "A" with district "B" names
            // that tab "B".
            String city=MyApplication.localCity;
            if(!TextUtils.isEmpty(MyApplication.district)){
                city=MyApplication.district;
            }
            if(adapter!=null&&adapter.list!=null){
                for (int m = 0; m < adapter.list.size(); m++) {
                    if (adapter.list.get(m).getArticleType()== 190) {
                        changeTabsByChooseCity(city,m);
                        break;
                    }
                }
            }
        }
    }

    private void getLocationPermission() {
        if(TextUtils.isEmpty(MyApplication.locatorData)){
            if(MyApplication.checkPermession(getActivity(), Configs.PERMESSION_LOCATION,65810)) {
                getActivity().startService(new Intent(getActivity(), LocalService.class));
            }
        }
    }

    private void changeTabsByChooseCity(String city,int position){
        // When both the new name and the tab's current name are at most 3 characters, only the
        // tab's text changes. Otherwise the channel item is renamed and the adapter notified,
        // which rebuilds the tabs, so the current page's tab is reselected in a post after layout.
        // Example: a 2-character name over a 2-character one is just setText; a 4-character name
        // takes the rebuild path.
        if(city.length()<=3&&adapter.list.get(position).name.length()<=3){
            Objects.requireNonNull(mTabLayout.getTabAt(position)).setText(city);
        }else {
            adapter.list.get(position).name=city;
            adapter.notifyDataSetChanged();
            mTabLayout.scrollTo(0, 0);
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.getTabAt(mViewPager.getCurrentItem()).select();
                }
            });
        }
    }

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                String city = intent.getStringExtra("city");
                String district = intent.getStringExtra("district");
                String province = intent.getStringExtra("province");
                // The located city and province are always recorded globally, but the location
                // becomes the selected city only when no city was saved by the user and the
                // province text contains the fixed region string checked below.
                MyApplication.locatorData=city;
                String select_city = Utils.obtainData(getContext(), "index_select_city", "");
                MyApplication.province=province;
                if(TextUtils.isEmpty(select_city)){
                    if (province.contains("江苏")) {
                        MyApplication.localCity=city;
                        MyApplication.district=district;
                        initCityData();
                        // Other screens are told of the adopted location through the city-changed
                        // local action, carrying city, district and province.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.android.jsbcmasterapp.city_location_changed_action").putExtra("city",city).putExtra("district",district).putExtra("province",province));
                    }
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment broadcasts action 117 on the shared local action before the
        // superclass handles the change; showing it sends nothing.
        if(hidden){
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action",117));
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the six receivers that were registered in onViewCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateSlideColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updaterecyclingColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);

    }



    @Override
    public void onPause() {
        super.onPause();
    }
}
