package com.example.community.model;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 用户信息
 */

public class UserInfoBean extends NewsListBean {

    /**
     * followed is 1 when already followed; ints default to 0 when absent.
     */
    public String userName;
    public String userAvatar;
    public String userId;
    public int followed;//1已关注
    public int fanCount;//粉丝
    public int followCount;//关注
    public String userTitle;//头衔
    public String gender;//性别
    public String address;//地址
    public String birthday;//生日
    public int isV; //1:v標簽
    public String userLevel;//用戶等級
    public String userLevelName;//用戶等級名稱

}
