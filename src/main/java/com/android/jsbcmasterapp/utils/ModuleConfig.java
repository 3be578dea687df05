/*
 * Collects static module configuration: string keys for modules, root layouts, bridged apps and
 * monitoring tools, plus lookup maps filled once in the static block. Those maps turn tab names
 * and board node types into layout resource names. moduleBean is shared static state that this
 * class reads but never assigns. checkCommunity inspects moduleBean to tell whether the configured
 * module list contains one particular module name.
 */
package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.ModuleBean;

import java.util.HashMap;
import java.util.Map;

public class ModuleConfig {
    //首页
    public static final String HOME_DEFAULT="home";
    public static final String HOME_DEMO="home_demo";
    //列表
    public static final String SECTION_LIST="sectionlist";
    //新政专栏
    public static final String SECTIONGOVERMENT="sectionlistgoverment";
    //政策库
    public static final String POLICY="policy";

    //公共服务
    public static final String PUBLIC_SERVICE="pubservices";

    //订阅
    public static final String SUBSCRIPTION="subscription";
    //我的
    public static final String USER="user";
    //视频
    public static final String LIVEHD="livehd";
    //多彩背景
    public static final String COLORBG="colorbg";
    //文章语音
    public static final String ARTICLETTS="articletts";
    //政务问问
    public static final String POLITICS="politics";
    public static final String NAVITEMS="navitems";

    public static ModuleBean moduleBean;
    public static final Map<String,String> tabsMap= new HashMap<>();
    public static final Map<String,String> nodeTypeMap=new HashMap<>();
    public static final Map<String,ModuleBean> modulesMap=new HashMap<>();
    public static final Map<Integer,String> classNames=new HashMap<>();
    public static final Map<Integer,String> modelNames=new HashMap<>();
    public static final String ROOT_SLIDEMENU ="slidemenu";
    public static final String ROOT_TAB ="tab";
    public static final String ROOT_DEMO ="demo";
    // 模型样式
    public static final String STYLE_DEFAULT = "default";
    public static final String ROOT_TABLOGOCENTER = "logocenter";
    public static final String DORAEMONKIT = "doraemonkit";
    // 桥接应用
    public static final String UNIMPAPP = "unimp";

    public static final String UMENG="umengapm";
    public static final String BONREEAPM="bonreeapm";
    public static final String TINGYUN="tingyunapm";

    static {
        // Runs once when the class loads, so both maps are filled before any code can read them;
        // for example "Home_Red" gives "homered_activity_main". Three board node types share
        // "fragment_item", while the policy type gets "fragment_ask_politics".
        tabsMap.put("Home_Red","homered_activity_main");
        tabsMap.put("livehd","lives_index_layout");
        tabsMap.put("Live_Red","livered_activity_main");
        tabsMap.put("User_Green","usergreen_activity_main");

        nodeTypeMap.put("JSBCBoardTypeList","fragment_item");
        nodeTypeMap.put("JSBCBoardTypeFlow","fragment_item");
        nodeTypeMap.put("JSBCBoardTypeGrid","fragment_item");
        nodeTypeMap.put("JSBCBoardTypePolicy","fragment_ask_politics");
    }
    /**
     * Returns false when moduleBean, its module list or that list is empty. Otherwise it scans
     * every entry without stopping early and returns true if any moduleName equals
     * "communityddf5ba". equals is called on each entry's moduleName, so every entry needs a
     * non-null name.
     */
    public static final boolean checkCommunity(){
        boolean b=false;
        if(moduleBean!=null&&moduleBean.modules!=null&&moduleBean.modules.size()!=0){

            for(int i=0;i<moduleBean.modules.size();i++){
                if(moduleBean.modules.get(i).moduleName.equals("communityddf5ba")){
                    b=true;
                }
            }
        }
        return b;
    }
}
