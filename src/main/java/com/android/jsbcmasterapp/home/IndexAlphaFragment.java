/*
 * Home screen whose header bar starts transparent over the top of the content and fades in as the
 * list scrolls. getLayoutId adds the logo and search views to the bar. onViewCreated picks a
 * header background (remote image, bundled mipmap or color), records it in themeType and bgColor,
 * then initNavi loads channels from the network or the cache. The first channel becomes the
 * embedded content fragment, and its scroll listener turns the accumulated scroll into header
 * alpha and swaps white icons for dark ones past a threshold. onActivityResult routes results by
 * request code.
 */
package com.android.jsbcmasterapp.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.CacheUtils;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.shape.ShapeRelativelayout;
import com.bumptech.glide.Glide;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页带有透明导航
 */
public class IndexAlphaFragment extends BaseFragment {
    private ImageView image_logo;
    ShapeRelativelayout head_rl_search;
    private ItemGifColorFilterImageView headerbg_image;
    private ViewGroup top_linear_bar;
    /**
     * Header color for themeType 0 or 2; image themes leave it at 0, which makes the scroll
     * listener skip toggling the background color.
     */
    private int bgColor;
    /**
     * 0 is plain white, 1 is an image faded with setImageAlpha, 2 is a configured color; the
     * scroll listener uses it to choose how headerbg_image fades.
     */
    private int themeType;
    /**
     * 103dp in pixels: the height of top_gradient_bg and the scroll distance over which the header
     * goes from transparent to opaque.
     */
    private int bannerHeight;
    /**
     * Fades out as the header fades in.
     */
    private View top_gradient_bg;
    @Override
    protected int getLayoutId() {
        // getLayoutId has side effects: it inflates the logo and search views and adds them to the
        // bar before returning the content layout id.
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("app_logo_layout"), null);
        View viewSearch = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("search_layout_right_scan"), null);
        addBarLeft(view);
        addBarCenter(viewSearch);
        head_rl_search = (ShapeRelativelayout) getView(viewSearch, Res.getWidgetID("head_rl_search"));
        // Looked up in the base class's own view, which must already exist when getLayoutId is
        // called, not in the layout returned below.
        top_linear_bar = (ViewGroup) getView(this.view, Res.getWidgetID("top_linear_bar"));
        top_linear_bar.setPadding(0, Utils.dip2px(getActivity(), 30), 0, 0);
        return Res.getLayoutID("index_nonav_layout");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before super.onCreateView so the base class inflates the relative variant of its
        // base layout.
        super.fragment_base = "fragment_base_relative";
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image_logo = (ImageView) getView(view, Res.getWidgetID("image_logo"));
        headerbg_image = (ItemGifColorFilterImageView) getView(view, Res.getWidgetID("headerbg_image"));
        ViewGroup.LayoutParams params = headerbg_image.getLayoutParams();
        // The header image takes the bar's size as reported by Utils.getSize.
        params.height = Utils.getSize(top_linear_bar,1);
        headerbg_image.setVisibility(View.VISIBLE);
        top_gradient_bg = getView(view, Res.getWidgetID("top_gradient_bg"));
        bannerHeight = Utils.dip2px(getActivity(),103);
        top_gradient_bg.getLayoutParams().height = bannerHeight;

        // Precedence: a remote header image wins. Next, with no header color flag and no bundled
        // "header" mipmap, headerColor or plain white is used. Then a theme header color, then the
        // bundled mipmap, and setBgColor otherwise.
        int resBgId = Res.getMipMapID("header");
        if (!TextUtils.isEmpty(AppSettingConfig.getHeaderBarBg())) {
            themeType = 1;
            Glide.with(getActivity()).load(AppSettingConfig.getHeaderBarBg()).into(headerbg_image);
            // Only the drawable is hidden; the scroll listener raises it later with setImageAlpha.
            headerbg_image.setImageAlpha(0);
        } else if (!AppSettingConfig.checkHasHeaderColor() && resBgId <= 0) {
            if (!TextUtils.isEmpty(AppSettingConfig.headerColor)) {
                setBgColor();
            } else {
                themeType = 0;
                bgColor = Color.WHITE;
                headerbg_image.setBackgroundColor(bgColor);
                // Hides the whole view; the scroll listener restores it with setAlpha(alpha/255f).
                headerbg_image.setAlpha(0);
            }
        } else if (AppSettingConfig.theme != null && !TextUtils.isEmpty(AppSettingConfig.theme.headerColor)) {
            setBgColor();
        } else if (resBgId > 0) {
            themeType = 1;
            headerbg_image.setImageResource(resBgId);
            headerbg_image.setImageAlpha(0);
        } else {
            setBgColor();
        }
        // Starts with the light logo, matching the white icons used while scroll is below
        // diffHeight.
        setTopLogo(true);
        initNavi();
    }

    public void setBgColor() {
        themeType = 2;
        // When DevConfig.isFilter is set, the header is white whatever color is configured.
        bgColor = DevConfig.isFilter ? Color.WHITE : AppSettingConfig.getHeaderColor();
        headerbg_image.setBackgroundColor(bgColor);
        headerbg_image.setAlpha(0);
    }

    private void setTopLogo(boolean isLight) {
        if (isLight) {
            String url = AppSettingConfig.getTopLogoLight();
            // A URL accepted by checkStringIsNull is loaded with Glide; otherwise the bundled
            // mipmap is used, and if there is none the current image stays.
            if (JsonUtils.checkStringIsNull(url)) {
                Glide.with(getActivity()).load(url).into(image_logo);
            } else {
                int resourceId = Res.getMipMapID("applogo_light");
                if (resourceId > 0) {
                    image_logo.setImageResource(resourceId);
                }
            }
        } else {
            String url = AppSettingConfig.getTopLogo();
            if (JsonUtils.checkStringIsNull(url)) {
                Glide.with(getActivity()).load(url).into(image_logo);
            } else {
                int resourceId = Res.getMipMapID("applogo");
                if (resourceId > 0) {
                    image_logo.setImageResource(resourceId);
                }
            }
        }
    }


    /**
     * 获取导航，无网络时读取缓存
     */
    private void initNavi() {
        // Without arguments, nothing loads and no content fragment is created.
        if (getArguments() != null) {
            final String id = getArguments().getString("id");
            // Network state 0 reads the cache without making a request.
            if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                loadCache(id);
            } else {
                HomBiz.getInstance().obtainNavs(getActivity(),id, new HomBiz.OnNavsListener<ChannelItem>() {
                    @Override
                    public void onResult(int code, String message, ArrayList<ChannelItem> data, List<String> noRefreshList) {
                        if (data != null && !data.isEmpty()) {
                            // Each non-empty fetch overwrites the cache under "navlist_" plus the
                            // id (id 12 gives navlist_12), which loadCache reads back.
                            CacheUtils.getInstance().writeObjectToFile(getActivity(), "navlist_" + id, data);
                            // Only the first channel is shown.
                            initContentFragment(data.get(0));
                        } else {
                            // A null or empty reply also falls back to the cache.
                            loadCache(id);
                        }
                    }
                });
            }
        }
    }

    private void loadCache(String id) {
        Object object = CacheUtils.getInstance().readObjectFromFile(getActivity(), "navlist_" + id);
        if (object != null) {
            // The cast matches the ArrayList<ChannelItem> written by initNavi; when nothing is
            // cached, no content fragment is created.
            List<ChannelItem> channelItems = (List<ChannelItem>) object;
            initContentFragment(channelItems.get(0));
        }
    }

    private void initContentFragment(ChannelItem channelItem) {
        fragment = RedirectUtil.redirectFromNode(channelItem);
        // isAlpha is added only when the fragment already has an arguments bundle.
        if (fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("isAlpha", true);
        }
        changeContent(fragment, Res.getWidgetID("content"));
        ((BaseFragment) fragment).listScrollListener = new BaseFragment.OnListScrollListener() {
            // Zero until the first scroll, when the bar has been laid out and can be measured.
            int topLinearBarHeight;
            // Scroll distance at which the icons switch from white to dark: bannerHeight minus the
            // bar height.
            int diffHeight;
            // Running scroll offset summed from originY deltas; it is reset when the first child
            // sits at screen y 0.
            int mmRvScrollY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState, int originX, int originY) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int originX, int originY, int y) {
                // The update is skipped while the list has no attached child.
                View viewPager = recyclerView.getChildAt(0);
                if (viewPager == null) {
                    return;
                }
                int[] pos = {0, 0};
                viewPager.getLocationOnScreen(pos);
                System.out.println("****viewPager_y:" + pos[1]);
                if (topLinearBarHeight == 0) {
                    topLinearBarHeight = Utils.getSize(top_linear_bar, 1);
                    // For example, with bannerHeight 309px and a bar of 150px, diffHeight is
                    // 159px.
                    diffHeight = bannerHeight - topLinearBarHeight;
                }
                // A first child at screen y 0 clears the accumulated offset, so summed deltas
                // cannot drift at the top.
                if (pos[1] == 0) {
                    mmRvScrollY = 0;
                } else {
                    mmRvScrollY += originY;
                }
                System.out.println("*****************mmRvScrollY****" + mmRvScrollY);
                if (top_search_icon != null && sacn_img != null) {
                    // Below diffHeight: white icons, white text, a white outline and the light
                    // logo. Past it: the dark logo, plus grey icons and an #E3E3E3 outline only
                    // for themeType 0 or filter mode.
                    if (mmRvScrollY < diffHeight) {
                        top_search_icon.setImageResource(Res.getDrawableID("icon_top_search_white"));
                        sacn_img.setImageResource(Res.getDrawableID("icon_top_scan_white"));
                        top_search_tv.setTextColor(Color.WHITE);
                        head_rl_search.setBgStyle(0, Utils.dip2px(getActivity(), 64), Utils.dip2px(getActivity(), 0.5f), Color.WHITE);
                        setTopLogo(true);
                    } else {
                        if (themeType == 0 || DevConfig.isFilter) {
                            top_search_icon.setImageResource(Res.getMipMapID("icon_search"));
                            sacn_img.setImageResource(Res.getMipMapID("icon_scan"));
                            top_search_tv.setTextColor(Color.argb(255, 185, 185, 185));
                            head_rl_search.setBgStyle(0, Utils.dip2px(getActivity(), 64),
                                    Utils.dip2px(getActivity(), 0.5f), Color.parseColor("#E3E3E3"));
                        }
                        setTopLogo(false);
                    }
                }
                if (top_linear_bar != null && top_search_tv != null && bannerHeight > 0) {
                    // Alpha scales linearly with scroll over bannerHeight: with bannerHeight 309
                    // and mmRvScrollY 103, (103/309)*255 = 85; at 309 or more it is clamped to
                    // 255.
                    int alpha = (int) (((double) mmRvScrollY / bannerHeight) * 255);
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    System.out.println("******alpha:" + alpha);
                    if (alpha <= 255) {
                        // For color themes, the background color is cleared at alpha 0 and
                        // restored at any other alpha.
                        if (bgColor != 0) {
                            if (alpha == 0) {
                                headerbg_image.setBackgroundColor(0);
                            } else {
                                headerbg_image.setBackgroundColor(bgColor);
                            }
                        }
                        // Image themes fade only the drawable; the other themes fade the whole
                        // view using a 0 to 1 alpha.
                        if (themeType == 1) {
                            headerbg_image.setImageAlpha(alpha);
                        } else {
                            headerbg_image.setAlpha(alpha/255f);
                        }
                       // The gradient fades inversely: alpha 85 leaves it at (255-85)/255, about
                       // 0.67.
                       top_gradient_bg.setAlpha((255-alpha)/255f);
                    }
                }
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != -1) {// 返回键的时候要区分
            return;
        }
        switch (requestCode) {
            case 4010:
                // Request code 4010 goes to parseQRCode.
                parseQRCode(data);
                break;
            case 1:
                // Request code 1 only stores the result code and intent on MyApplication; nothing
                // here acts on them.
                MyApplication.result = resultCode;
                MyApplication.intent = data;
                break;
            default:
                // Every other request code is forwarded to handleResult along with this fragment.
                handleResult(0, this, requestCode,resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
