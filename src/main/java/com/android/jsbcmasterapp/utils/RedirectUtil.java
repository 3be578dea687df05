/*
 * Turns push payloads and channel entries into navigation targets: pushData starts a radio or TV
 * detail activity, or routes a news bean, while redirectFromNode and redirectByArticleType build
 * and configure the Fragment that should show a channel. redirectFromNode passes any channel whose
 * article type is not -1 to redirectByArticleType and otherwise decides by node type. Most
 * fragments are created by reflection from class names, either written inline or looked up by
 * article type in ModuleConfig.classNames through getFragmentByReflect. Failures are printed and
 * end in a NotFoundFragment or, in some paths, a null result.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;

import org.json.JSONObject;

public class RedirectUtil {
    /**
     * 推送消息跳转
     */
    public static void pushData(Context context, String extras) {
        // Any parse or routing exception anywhere below is caught at the end, so a malformed
        // payload just does nothing.
        JSONObject payload;
        try {
            payload = new JSONObject(extras);
            String dataJson = JsonUtils.validStringIsNull(payload, "data");
            JSONObject data;
            // An empty or absent "data" string leaves data null, so only the "nid" branch can act
            // on such a payload.
            if (!TextUtils.isEmpty(dataJson)) {
                data = new JSONObject(dataJson);
            } else {
                data = null;
            }
            // A top-level "nid" takes precedence over "data": the whole payload is read as a
            // live-program bean even when "data" is also present.
            if (payload.has("nid")) {
                JSONObject nowPlay = new JSONObject(extras);
                EPGDetailBean bean = HomBiz.gson.fromJson(nowPlay.toString(), EPGDetailBean.class);
                // A payload whose "nid" did not map to a value ends here without starting
                // anything.
                if (bean.nid == null) {
                    return;
                }
                if (bean.isRadio) {//是广播
                    Intent intent = new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioDetailActivity").putExtra("extraId", bean.extraId).putExtra("globalId_string", bean.ID).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } else {//电视
                    // Both branches add NEW_TASK, so a non-activity context (the push receiver's)
                    // can start them; only the TV branch adds CLEAR_TOP.
                    Intent intent = new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity").putExtra("channelId", bean.channelId).putExtra("globalId_string", bean.ID)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return;
                }
            } else if (data != null) {
                JsonUtils.validStringIsNull(data, "pushType");
                // The article type selects the concrete NewsListBean subclass, which then gets
                // only the three id fields copied from the push data before routing.
                NewsListBean newsListBean = (NewsListBean) TypeUtils.getBean(JsonUtils.validIntIsNull(data, "articleType")).newInstance();
                newsListBean.globalId = JsonUtils.validStringIsNull(data, "globalId");
                newsListBean.articleType = JsonUtils.validIntIsNull(data, "articleType");
                newsListBean.extraId = JsonUtils.validStringIsNull(data, "extraId");
                // The bean routes itself, using the context passed in to start whatever screen
                // fits its type.
                newsListBean.Route(context, newsListBean);
                // The slide-in animation can only be applied when the caller's context is an
                // Activity; from any other context the default transition is kept.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    //播放Activity进入动画
                    activity.overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Fragment redirectFromNode(ChannelItem channelItem) {
        Fragment fragment = null;
        // Any real article type wins over the node type; only channels marked -1 are resolved by
        // node type below.
        if (channelItem.getArticleType() != -1) {
            fragment = redirectByArticleType(channelItem);
        } else {
            switch (channelItem.getNodeType()) {
                case 1:
                case 2:
                case 3:


                    try {
                        // Node types 1, 2 and 3 share one list fragment. A failed reflective load
                        // leaves fragment null, and that null is returned to the caller.
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.ItemFragment").newInstance();
                        Bundle bundle = new Bundle();
                        // The bundle gets a fresh ChannelItem that holds only the layout fields
                        // listed here, not the caller's full item.
                        bundle.putSerializable("ChannelItem", new ChannelItem(channelItem.isHideSearch, channelItem.getNodeType(), channelItem.id, channelItem.ratio, channelItem.buttonRowCount, channelItem.buttonColumnCount, channelItem.index));
                        bundle.putBoolean("isHideSearch", channelItem.isHideSearch);
                        fragment.setArguments(bundle);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    // Node types other than 1–3 get a NotFoundFragment in place of content.
                    if (channelItem.getArticleType() == -1) {
                        fragment = new NotFoundFragment(true);
                    } else {
                        fragment = new NotFoundFragment();
                    }
                    break;
            }
        }
        return fragment;
    }

    //跳转
    public static Fragment redirectByArticleType(ChannelItem item) {

        Fragment fragment = null;
        //带过去的bundle
        Bundle bundle = new Bundle();
        // Every case starts with the full item under "ChannelItem"; case 100's non-navitems branch
        // and the default case overwrite it with a trimmed copy.
        bundle.putSerializable("ChannelItem", item);

        int articleType = item.getArticleType();
        // mNodeId comes from the article id, while globalId comes from the item's own id. Each
        // case below picks which of the two goes under which key.
        String mNodeId = String.valueOf(item.getArticleId());
        String globalId = String.valueOf(item.id);
        String extraId = item.extraId;
        String moduleName = item.moduleName;
        try {
            switch (articleType) {
                case 10://列表
                    // getFragmentByReflect never returns null, so setArguments can follow directly
                    // in every case that uses it.
                    fragment = getFragmentByReflect(10);
                    bundle.putString("id", mNodeId);
                    bundle.putBoolean("isShowTop", false);
                    fragment.setArguments(bundle);
                    break;
                case 20://嵌入式web
                    fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.activity.fragment.X5WebFragment").newInstance();
                    bundle.putString("id", mNodeId);
                    fragment.setArguments(bundle);
                    break;
                case 30://直达web
                    fragment = getFragmentByReflect(30);
                    bundle.putString("id", mNodeId);
                    fragment.setArguments(bundle);
                    break;
                case 40:
                    fragment = getFragmentByReflect(40);
                    bundle.putString("id", mNodeId);
                    fragment.setArguments(bundle);
                    break;
                case 60:
                    fragment = getFragmentByReflect(60);
                    bundle.putString("id", mNodeId);
                    fragment.setArguments(bundle);
                    break;
                case 70:
                    fragment = getFragmentByReflect(70);
                    bundle.putString("id", mNodeId);
                    fragment.setArguments(bundle);
                    break;
                case 80:
                    fragment = getFragmentByReflect(80);
                    // For type 80 the article id is sent under "globalId", not "id".
                    bundle.putString("extraId", extraId);
                    bundle.putString("globalId", mNodeId);
                    fragment.setArguments(bundle);
                    break;
                case 81:
                    fragment = getFragmentByReflect(81);
                    // Types 81 and 51 open the same kind of screen with the same keys and differ
                    // only in "type", 0 versus 1.
                    bundle.putInt("type", 0);
                    bundle.putString("id", mNodeId);
                    bundle.putString("extraId", extraId);
                    fragment.setArguments(bundle);
                    break;
                case 51:
                    fragment = getFragmentByReflect(51);
                    bundle.putInt("type", 1);
                    bundle.putString("id", mNodeId);
                    bundle.putString("extraId", extraId);
                    fragment.setArguments(bundle);
                    break;
                case 90:
                    // An article id of 0 selects the list screen; any other id opens that item's
                    // detail. For example, articleId 57 gives mNodeId "57", which is passed as
                    // "globalId" with status 0.
                    if ("0".equals(mNodeId)) {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.policy.AskPoliticsFragment").newInstance();
                        bundle.putBoolean("isShow", false);
                        bundle.putString("title", "");
                        fragment.setArguments(bundle);
                    } else {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment").newInstance();
                        bundle.putString("globalId", mNodeId);
                        bundle.putInt("status", 0);
                        fragment.setArguments(bundle);
                    }
                    break;
                case 50:
                    // Type 50 gets no arguments, so the bundle built above is discarded.
                    fragment = getFragmentByReflect(50);
                    break;
                case 120:
                    fragment = getFragmentByReflect(120);
                    bundle.putString("id", globalId);
                    bundle.putBoolean("isShowTop", false);
                    bundle.putString("title", "");
                    fragment.setArguments(bundle);
                    break;
                case 91:
                    fragment = getFragmentByReflect(91);
                    bundle.putString("id", globalId);
                    bundle.putBoolean("isShowTop", false);
                    bundle.putString("title", "");
                    fragment.setArguments(bundle);
                    break;
                case 121:
                    fragment = getFragmentByReflect(121);
                    // Type 121 swaps the naming: the article id goes under "extraId" and the item
                    // id under "globalId".
                    bundle.putString("extraId", mNodeId);
                    bundle.putString("globalId", globalId);
                    fragment.setArguments(bundle);
                    break;
                case 131:
                    fragment = getFragmentByReflect(131);
                    bundle.putString("globalId", globalId);
                    bundle.putString("id", globalId);
                    fragment.setArguments(bundle);
                    break;
                case 100:
                    // Type 100 shows a node navigation screen when the module is "navitems", and
                    // otherwise a list that always hides search.
                    if ("navitems".equals(moduleName)) {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.navitems.NodesFragment").newInstance();
                        bundle.putString("id", globalId);
                        bundle.putBoolean("isShowTopLine", false);
                        bundle.putSerializable("channelitem", item);
                        fragment.setArguments(bundle);

                    } else {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.ItemFragment").newInstance();
                        bundle.putSerializable("ChannelItem", new ChannelItem(item.getNodeType(), item.id, item.ratio, item.buttonRowCount, item.buttonColumnCount));
                        bundle.putBoolean("isHideSearch", true);

                        fragment.setArguments(bundle);

                    }
                    break;
                case 10001:
                    fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.navitems.NodesFragment").newInstance();
                    bundle.putString("id", globalId);
                    bundle.putSerializable("channelitem", item);
                    bundle.putBoolean("isShowTopLine", false);

                    fragment.setArguments(bundle);
                    break;
                default:
                    // Types without a case here are resolved through the ModuleConfig table. An
                    // unmapped type gets a NotFoundFragment with no arguments.
                    if (ModuleConfig.classNames.get(articleType) != null) {
                        fragment = (Fragment) Class.forName(ModuleConfig.classNames.get(articleType)).newInstance();
                        bundle.putString("globalId", globalId);
                        bundle.putSerializable("ChannelItem", new ChannelItem(item.isHideSearch, item.getNodeType(), item.id, item.ratio, item.buttonRowCount, item.buttonColumnCount, item.index));
                        bundle.putString("title", "");
                        bundle.putString("extraId", extraId);

                        fragment.setArguments(bundle);
                    } else {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.NotFoundFragment").newInstance();
                    }
                    break;
            }

        } catch (IllegalAccessException e) {
            // Access and instantiation failures are only logged, so the method returns null for
            // them.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Only a missing class falls back to NotFoundFragment. If that fallback also fails,
            // null is returned.
            if (fragment == null) {
                try {
                    fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.NotFoundFragment").newInstance();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return fragment;
    }

    /**
     * 根据类型进行反射获取Fragment
     */
    public static Fragment getFragmentByReflect(int articleType) {
        Fragment fragment;
        try {
            // A type with no entry in ModuleConfig.classNames makes Class.forName fail, so it ends
            // in the catch below just like a missing or non-instantiable class.
            fragment = (Fragment) Class.forName(ModuleConfig.classNames.get(articleType)).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure yields a NotFoundFragment without arguments, so this method never
            // returns null.
            fragment = new NotFoundFragment();
        }
        return fragment;
    }
}
