/*
 * Reads the bundled config.json once at startup and spreads its values into static settings
 * holders, saved preferences and the share SDK, returning a ModuleBean that holds the tab and
 * module trees. parseConfig drives everything: it sets hosts and keys, loads fonts, then calls
 * getList, which hands each array to the recursive parseJsonArray. parseJsonArray also fills
 * ModuleConfig's shared maps, and parseConfig reads modulesMap right after, so the modules list
 * must be parsed before those flags are set. A failure at any step leaves the settings written so
 * far in place and returns null.
 */
package com.android.jsbcmasterapp.biz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.ExtendBean;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.AntiTheftUtils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.torvenia.share.JSBCSharePlatform;

import io.dcloud.common.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统配置相关业务类
 */

public class SystemBiz {
    /**
     * Lazy singleton: the holder class below is loaded, and the instance created, only on the
     * first call here, with class loading making that creation happen once.
     */
    public static SystemBiz getInstance() {
        return SystemBizInstance.instance;
    }

    private static final class SystemBizInstance {
        private static final SystemBiz instance = new SystemBiz();
    }

    /**
     * Startup count copied from config.json by parseConfig; stays 0 until that method runs.
     */
    public static int AndroidStartUpCount;

    /**
     * 获取解析底部导航配置文件
     *
     * @param context
     * @return
     */
    public ModuleBean parseConfig(Context context) {
        // Any exception, including JSON parse errors from the nested helpers, lands in the catch
        // below, so callers get null rather than a partial ModuleBean.
        try {
            String jsonStr = Utils.readAssets(context, "config.json");
            JSONObject jsonObject = new JSONObject(jsonStr);
            ModuleBean config = new ModuleBean();
            String host = JsonUtils.validStringIsNull(jsonObject, "host");
            // Makes sure the host ends in a slash so paths can be appended directly, e.g. "x"
            // becomes "x/" while "x/" is kept unchanged.
            if (JsonUtils.checkStringIsNull(host) && !host.endsWith("/")) {
                Urls.SERVER = host + "/";
            } else {
                Urls.SERVER = host;
            }
            String apiHost = JsonUtils.validStringIsNull(jsonObject, "apiHost");
            if (JsonUtils.checkStringIsNull(apiHost) && !apiHost.endsWith("/")) {
                Urls.APIHOST = apiHost + "/";
            } else {
                Urls.APIHOST = apiHost;
            }
            // Called only after both SERVER and APIHOST have been assigned above.
            Urls.initUrls();
            config.appId = JsonUtils.validStringIsNull(jsonObject, "appId");
            AntiTheftUtils.appID = config.appId;
            AppSettingConfig.appID = config.appId;

            AntiTheftUtils.appSecret = JsonUtils.validStringIsNull(jsonObject, "appSecret");
            AppSettingConfig.appSecret = AntiTheftUtils.appSecret;
            AppSettingConfig.appFont =  JsonUtils.validStringIsNull(jsonObject, "appFontName");// 读取字体名称
            if(!TextUtils.isEmpty(AppSettingConfig.appFont)){// 存在字体
                JSONObject fontConfig = jsonObject.optJSONObject(AppSettingConfig.appFont);
                if(fontConfig!=null){
                    AppSettingConfig.fontNameNormal = JsonUtils.validStringIsNull(fontConfig, "fontNameNormal");
                    AppSettingConfig.fontNameBold = JsonUtils.validStringIsNull(fontConfig, "fontNameBold");
                    AppSettingConfig.fontPathNormal = JsonUtils.validStringIsNull(fontConfig, "fontPathNormal");
                    AppSettingConfig.fontPathBold = JsonUtils.validStringIsNull(fontConfig, "fontPathBold");
                }
                // Takes the text after the last dot as the file extension, e.g. "fonts/a.otf"
                // splits into ["fonts/a", "otf"] and gives ".otf"; a path with no dot leaves
                // fontNormalType untouched.
                if(!TextUtils.isEmpty(AppSettingConfig.fontPathNormal)){
                    String fontNameNormals[] = AppSettingConfig.fontPathNormal.split("\\.");
                    if(fontNameNormals.length>1)
                        AppSettingConfig.fontNormalType = "."+fontNameNormals[fontNameNormals.length -1];
                }
                if(!TextUtils.isEmpty(AppSettingConfig.fontPathBold)){
                    String fontNameBolds[] = AppSettingConfig.fontPathBold.split("\\.");
                    if(fontNameBolds.length>1)
                        AppSettingConfig.fontBoldType = "."+fontNameBolds[fontNameBolds.length-1];
                }
            }
            // Runs after every font field has been assigned, whether or not a font entry was
            // found.
            CTextView.initTypeFace(context);// 初始化字体

            // The int read from the config is widened to long to match the stored preference.
            long tabUpdateTime = JsonUtils.validIntIsNull(jsonObject, "tabUpdateTime");

            long navUpdateTimestamp = Utils.obtainLongData(context, "navUpdateTimestamp", 0);
            //第一次安装时保存版本配置文件的时间戳
            if (navUpdateTimestamp == 0) {
                Utils.saveLongData(context, "navUpdateTimestamp", tabUpdateTime);
            }
            AndroidStartUpCount=JsonUtils.validIntIsNull(jsonObject, "AndroidStartUpCount");
            Utils.saveData(context, "appId",config.appId);
            //设置配置文件中的UMeng appKey
            AppSettingConfig.UMAppKeyAndroid = JsonUtils.validStringIsNull(jsonObject, "UMAppKeyAndroid");
            AppReportUtils.preInitUMReport(context);
            AppSettingConfig.debugMode = JsonUtils.validIntIsNull(jsonObject, "debugMode");

            AppSettingConfig.mapAppkey = JsonUtils.validStringIsNull(jsonObject, "mapAppkey");
            AppSettingConfig.BonreeApmKeyAndroid = JsonUtils.validStringIsNull(jsonObject, "BonreeApmKeyAndroid");
            AppSettingConfig.BorneeApmConfigAddress = JsonUtils.validStringIsNull(jsonObject, "BorneeApmConfigAddress");

            AppSettingConfig.TingyunApmKeyAndroid = JsonUtils.validStringIsNull(jsonObject, "TingyunApmKeyAndroid");
            AppSettingConfig.TingyunApmConfigAddress = JsonUtils.validStringIsNull(jsonObject, "TingyunApmConfigAddress");

            config.imagePos = JsonUtils.validIntIsNull(jsonObject, "imagePos");
            AppSettingConfig.imagePos = config.imagePos;
            config.cellLineStyle = JsonUtils.validIntIsNull(jsonObject, "cellLineStyle");
            AppSettingConfig.cellLineStyle = config.cellLineStyle;
            // debugMode is read twice: kept as an int above and turned here into a flag that is
            // true only when the value is exactly 1.
            AppSettingConfig.DEBUGMODE = JsonUtils.validIntIsNull(jsonObject, "debugMode") == 1;

            config.bannerStyle = JsonUtils.validIntIsNull(jsonObject, "bannerStyle");
            AppSettingConfig.bannerStyle = config.bannerStyle;
            config.corner = JsonUtils.validIntIsNull(jsonObject, "corner");
            AppSettingConfig.corner = config.corner;

            //保存开放平台相关的配置文件
            Utils.saveIntData(context, "GeeTestAppId", JsonUtils.validIntIsNull(jsonObject, "GeeTestAppId"));
            Utils.saveIntData(context, "GeeTestAppKey", JsonUtils.validIntIsNull(jsonObject, "GeeTestAppKey"));
            Utils.registerPlatform(context,
                    JsonUtils.validStringIsNull(jsonObject, "sinaAppKey"),
                    JsonUtils.validStringIsNull(jsonObject, "sinaAppSecret"),
                    JsonUtils.validStringIsNull(jsonObject, "weiXinAppId"),
                    JsonUtils.validStringIsNull(jsonObject, "weiXinAppSecret"),
                    JsonUtils.validStringIsNull(jsonObject, "weiXinMiniProgramId"),
                    JsonUtils.validStringIsNull(jsonObject, "QQAppKey"),
                    JsonUtils.validStringIsNull(jsonObject, "QQAppSecret"));

            // The same app IDs passed to registerPlatform are also chained into the share SDK,
            // bound to the application context rather than the caller's context.
            JSBCSharePlatform.getInstance().
                    setContext(ReflectUtils.getApplicationContext()).
                    initWXAPPID(JsonUtils.validStringIsNull(jsonObject, "weiXinAppId")).
                    initQQAPPID(JsonUtils.validStringIsNull(jsonObject, "QQAppKey")).
                    initWeiBo(JsonUtils.validStringIsNull(jsonObject, "sinaAppKey"),
                            JsonUtils.validStringIsNull(jsonObject, "sinaAppSecret"),
                            "http://www.sina.com.cn").
                    setWXInfo(JsonUtils.validStringIsNull(jsonObject, "weiXinMiniProgramId"), JsonUtils.validStringIsNull(jsonObject, "weiXinAppSecret"));

            AppSettingConfig.root = JsonUtils.validStringIsNull(jsonObject, "root");
            config.root = AppSettingConfig.root;
            // Tabs are parsed but not registered in ModuleConfig; only the modules list and its
            // nested sub-modules fill the shared maps.
            config.tabs = getList(jsonObject, "tabs");
            config.modules = getList(jsonObject, "modules");

            // The theme entry is stored as JSON text and parsed here into its own object; invalid
            // text throws and ends the whole parse with null.
            String theme = JsonUtils.validStringIsNull(jsonObject, "theme");
            if (JsonUtils.checkStringIsNull(theme)) {
                JSONObject themeJsonObject = new JSONObject(theme);
                AppSettingConfig.tabTextColor = JsonUtils.validStringIsNull(themeJsonObject, "tabTextColor");
                AppSettingConfig.headerColor = JsonUtils.validStringIsNull(themeJsonObject, "headerColor");
                AppSettingConfig.sTextColor = JsonUtils.validStringIsNull(themeJsonObject, "sTextColor");
                AppSettingConfig.sLineColor = JsonUtils.validStringIsNull(themeJsonObject, "sLineColor");
                AppSettingConfig.sTabTextColor = JsonUtils.validStringIsNull(themeJsonObject, "sTabTextColor");
                AppSettingConfig.textColor = JsonUtils.validStringIsNull(themeJsonObject, "textColor");
                AppSettingConfig.bottomColor = JsonUtils.validStringIsNull(themeJsonObject, "bottomColor");
            }

            // Depends on getList above having already filled modulesMap from the modules array.
            AppSettingConfig.isOpenBR = ModuleConfig.modulesMap.get("bonreeapm") != null;
            AppSettingConfig.isOpenTY = ModuleConfig.modulesMap.get("tingyunapm") != null;

            AppSettingConfig.youZanClientId = JsonUtils.validStringIsNull(jsonObject, "youZanClientId");
            AppSettingConfig.youZanAppKey = JsonUtils.validStringIsNull(jsonObject, "youZanAppKey");
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the serif font from assets and, through setTypeFace, puts it in place of Typeface's
     * static MONOSPACE field; only the reflection step is inside the try, so a missing asset
     * throws out of this method.
     */
    private void setTypeface(Context context){
        Typeface typefaceNrm =  Typeface.createFromAsset(context.getAssets(), "SourceHanSerifCN-Regular.otf");
        try {
            setTypeFace(Typeface.create(typefaceNrm,Typeface.NORMAL),"MONOSPACE");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a declared static field of Typeface by name, opens access to it and overwrites it;
     * the null receiver works because the field is static.
     */
    private void setTypeFace(Typeface typeface, String fontName) throws Exception{
        Field field = Typeface.class.getDeclaredField(fontName);
        field.setAccessible(true);
        field.set(null, typeface);
    }

    /**
     * 获取配置文件信息
     *
     * @param object 父json对象
     * @param name   参数名
     * @return
     * @throws JSONException
     */
    public List<ModuleBean> getList(JSONObject object, String name) throws JSONException {
        // The array is stored as text, so it is read as a string and then parsed; text that is not
        // a JSON array throws JSONException to the caller.
        String tabJSONStr = JsonUtils.validStringIsNull(object, name);
        JSONArray jsonArray = new JSONArray(tabJSONStr);
        return parseJsonArray(jsonArray, name);
    }

    /**
     * 解析json数据
     *
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    private List<ModuleBean> parseJsonArray(JSONArray jsonArray, String key) throws JSONException {
        // Recursive: each nested subModules array is parsed with the key "subModules", which keeps
        // every child entry even if it has no name or node type.
        List<ModuleBean> modules = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject tjo = jsonArray.getJSONObject(i);
            String moduleName = JsonUtils.validStringIsNull(tjo, "moduleName");
            String nodeTypeStr = JsonUtils.validStringIsNull(tjo, "nodeType");
            int nodeType = 0;
            if (JsonUtils.checkStringIsNull(nodeTypeStr)) {
                // A non-numeric nodeType throws NumberFormatException, which is not a
                // JSONException and reaches parseConfig's catch.
                nodeType = Integer.parseInt(nodeTypeStr);
            }
            // Entries at the top level are dropped unless they have a module name or a positive
            // node type.
            if (JsonUtils.checkStringIsNull(moduleName) || nodeType > 0 || "subModules".equals(key)) {
                ModuleBean bean = new ModuleBean();
                JSONArray subModules = tjo.optJSONArray("subModules");
                // Children are parsed and registered before their parent, so if a child and its
                // parent share a name the parent's later put wins in modulesMap.
                if (subModules != null && subModules.length() != 0) {
                    bean.subModules = parseJsonArray(subModules, "subModules");
                }
                if (!TextUtils.isEmpty(moduleName)) {
                    // Splits at the first underscore: "news_2" gives name "news" and style "2",
                    // "a_b_c" gives "a" and "b_c"; without an underscore the style comes from its
                    // own key.
                    int flag = moduleName.indexOf("_");
                    if (flag != -1) {
                        bean.moduleName = moduleName.substring(0, flag);
                        bean.style = moduleName.substring(flag + 1);
                    } else {
                        bean.moduleName = moduleName;
                        bean.style = JsonUtils.validStringIsNull(tjo, "style");
                    }
                }
                bean.nodeType = nodeType;
                String extendStr = JsonUtils.validStringIsNull(tjo, "extend");
                if (JsonUtils.checkStringIsNull(extendStr)) {
                    // The extend value is JSON text; only its globalId is kept.
                    JSONObject jsonObject = new JSONObject(extendStr);
                    bean.extend = new ExtendBean().setGlobalId(JsonUtils.validStringIsNull(jsonObject, "globalId"));
                }
                // Registers by name; a duplicate name later in the file replaces the earlier bean.
                if (("modules".equals(key) || "subModules".equals(key)) && !TextUtils.isEmpty(bean.moduleName)) {
                    ModuleConfig.modulesMap.put(bean.moduleName, bean);
                }
                bean.defaultSelect = JsonUtils.validIntIsNull(tjo, "defaultSelect");
                bean.title = JsonUtils.validStringIsNull(tjo, "title");
                bean.vcClassName = JsonUtils.validStringIsNull(tjo, "vcClassName");
                bean.modelName = JsonUtils.validStringIsNull(tjo, "modelName");
                bean.articleType = JsonUtils.validIntIsNull(tjo, "articleType");
                bean.hideTitle = JsonUtils.validIntIsNull(tjo, "hideTitle") == 1;

                // Only non-zero article types are mapped; the class name is stored only when
                // non-empty, but the model name is stored even if empty, and later entries with
                // the same type overwrite earlier ones.
                if (("modules".equals(key) || "subModules".equals(key)) && bean.articleType != 0) {
                    if (!TextUtils.isEmpty(bean.vcClassName)) {
                        ModuleConfig.classNames.put(bean.articleType, bean.vcClassName);
                    }
                    ModuleConfig.modelNames.put(bean.articleType, bean.modelName);
                }
                modules.add(bean);
            }
        }
        return modules;
    }
}
