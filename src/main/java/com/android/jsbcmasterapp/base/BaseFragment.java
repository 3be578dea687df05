/*
 * Base fragment that wraps each subclass's layout in a shared frame holding a swappable top
 * toolbar, and manages child fragments inside a content container. onCreateView inflates the
 * frame, picks the toolbar class from the configured root style and sizes the bar from flags that
 * subclasses set beforehand. onViewCreated inflates getLayoutId() into contentLayout and wires the
 * slide-menu and user-avatar buttons. The addBar* methods place views into toolbar slots 0, 1 and
 * 2 and then look up the widget fields inside them. Activity results, the QR scan flow, loading
 * dialogs and two broadcast receivers are handled here as well, with the receivers unregistered in
 * onDestroy.
 */
package com.android.jsbcmasterapp.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.QRScanActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.BarManager;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.SlideMenuCenterToolBar;
import com.android.jsbcmasterapp.utils.TabToolBar;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ScanResultDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.huawei.hms.ml.scan.HmsScan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaseFragment extends Fragment implements OnClickListener {
    public View view;
    public RadioPlayService playService;
    public MyApplication application;
    public XTabLayout tabs;
    public FrameLayout contentLayout;
    /**
     * Container id last passed to changeContent; the two-argument switchContent reuses it, so
     * changeContent must run before that overload.
     */
    public int contentId;
    public TextView tv_title;
    public ImageView iv_back;
    public ImageView image_icon_add, image_share, radio_play;
    public View view_line;
    public TextView report_header_name, report_header_time;
    public ImageView reporter_image_header;
    public ImageView topbar_bg_img;
    public RelativeLayout linear_bar;
    public LayoutInflater inflater;
    public ViewGroup container;
    public String ui;
    /**
     * Child fragment currently shown; onActivityResult forwards results to it instead of handling
     * them here.
     */
    public Fragment fragment;
    /**
     * Read from the "isAlpha" argument in onCreateView; false when there are no arguments.
     */
    public boolean isAlpha;
    public TextView tv_edit;
    public TextView top_search_tv;
    public ImageView top_search_icon;
    public View head_rl_search;
    public int fragmentItemIndex;
    /**
     * A value above zero marks a nested fragment, and onCreateView then hides the back button and
     * the top line.
     */
    public int parentLevel;
    public BaseToolBar baseToolBar;
    public ImageView sacn_img;
    /**
     * Root navigation style copied from ModuleConfig in onCreateView; "slidemenu" selects the
     * slide-menu toolbar, and any other value selects the tab toolbar.
     */
    public String root;
    public String moduleName = "";
    public String style_2 = "";
    public boolean isNeedTopLine = true;
    public boolean isShowBackView = true;
    public boolean isCancelFitsSystemWindows = false;
    /**
     * These layout flags are read in onCreateView and onViewCreated, so a subclass must set them
     * before the view is created.
     */
    public boolean is_home_fragment = false;
    public boolean is_web_fragment = false;
    public boolean is_tab_or_slidemenu = false;
    public boolean is_need_height = true;
    /**
     * Set only by registerNetChangeReceiver, so onDestroy unregisters netChangeReceiver only after
     * it was actually registered.
     */
    private boolean isRegisterNetChangeReceiver;
    public OnListScrollListener listScrollListener;
    private ImageView image_user;
    protected TextView tv_circle;
    private LinearLayout ll_slide_menu;
    /**
     * Layout name resolved through Res in onCreateView; a subclass may assign a different name
     * before the view is created to swap the outer frame.
     */
    public String fragment_base = "fragment_base";
    public OnSlideMenuClickListener slideMenuClickListener;
    public static final String USER_LOGIN_ACTION = "com.android.jsbcmasterapp.userlogin.action";

    /**
     * Finds a view by id and casts it to whatever type the caller assigns it to; no check is made,
     * so a wrong target type fails at the assignment.
     */
    protected <T extends View> T getView(View v, int id) {
        return (T) v.findViewById(id);
    }

    /**
     * Same lookup, and it also installs the click listener on the found view.
     */
    protected <T extends View> T getView(View v, int id, OnClickListener l) {
        T view = (T) v.findViewById(id);
        view.setOnClickListener(l);
        return view;
    }

    public RelativeLayout rl_report;

    /**
     * Swaps the child fragment in the container. executePendingTransactions runs the replace at
     * once, so the new fragment is attached when this returns. contentId is stored before the
     * finishing check, but the fragment field is updated only after it.
     */
    public void changeContent(Fragment to, int id) {
        this.contentId = id;
        if (getActivity().isFinishing()) {
            return;
        }
        fragment = to;
        if (to != null) {
            getChildFragmentManager().beginTransaction()
                                     .replace(id, to)
                                     .commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        switchContent(from, to, contentId);
    }

    /**
     * When `to` has never been added it is added on top of the hidden `from`; otherwise it is just
     * shown again, and only then does it get fragmentReShow. Passing the same fragment for both
     * does nothing.
     */
    public void switchContent(Fragment from, Fragment to, int contentId) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (from != to) {
            fragment = to;
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from)
                           .add(contentId, to)
                           .commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个
            } else {
                transaction.hide(from)
                           .show(to)
                           .commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
                if (to instanceof BaseFragment) {
                    BaseFragment h = (BaseFragment) to;
                    h.fragmentReShow();
                }
            }
        }
    }

    /**
     * The single loading dialog owned by showLoading; a new one replaces and dismisses the old
     * one.
     */
    Dialog dialog;

    public void setModule(String moduleName, String style_2) {
        this.moduleName = moduleName;
        this.style_2 = style_2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters: flags and arguments are read first, the outer frame is inflated, and root
        // must be set before initBaseBar picks the toolbar class.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) isAlpha = getArguments().getBoolean("isAlpha");
        // A nested fragment never shows its own back button or top line.
        if (parentLevel > 0) {
            isShowBackView = false;
            isNeedTopLine = false;
        }
        this.inflater = inflater;
        this.container = container;
        initFontScale();
        this.view = inflater.inflate(Res.getLayoutID(fragment_base), container, false);
        contentLayout = (FrameLayout) view.findViewById(Res.getWidgetID("contentLayout"));
        linear_bar = (RelativeLayout) view.findViewById(Res.getWidgetID("linear_bar"));
        topbar_bg_img = (ImageView) view.findViewById(Res.getWidgetID("topbar_bg_img"));
        view_line = view.findViewById(Res.getWidgetID("view_line"));
        root = ModuleConfig.moduleBean.root;
        initBaseBar();
        // Below API 23 the bar loses its top padding, and the branches below also fix its height
        // at 45dp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            linear_bar.setPadding(0, 0, 0, 0);
        }
        // Home fragments only show the bar. Fragments that are neither home nor tab/slide-menu
        // pages also get a back button, and their bar is shrunk to 45dp when is_need_height is
        // false or on older APIs.
        if (is_home_fragment) {
            linear_bar.setVisibility(View.VISIBLE);
        } else if (!is_tab_or_slidemenu) {
            if (!is_need_height) {
                linear_bar.setPadding(0, 0, 0, 0);
                resetLinearBarSize();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                resetLinearBarSize();
            }
            showBack();
            linear_bar.setVisibility(View.VISIBLE);
        }
        // A caller can pass isCancelFitsSystemWindows to drop the status-bar padding regardless of
        // the branches above.
        if (getArguments() != null) { //传过来的参数的处理
            isCancelFitsSystemWindows = getArguments().getBoolean("isCancelFitsSystemWindows");
            if (isCancelFitsSystemWindows) {
                linear_bar.setPadding(0, 0, 0, 0);
                resetLinearBarSize();
            }
        }
        return view;
    }

    /**
     * Forces the bar height to 45dp, converted to pixels for the current screen.
     */
    private void resetLinearBarSize() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
        layoutParams.height = Utils.dip2px(getActivity(),45);
        linear_bar.setLayoutParams(layoutParams);
    }

    /**
     * Pins fontScale to 1 and sets scaledDensity equal to density. As a result, sp text ignores
     * the system font-size setting; for example, at density 3.0 one sp is always three pixels. The
     * change is written into the host activity's base-context resources, so it affects that whole
     * activity.
     */
    private void initFontScale() {
        Configuration configuration = this.getResources().getConfiguration(); //获取设置对象
        configuration.fontScale = (float) 1; //系统默认是1
        DisplayMetrics metrics =
                new DisplayMetrics(); //DisplayMetrics是有关于描述屏幕的一些信息的
        getActivity().getWindowManager()
                     .getDefaultDisplay()
                     .getMetrics(metrics); //获取屏幕的DisplayMetrics的参数
        metrics.scaledDensity = configuration.fontScale * metrics.density;//设置字体的显示密度
        getActivity().getBaseContext()
                     .getResources()
                     .updateConfiguration(configuration,
                                          metrics); //设置成字体的大小的设置参数
    }

    /**
     * Tells BarManager which toolbar class to build; "tab" and unknown root values both map to
     * TabToolBar.
     */
    private void initBaseBar() {
        if ("tab".equals(root)) {
            BarManager.getInstance().setaClass(TabToolBar.class);
        } else if ("slidemenu".equals(root)) {
            BarManager.getInstance().setaClass(SlideMenuCenterToolBar.class);
        } else {
            BarManager.getInstance().setaClass(TabToolBar.class);
        }
        initTopBar();
    }

    /**
     * Clears the bar and inserts a fresh toolbar from BarManager. Calling this again discards
     * views added earlier through addBar*.
     */
    public void initTopBar() {
        if (linear_bar != null) {
            linear_bar.removeAllViews();
            baseToolBar = BarManager.getInstance().getTopBar(getActivity());
            if (baseToolBar != null) linear_bar.addView(baseToolBar);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The subclass layout is inflated straight into contentLayout, so it sits below the
        // toolbar inside the shared frame.
        View.inflate(getActivity(), getLayoutId(), contentLayout);
        application = (MyApplication) getActivity().getApplication();
        // playService is taken here and later read by onResume.
        playService = application.playService;
        initSlideTopBtn(rootView);
        if (isNeedTopLine) {
            View view = rootView.findViewById(Res.getWidgetID("topline"));
            if (view != null) {
                // The top line is hidden below API 19 and shown from 19 up.
                view.setVisibility(Build.VERSION.SDK_INT < 19 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Default content layout; subclasses override this to supply their own.
     */
    protected int getLayoutId() {
        return R.layout.alert_dialog_menu_layout;
    }

    //初始化slidemenu'设置和用户图标
    private void initSlideTopBtn(View rootView) {
        View image_menu = getView(rootView, Res.getWidgetID("image_menu"));
        image_user = getView(rootView, Res.getWidgetID("image_user"));
        tv_circle = getView(rootView, Res.getWidgetID("tv_circle"));
        // The login receiver is registered only when both buttons exist in the layout, which
        // matches the image_user check in onDestroy.
        if (image_menu != null && image_user != null) {
            LocalBroadcastManager.getInstance(getActivity())//动态注册用户图像
                                 .registerReceiver(receiver, new IntentFilter(USER_LOGIN_ACTION));
            initUserPic();
            // The buttons are hidden in tab mode or when is_need_height is false. Otherwise index
            // 0 (menu) and index 1 (avatar) go to the slide-menu listener.
            if ("tab".equals(AppSettingConfig.root)) {
                image_menu.setVisibility(View.GONE);
                image_user.setVisibility(View.GONE);
            } else if (!is_need_height) {
                image_menu.setVisibility(View.GONE);
                image_user.setVisibility(View.GONE);
            } else {
                image_menu.setVisibility(View.VISIBLE);
                image_user.setVisibility(View.VISIBLE);
                image_menu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //设置菜单
                        slideMenuClick(0);
                    }
                });
                image_user.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //用户头像按钮
                        slideMenuClick(1);
                    }
                });
            }
        }
    }


    /**
     * Loads the saved "user_photo" value with ImageLoader when JsonUtils accepts it as non-empty;
     * otherwise it shows the default person image.
     */
    private void initUserPic() {
        if (image_user != null) {
            String user_photo = Utils.obtainData(getActivity(),"user_photo",null);
            if (JsonUtils.checkStringIsNull(user_photo)) {
                ImageLoader.getInstance().displayImage(user_photo, image_user,
                                                       MyApplication.initDisplayImageOptions(
                                                               getActivity()));
            } else {
                image_user.setImageResource(Res.getMipMapID("person_default"));
            }
        }
    }

    /**
     * Local receiver for USER_LOGIN_ACTION; it redraws the avatar so that a login elsewhere
     * updates this toolbar.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收发送的广播,
            initUserPic();
        }
    };

    public void redirectTransition() {
        getActivity().overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }

    public void redirectLeftTransition() {
        getActivity().overridePendingTransition(Res.getAnimID("slide_in_from_left"), 0);
    }

    /**
     * Returns this fragment so that creation and listener setup can be chained.
     */
    public Fragment setSlideMenuClickListener(OnSlideMenuClickListener l) {
        this.slideMenuClickListener = l;
        return this;
    }

    public void slideMenuClick(int index) {
        if (slideMenuClickListener != null) slideMenuClickListener.onSlideMenuClick(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed, so an unregister that fails, or a getActivity that returns
        // null after detachment, does not crash teardown.
        try {
            if (isRegisterNetChangeReceiver) {
                getActivity().unregisterReceiver(netChangeReceiver);
            }
            if (image_user != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public void Destory() {
    }

    /**
     * Default back handling reports true.
     */
    public boolean back() {
        return true;
    }

    public void fragmentReShow() {
    }

    public void hideNavBar(int state) {
    }

    /**
     * 处理自己的结果以及子fragment的结果 递归调用
     */
    public void handleResult(int type, final Fragment fragment, int requestCode, int resultCode,
            Intent data) {
        if (1 == type) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment f : fragments) {
                if (null != f && f.isVisible()) {
                    handleResult(1, f, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
    /****************以下是顶部 搜索、分享、编辑等*****************/

    /**
     * 显示返回
     */
    public void showBack() {
        // In a web fragment, back goes to onBackPress so the page can step back; otherwise
        // checkPageCanFinish closes the activity only for a top-level fragment.
        if (isShowBackView) {
            if (baseToolBar != null) baseToolBar.showBack(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (is_web_fragment) {//如果是网页Fragment  返回当前页面的返回 
                        onBackPress();
                    } else
                       checkPageCanFinish();//其他情况 关闭当前页面
                }
            });
        }
    }

    public void onShare(View view) {
    }

    /**
     * Each addBar* method puts a view in toolbar slot 0, 1 or 2 and then looks up the widgets that
     * slot may contain. Those fields stay null until the matching method runs, and also when the
     * view lacks the id.
     */
    public void addBarLeft(View v) {
        if (baseToolBar != null) baseToolBar.addBarView(0, v);
        initBackBtn();
    }

    public void addBarCenter(View v) {
        if (baseToolBar != null) baseToolBar.addBarView(1, v);
        initBigSearch();//搜索
        scan();//扫一扫
        initTitle();//标题
        initTab();//设置顶部tab
    }


    public void addBarRight(View v) {
        if (baseToolBar != null) baseToolBar.addBarView(2, v);
        // The weather hook runs only when the app-wide root style is "tab".
        if (!TextUtils.isEmpty(AppSettingConfig.root) && AppSettingConfig.root.equals("tab")) {
            showWeather();
        }
        initMenuChoose();
        scan();
        initSmallSearch();
        initShare();
        initEdit();
        radioPlay();
        initPublisher();
    }

    private void initPublisher() {
        if (baseToolBar != null) {
            // Reporter header views inside the toolbar; each field is null when the added view
            // lacks that id.
            rl_report = getView(baseToolBar, Res.getWidgetID("rl_report"));
            reporter_image_header = getView(baseToolBar,
                                            Res.getWidgetID("reporter_image_header"));
            report_header_name = getView(baseToolBar, Res.getWidgetID("report_header_name"));
            report_header_time = getView(baseToolBar, Res.getWidgetID("report_header_time"));
        }
    }

    /**
     * The repleace* methods swap the view in slot 0, 1 or 2 without repeating the widget lookups
     * done by addBar*.
     */
    public void repleaceBarLeft(View v) {

        if (baseToolBar != null) baseToolBar.repleaceTopView(0, v);
    }

    public void repleaceBarCenter(View v) {
        if (baseToolBar != null) baseToolBar.repleaceTopView(1, v);
    }

    public void repleaceBarRight(View v) {
        if (baseToolBar != null) baseToolBar.repleaceTopView(2, v);
    }

    public void standToolBarCenter() {
        if (baseToolBar != null) baseToolBar.setStandCenter(true);
    }

    public void showWeather() {
    }

    private void initBigSearch() {
        // baseToolBar is not null-checked here, unlike in addBarCenter, so this relies on the
        // toolbar having been built.
        head_rl_search = getView(baseToolBar, Res.getWidgetID("head_rl_search"));
        top_search_icon = getView(baseToolBar, Res.getWidgetID("top_search_icon"));
        if (head_rl_search != null) {
            // The first comma-separated saved hot word becomes the search hint; for example,
            // "news,sports" shows "news".
            top_search_tv = getView(linear_bar, Res.getWidgetID("top_search_tv"));
            String hotsearch = Utils.obtainData(getActivity(),"hotsearch",null);
            if (JsonUtils.checkStringIsNull(hotsearch)) {
                String[] split = hotsearch.split(",");
                if (split != null && split.length > 0) {
                    top_search_tv.setText(split[0]);
                }
            } //热词设置
            head_rl_search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    redirectTransition();
                }
            });
        }
    }

    /**
     * Hides the toolbar but keeps the bar 25dp tall instead of collapsing it.
     */
    public void hiddenToolBar() {
        if (baseToolBar != null) {
            baseToolBar.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
        layoutParams.height = Utils.dip2px(getActivity(),25);
        linear_bar.setLayoutParams(layoutParams);
    }

    public void scan() {
        // Searches the whole fragment view, not only the toolbar, so a scan button in the content
        // layout is wired as well.
        sacn_img = getView(view, Res.getWidgetID("sacn_img"));
        if (sacn_img != null) {
            sacn_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openQrScan();
                }
            });
        }
    }

    public void openQrScan() {
        // Permission request 4011 is routed to onRequestPermissionsResult below. The scan is
        // started from the activity with request code 4010, so its result reaches the activity's
        // onActivityResult rather than this fragment's.
        if (MyApplication.checkPermession(getActivity(), Configs.PERMESSION_CAMERA,
                                          4011)) {
            getActivity().startActivityForResult(new Intent(getActivity(), QRScanActivity.class),
                                                 4010);
        }
    }

    /**
     * 扫码权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries the scan once the camera permission from request 4011 is granted; the retry then
        // passes the permission check.
        if (4011 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager
                .PERMISSION_GRANTED) {
            openQrScan();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void initEdit() {
        tv_edit = getView(baseToolBar, Res.getWidgetID("tv_edit"));
    }

    private void initMenuChoose() {
        image_icon_add = getView(baseToolBar, Res.getWidgetID("image_icon_add"));
    }

    private void initBackBtn() {
        iv_back = getView(baseToolBar, Res.getWidgetID("iv_back"));
    }

    private void initTitle() {
        tv_title = getView(baseToolBar, Res.getWidgetID("tv_title"));
    }

    private void initTab() {
        tabs = getView(baseToolBar, Res.getWidgetID("tabs"));
    }

    private void initSmallSearch() {
        View iv_search = getView(baseToolBar, Res.getWidgetID("iv_search"));
        if (iv_search != null) iv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
                redirectTransition();
            }
        });
    }

    private void initShare() {
        image_share = getView(baseToolBar, Res.getWidgetID("image_share"));
    }

    private void radioPlay() {
        radio_play = getView(baseToolBar, Res.getWidgetID("radio_play"));
    }

    public void showLoading(Context context, int contentId, boolean cancelable) {
        showLoading(context, getString(contentId), cancelable);
    }

    /**
     * The cancelable argument actually chooses between showing and hiding: true replaces any
     * current dialog with a new one, and false dismisses it and clears the field.
     */
    public void showLoading(Context context, String content, boolean cancelable) {
        if (cancelable) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = initDialog(context, content);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * The returned dialog can be closed with the back key but not by touching outside it.
     */
    protected Dialog initDialog(Context context, String content) {
        ProgressDialog dialog = ProgressDialog.show(context, null, content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showLoading(Context context, int contentId) {
        showLoading(context, getString(contentId), true);
    }

    public void showLoading(Context context, String content) {

        showLoading(context, content, true);
    }

    public void dismissLoading() {
        // Passing false takes the dismiss branch, so the null context and content are never used.
        showLoading(null, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a child is current, the result goes only to it, with the unmasked request code, and
        // this fragment's own super handler is skipped.
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * data must not be null. The decoded text takes one of three routes: the first prefix check
     * downloads a mini-program through Configs, other http/https links open in WebJSActivity, and
     * anything else is shown in ScanResultDialog. An empty or missing result does nothing.
     */
    public void parseQRCode(Intent data) {
        HmsScan result = data.getParcelableExtra("SCAN_RESULT");//解析扫码后的结果
        String content = null;
        if (result != null) {
            content = result.originalValue;//内容数据
        }
        if (JsonUtils.checkStringIsNull(content)) {
            if (content.startsWith("http://jsbc-unimp")) {
                Configs.downloadUniMp(getActivity(), content, false);
            } else if (content.startsWith("http://") || content.startsWith("https://")) {
                Intent intentH5 = new Intent(getActivity(), WebJSActivity.class);
                intentH5.putExtra("url", content);
                startActivity(intentH5);
            } else {
                new ScanResultDialog(getActivity(), content).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the play service's isBroadcast flag to false when InstanceOfUtils matches the host
        // activity against the RadioPlayerFragment class name, and to true otherwise. Any
        // exception is swallowed.
        try {
            if (playService != null) {
                if (InstanceOfUtils.isInstanceOf(getActivity(),
                                                 "com.android.jsbcmasterapp.audio" +
                                                         ".RadioPlayerFragment")) {
                    playService.isBroadcast = false;
                } else {
                    playService.isBroadcast = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * cancel, unlike dismiss, also fires the dialog's cancel listener.
     */
    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }


    public void checkPageCanFinish() {
        // Only a fragment with no parent finishes the activity; a nested fragment does nothing
        // here.
        if (getParentFragment() == null) {
            getActivity().finish();
        }
    }

    public interface OnSlideMenuClickListener {
        public void onSlideMenuClick(int index);
    }

    public interface OnListScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState, int dy, int bt);

        public void onScrolled(RecyclerView recyclerView, int dx, int dy, int state);
    } ///列表的滚动监听

    /**
     * Registers the receiver with the activity for the custom net-change action and sets the flag
     * that onDestroy checks.
     */
    public void registerNetChangeReceiver() {
        isRegisterNetChangeReceiver = true;
        getActivity().registerReceiver(netChangeReceiver, new IntentFilter("com.mainproject.netchange"));
    }

    /**
     * Each net-change broadcast calls netChangeResult, which subclasses override.
     */
    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netChangeResult();
        }
    };

    public void netChangeResult(){}

    public void onBackPress(){

    }
}
