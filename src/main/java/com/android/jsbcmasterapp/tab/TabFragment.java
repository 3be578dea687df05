/*
 * Builds the home screen's bottom tab bar and swaps the content area between per-tab fragments.
 * onViewCreated finds the views, registers a local broadcast receiver, builds the items from
 * ModuleConfig.moduleBean.tabs and shows the starting tab. A tap or action 111 calls changeMenu,
 * which creates a tab's fragment once and caches it in fragmentMap by index, then calls
 * changeMenuStyle to restyle every item. Child i of bottom_menu is built from tab i of moduleList,
 * so styling and the red dot look up both lists by the same index.
 */
package com.android.jsbcmasterapp.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class TabFragment extends BaseFragment {

    /**
     * Maps a menu index to its fragment, so returning to a tab reuses the same instance. Entries
     * are added only by getFragmentByReflect and the NotFoundFragment fallback.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private LinearLayout bottom_menu;// 底部栏
    private ImageView bottom_menu_bg;
    private RelativeLayout bottom_menu_layout;
    /**
     * The tab list from ModuleConfig, reloaded in initMenu and showCircle. changeMenuStyle reads
     * it by child index.
     */
    private List<ModuleBean> moduleList;
    /**
     * Set from the first item's image view when that item is bound.
     */
    private int image_width;
    private int image_height;
    /**
     * 选中状态图标放大的倍数
     */
    private float scanl = 1.8f;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("tab_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before initMenu, which appends items to the bottom_menu it finds.
        // Registering the receiver first means a later broadcast finds the views already set.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
        initMenu(getActivity());
        updata();
    }

    private void updata() {
    }

    private void initView(View view) {
        bottom_menu_layout = (RelativeLayout) view.findViewById(Res.getWidgetID("bottom_menu_layout"));
        bottom_menu = (LinearLayout) getView(view, Res.getWidgetID("bottom_menu"));
        bottom_menu_bg = (ImageView) getView(view, Res.getWidgetID("bottom_menu_bg"));
        getTheme();
    }

    /**
     * Picks the bar background in this order. First, when JsonUtils.checkStringIsNull passes for
     * the configured image URL, that image is loaded. Otherwise, if there is no theme bottom color
     * or filter mode is on, the private bottom mipmap is used, then the app-level bottomColor.
     * Failing those, the theme's bottomColor is used.
     */
    private void getTheme() {
        String url = AppSettingConfig.getBottomBarBg();
        if (JsonUtils.checkStringIsNull(url)) {
            ImageLoader.getInstance().displayImage(url, bottom_menu_bg, MyApplication.initDisplayImageOptions(getActivity()));
        } else {// 没有设置图片底栏背景，看看有没有设置背景颜色

            // Filter mode overrides the theme color and also blocks the app-level color, so in
            // that mode only the mipmap can apply.
            if (AppSettingConfig.theme == null || TextUtils.isEmpty(AppSettingConfig.theme.bottomColor) || DevConfig.isFilter) {
                if (Res.getMipMapID("bottom") > 0) {// 私有层能找到这个配置，则优先该图片
                    bottom_menu_bg.setImageResource(Res.getMipMapID("bottom"));
                } else if (!TextUtils.isEmpty(AppSettingConfig.bottomColor) && !DevConfig.isFilter) {
                    bottom_menu_layout.setBackgroundColor(AppSettingConfig.getBottomColor());
                }
            } else {
                // Color.parseColor throws IllegalArgumentException on a malformed string, for
                // example one without a leading '#'.
                bottom_menu_layout.setBackgroundColor(Color.parseColor(AppSettingConfig.theme.bottomColor));
            }
        }
    }

    /**
     * All messages share one intent action string and are told apart by the int extra action.
     */
    private void initListener() {
        // Paired with unregisterReceiver in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,
                new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    /**
     * Dispatches on the action extra, where a missing extra gives 0 and matches no branch. The
     * cases are: 119 rebuilds the menu, 118 rebroadcasts the stored red-dot state as 101, 101
     * shows or hides the dot, 121 reapplies the theme, 111 jumps to the default tab, and 1003
     * toggles the bar for full-screen play.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            if (action == 119) {
                // initMenu only appends items, so the old ones are removed first. Without this the
                // bar would hold two sets of tabs.
                bottom_menu.removeAllViews();
                initMenu(getActivity());
            } else if (action == 118) {
                // The reply goes through the same manager, so this receiver gets its own 101 back
                // and passes the stored state to showCircle.
                if (isVisible) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                            .putExtra("action", 101).putExtra("isShow", true));
                } else {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                            .putExtra("action", 101).putExtra("isShow", false));
                }
            } else if (action == 101) {// 显示红点
                boolean isShow = intent.getBooleanExtra("isShow", false);
                showCircle(isShow);
            } else if (action == 121) {// 设置菜单主题
                getTheme();
            } else if (action == 111) {// 跳转到某个频道
                // Picks the first tab whose defaultSelect is 1. If no tab has it, nothing changes.
                for (int i = 0; i < ModuleConfig.moduleBean.tabs.size(); i++) {
                    ModuleBean moduleBean = ModuleConfig.moduleBean.tabs.get(i);
                    if (moduleBean.defaultSelect == 1) {
                        // changeMenu returns the cached or new fragment for that index.
                        // switchContent is given the current fragment and this one.
                        switchContent(fragment, changeMenu(i), Res.getWidgetID("content"));
                        changeMenuStyle(bottom_menu, i);
                        break;
                    }
                }
            } else if (action == 1003) {// 是否全屏播发
                boolean isFullScreen = intent.getBooleanExtra("isFullScreen", false);
                // GONE also frees the bar's space in the layout, and the layout and item row are
                // hidden or shown together.
                if (bottom_menu_layout != null) {
                    if (isFullScreen) {
                        bottom_menu_layout.setVisibility(View.GONE);
                        bottom_menu.setVisibility(View.GONE);
                    } else {
                        bottom_menu_layout.setVisibility(View.VISIBLE);
                        bottom_menu.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * The last red-dot state set by showCircle, which action 118 reports back.
     */
    private boolean isVisible = false;

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration made when the view was created, so a
        // recreated view does not add a second registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    /**
     * Builds equal-width items for the first five tabs only (indices 0 to 4), binds each one and
     * attaches a click handler. The last of those with defaultSelect 1 becomes the starting tab;
     * if none has it, tab 0 starts. A null or empty tab list leaves the bar empty and shows no
     * fragment.
     */
    private void initMenu(Context context) {
        moduleList = ModuleConfig.moduleBean.tabs;
        if (null == moduleList || moduleList.isEmpty()) {
            return;
        }
        int count = moduleList.size();
        int defaultIndex = 0;
        for (int i = 0; i < count; i++) {
            final ModuleBean moduleBean = moduleList.get(i);
            if (i <= 4) {
                // A final copy of the index, captured by the click listener.
                final int clickIndex = i;

                View view = View.inflate(context, Res.getLayoutID("index_bottom_menu_item"), null);
                // Width 0 with weight 1 makes the row split its width evenly; four tabs each get a
                // quarter.
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                pp.weight = 1;
                view.setLayoutParams(pp);
                bottom_menu.addView(view);
                initMenu(view, moduleBean, clickIndex);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchContent(fragment, changeMenu(clickIndex), Res.getWidgetID("content"));
                        changeMenuStyle(bottom_menu, clickIndex);
                        Intent intent = new Intent("com.android.jsbcmasterapp.index_bottom_ad_action");
                        // The broadcast carries isShow true only when the tapped tab is the one
                        // marked defaultSelect 1.
                        if (moduleBean.defaultSelect == 1) {
                            intent.putExtra("isShow", true);
                        } else {
                            intent.putExtra("isShow", false);
                        }
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }

                });
                if (moduleBean.defaultSelect == 1) {
                    defaultIndex = i;
                }
            }
        }
        // Styling runs before the starting fragment is shown.
        changeMenuStyle(bottom_menu, defaultIndex);
        changeFragment(defaultIndex);

    }

    /**
     * Stores the tab's fragment in the inherited fragment field and hands it to changeContent for
     * the content container. Later switches pass this field to switchContent as the current
     * fragment.
     */
    private void changeFragment(int clickIndex) {
        fragment = changeMenu(clickIndex);
        changeContent(fragment, Res.getWidgetID("content"));// 默认显示栏目fragment
    }

    /**
     * Binds the item's title, title visibility and text color, and tags the view with its
     * ModuleBean. Icons are set later by changeMenuStyle.
     */
    private void initMenu(View view, final ModuleBean moduleBean, final int clickIndex) {
        TextView menu_text = (TextView) view.findViewById(Res.getWidgetID("menu_text"));
        ImageView menu_img = (ImageView) view.findViewById(Res.getWidgetID("menu_img"));

        if (clickIndex == 0) {
            image_width = WidgetController.getHeight(menu_img);
            image_height = WidgetController.getWidth(menu_img);
        }

        menu_text.setText(moduleBean.title);
        if (moduleBean.hideTitle) {
            menu_text.setVisibility(View.GONE);
        } else {
            menu_text.setVisibility(View.VISIBLE);
        }
        // Filter mode forces the light title color. Otherwise the configured tab color applies
        // only when set; if not, the layout's color stays.
        if (DevConfig.isFilter) {
            menu_text.setTextColor(Res.getColor("list_news_title_light"));
        } else if (!TextUtils.isEmpty(AppSettingConfig.tabTextColor)) {
            menu_text.setTextColor(AppSettingConfig.getTabTextColor());
        }
        view.setTag(moduleBean);


    }

    public void changeImageSize(ImageView imageView, int width, int height) {
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        param.width = width;
        param.height = height;
        imageView.setLayoutParams(param);
    }

    /**
     * PlayerUtils release runs on every switch, even when the same tab is chosen again. Tabs with
     * nodeType above 0 open CommonTabFragment. Other tabs choose bundle keys by moduleName and
     * load the class named in ModuleConfig.modulesMap.
     */
    private Fragment changeMenu(int clickIndex) {
        PlayerUtils.getInstance().release();
        // （0 表示系统模块）
        Fragment fragment = fragmentMap.get(clickIndex);
        ModuleBean moduleBean = ModuleConfig.moduleBean.tabs.get(clickIndex);
        int nodeType = moduleBean.nodeType;
        String moduleName = moduleBean.moduleName;
        String globalId = moduleBean.extend == null ? null : moduleBean.extend.globalId;
        if (nodeType > 0) {// 栏目
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowTopLine", true);
                // A missing globalId becomes 0. A non-numeric one makes parseInt throw
                // NumberFormatException.
                bundle.putInt("globalId", globalId == null ? 0 : Integer.parseInt(globalId));
                bundle.putInt("nodeType", nodeType);
                bundle.putString("title", moduleBean.title);
                fragment = getFragmentByReflect(clickIndex, "com.android.jsbcmasterapp.fragment.CommonTabFragment", bundle);
            }
        } else {// 根据前端配置改为自定义配置
            if (fragment == null) {
                try {
                    Bundle bundle = new Bundle();
                    // A switch on a null moduleName throws NullPointerException, which is caught
                    // below like a missing class.
                    switch (moduleBean.moduleName) {
                        case "home":// 首页
                            bundle.putString("id", globalId);
                            break;
                        case "policy": // 政策
                            bundle.putBoolean("isShow", true);
                            bundle.putString("title", moduleBean.title);
                            break;
                        case "subscription"://订阅
                        case "sectionlist"://榆林
                        case "sectionlistgoverment"://政务
                        case "pubservices"://公共服务
                            bundle.putString("id", globalId);
                            bundle.putString("globalId", globalId);
                            bundle.putBoolean("isShowTop", true);
                            bundle.putString("title", moduleBean.title);
                            break;
                        case "user"://我的
                            bundle.putBoolean("isShowClose", false);
                            break;
                        case "navitems"://自定义
                            bundle.putString("id", globalId);
                            bundle.putInt("isNeedParent", 1);
                            bundle.putBoolean("isShowTopLine", true);
                            break;
                        default:
                            bundle.putBoolean("isShowTop", true);
                            bundle.putString("globalId", globalId);
                            bundle.putString("title", moduleBean.title);
                            bundle.putBoolean("isHideSearch", true);
                            break;
                    }
                    // If moduleName is not in modulesMap, get returns null and reading vcClassName
                    // throws, so the tab falls back to NotFoundFragment.
                    String vcClassName = ModuleConfig.modulesMap.get(moduleName).vcClassName;
                    fragment = getFragmentByReflect(clickIndex, vcClassName, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        String vcClassName = "com.android.jsbcmasterapp.fragment.NotFoundFragment";
                        fragment = (BaseFragment) Fragment.instantiate(getActivity(), vcClassName);
                        fragmentMap.put(clickIndex, fragment);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        ((BaseFragment) fragment).setModule(moduleName, moduleBean.getStyle());// 置模块
        return fragment;
    }

    /**
     * Marks the fragment as a home tab and caches it before returning, which lets changeMenu skip
     * creating it next time.
     */
    private BaseFragment getFragmentByReflect(int clickIndex, String vcClassName, Bundle bundle) {
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(getActivity(), vcClassName, bundle);
        fragment.is_home_fragment = true;
        fragmentMap.put(clickIndex, fragment);
        return fragment;
    }

    /**
     * Restyles every item. The title color follows the selection, or the light color in filter
     * mode. The icon comes from the theme's select or unselect URL array at the item's index.
     * Local drawables are used instead when there is no theme, the URL is rejected, or the lookup
     * throws.
     */
    private void changeMenuStyle(ViewGroup menu, int clickIndex) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            ModuleBean moduleBean = moduleList.get(i);
            View view = menu.getChildAt(i);
            TextView menu_text = (TextView) view.findViewById(Res.getWidgetID("menu_text"));
            ImageView menu_img = (ImageView) view.findViewById(Res.getWidgetID("menu_img"));
            if (DevConfig.isFilter) {
                menu_text.setTextColor(Res.getColor("list_news_title_light"));
            } else {
                if (i == clickIndex) {
                    menu_text.setTextColor(AppSettingConfig.getsTabTextColor());
                } else {
                    menu_text.setTextColor(AppSettingConfig.getTabTextColor());
                }
            }
            if (AppSettingConfig.theme != null && AppSettingConfig.theme.selectArray != null && AppSettingConfig.theme.unselectArray != null) {
                try {
                    // An array shorter than the tab count throws IndexOutOfBoundsException here,
                    // and the catch switches to local drawables.
                    String url = (i == clickIndex ? AppSettingConfig.theme.selectArray : AppSettingConfig.theme.unselectArray).get(i);
                    if (JsonUtils.checkStringIsNull(url)) {
                        Glide.with(this).load(url).into(menu_img);
                        resetMenuImgSzie(menu_img, moduleBean, i == clickIndex, AppSettingConfig.theme.selectScale);
                    } else {
                        changeMenuBtnImg(menu_img, moduleBean, i, clickIndex);
                    }
                } catch (Exception e) {
                    changeMenuBtnImg(menu_img, moduleBean, i, clickIndex);
                }
            } else {// 主题设置为空，就恢复原样
                changeMenuBtnImg(menu_img, moduleBean, i, clickIndex);
            }
        }
    }

    /**
     * 重新设置图片大小
     *
     * @param menu_img
     * @param isClick  是否选中，选中状态的icon，比未选中图片大
     */
    private void resetMenuImgSzie(ImageView menu_img, ModuleBean moduleBean, boolean isClick, String selectScale) {
        ViewGroup.LayoutParams param = menu_img.getLayoutParams();
        // Tabs with a hidden title get a 50dp square icon whatever the selection. Otherwise,
        // selectScale "1" multiplies only the selected icon's px size by scanl and truncates it,
        // so 60px becomes 108px. Any other value keeps 30dp.
        if (moduleBean.hideTitle) {
            param.height = Utils.dip2px(getActivity(), 50);
            param.width = param.height;
            menu_img.setLayoutParams(param);
        } else {
            if (!TextUtils.isEmpty(selectScale) && selectScale.equals("1")) {
                float width = Utils.dip2px(getActivity(), 30);
                float height = Utils.dip2px(getActivity(), 30);
                int iw = (int) (isClick ? width * scanl : width);
                int ih = (int) (isClick ? height * scanl : height);
                changeImageSize(menu_img, iw, ih);
            } else {
                changeImageSize(menu_img, Utils.dip2px(getActivity(), 30), Utils.dip2px(getActivity(), 30));
            }
        }

    }

    /**
     * Uses drawable "select_" or "unselect_" plus the name from Utils.exChange, so a converted
     * name n needs both select_n and unselect_n. Local icons are 25dp, or 50dp when the title is
     * hidden, whatever the selection.
     */
    private void changeMenuBtnImg(ImageView menu_img, ModuleBean moduleBean, int i, int clickIndex) {
        String letter = Utils.exChange(moduleBean.getTabIcon());
        menu_img.setImageResource(Res.getDrawableID(clickIndex == i ? "select_" + letter : "unselect_" + letter));

        if (moduleBean.hideTitle) {
            Utils.resetViewSize(menu_img, Utils.dip2px(getActivity(), 50), Utils.dip2px(getActivity(), 50));
        } else {
            Utils.resetViewSize(menu_img, Utils.dip2px(getActivity(), 25), Utils.dip2px(getActivity(), 25));
        }
    }

    private void initData() {
    }

    /**
     * Stores the state for action 118, then shows or hides tv_circle on each item whose tab
     * moduleName is "user".
     */
    private void showCircle(boolean isShow) {
        isVisible = isShow;
        moduleList = ModuleConfig.moduleBean.tabs;
        if (null != moduleList && !moduleList.isEmpty()) {
            for (int i = 0; i < moduleList.size(); i++) {
                if (!TextUtils.isEmpty(moduleList.get(i).moduleName) && moduleList.get(i).moduleName.equals("user")) {
                    // The child-count check skips tabs beyond the built items, and the null check
                    // skips items without the dot view.
                    if (i < bottom_menu.getChildCount() && bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")) != null) {
                        if (isShow) {
                            bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.VISIBLE);
                        } else {
                            bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
