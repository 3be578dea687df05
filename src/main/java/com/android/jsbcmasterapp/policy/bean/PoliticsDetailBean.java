/*
 * Plain holder for one question's detail. Every field is public and stays null or 0 until it is
 * filled, so readers must null-check the strings and lists. The flags, counts and codes are kept
 * as ints.
 */
package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;

/**
 * 问政详情（POLITICS_DETAIL），由 PolicyBiz.politicsDetail 逐项填写。
 * status 0 审核中、2 已退回、6 已办结（可评分）；isOwn 1 为自己的提问；score 为评分（0 未评）；
 * photos、progressList 在服务器给出空数组时保持 null。
 */
public class PoliticsDetailBean extends BaseBean {
    public String globalId;
    public String title;
    public String content;
    public String nickName;
    public String createTime;
    public int status;
    public int score;
    public int isShow;
    public int isOwn;
    public String categoryName;
    public int category;
    public String typeName;
    public int type;
    public int allowLike;
    public int allowComment;
    public int isLiked;
    public int likeCount;
    public int commentCount;
    public ArrayList<PhotoBean> photos;
    public ArrayList<ProgressBean> progressList;
}
