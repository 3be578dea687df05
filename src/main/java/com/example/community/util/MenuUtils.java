/*
 * Builds the tab lists for community, topic, circle and profile pages and turns a selected
 * MenuBean into its Fragment. redirectByArticleType matches each entry's articleType against
 * RECOMMEND_ID, USERPHOTO_ID or PERSONALDATA_ID, creates the fragment by reflection from PREFIX
 * plus a class name, and gives it a Bundle built from the bean. The tab builders and the redirect
 * must use the same articleType codes, so changing a constant changes which fragment a tab opens.
 */
package com.example.community.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.example.community.model.MenuBean;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuUtils {

    /**
     * Each name below is appended to this prefix, so it must name a Fragment class in that package
     * with a public no-argument constructor.
     */
    public static final String PREFIX = "com.example.community.activity.fragment.";
    public static final String RECOMMEND = "RecommendFragment";
    /**
     * These are articleType codes; code 1 serves the recommend, follow, newest, hottest and
     * publish lists, told apart by MenuBean.type.
     */
    public static final int RECOMMEND_ID = 1;
    public static final String USERPHOTO = "UserPhotoFragment";
    public static final int USERPHOTO_ID = 2;
    public static final String PERSONALDATA = "PersonalDataFragment";
    public static final int PERSONALDATA_ID = 3;


    /**
     * 一级 社区
     */
    public static List<MenuBean> getCommunityTab() {

        List<MenuBean> menuList = new ArrayList<>();
        // Both tabs use articleType 1 and id -1 and differ only in type: 1 for 推荐, 2 for 关注.
        menuList.add(new MenuBean("推荐", -1,1, 1));
        menuList.add(new MenuBean("关注", -1,1,2));
        return menuList;
    }


    /**
     * 讨论tab 公用
     */
    public static List<MenuBean> getTopicAndSocialCirleTab(int id,String topicGlobalId,boolean isCircle) {
        List<MenuBean> menuList = new ArrayList<>();
        // Both tabs set isTopic true even for circles, with isCircle passed through; type 3 is
        // newest and 4 is hottest.
        menuList.add(new MenuBean("最新", id, 1, 3,topicGlobalId,true,isCircle));
        menuList.add(new MenuBean("最热", id, 1, 4,topicGlobalId,true,isCircle));
        return menuList;
    }

    /**
     * 个人主页tab
     */
    public static List<MenuBean> getUserDetailsTab(String uid) {
        List<MenuBean> menuList = new ArrayList<>();
        // Type 5 goes to the recommend fragment like the other articleType 1 tabs, carrying this
        // uid.
        MenuBean send =new MenuBean("发布",-1, 1,5);
        send.uid = uid;
        menuList.add(send);
        MenuBean photo =new MenuBean("相册", 2);
        photo.uid = uid;
        menuList.add(photo);
        // Only title and articleType are set, so uid keeps its -1 default and gender, birthday and
        // address stay unset.
        menuList.add(new MenuBean("资料", 3));
        return menuList;
    }


    /**
     * 目前仅支持一层tab
     * <p>
     * 定位重定向
     */
    public static Fragment redirectByArticleType(MenuBean news) {
        // Stays null for any articleType other than 1, 2 or 3, so an unknown tab yields null.
        Fragment mNewsDetailFragment = null;
        int articleType = news.articleType;
        String uid = news.uid;
        switch (articleType) {
            case RECOMMEND_ID:
                //本地类型 - 推荐 - 关注 1推荐 2关注
                int id = news.id;
                int type = news.type;
                String topicGlobalId = news.topicGlobalId;
                boolean isTopic = news.isTopic ;
                mNewsDetailFragment = MenuUtils.getFragmentByReflect(RECOMMEND);
                Bundle params = new Bundle();
                params.putInt("id", id);
                params.putInt("type", type);
                params.putString("topicGlobalId", topicGlobalId);
                params.putBoolean("isTopic", isTopic);
                params.putBoolean("isCircle", news.isCircle);
                // A blank uid becomes -1, the same as MenuBean's default.
                if(StringUtils.isBlank(uid)){
                    params.putString("uid", "-1");
                }else{
                    params.putString("uid", uid);
                }
                mNewsDetailFragment.setArguments(params);
                break;
            case USERPHOTO_ID:
                mNewsDetailFragment = MenuUtils.getFragmentByReflect(USERPHOTO);
                Bundle params1 = new Bundle();
                // uid is passed as is, without the -1 substitution used for articleType 1.
                params1.putString("uid", uid);
                mNewsDetailFragment.setArguments(params1);
                break;
            case PERSONALDATA_ID:
                String  gender = news.gender;
                mNewsDetailFragment = MenuUtils.getFragmentByReflect(PERSONALDATA);
                Bundle params2 = new Bundle();
                // The three profile fields are sent together only when gender is non-blank;
                // otherwise the fragment gets an empty Bundle.
                if(!StringUtils.isBlank(gender)) {
                    params2.putString("gender",   gender);
                    params2.putString("birthday", news.birthday);
                    params2.putString("address",  news.address);
                }
                mNewsDetailFragment.setArguments(params2);
                break;
        }
        return mNewsDetailFragment;

    }


    /**
     * Loads PREFIX plus name by reflection; any exception, such as a missing class, no usable
     * no-argument constructor or a class that is not a Fragment, yields a NotFoundFragment, so a
     * returned value is never null.
     */
    public static Fragment getFragmentByReflect(String name) {
        Fragment mNewsDetailFragment = null;
        try {
            Class<?> clazz = Class.forName(PREFIX + name);
            mNewsDetailFragment = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            mNewsDetailFragment = new NotFoundFragment();
        }
        return mNewsDetailFragment;
    }

}
