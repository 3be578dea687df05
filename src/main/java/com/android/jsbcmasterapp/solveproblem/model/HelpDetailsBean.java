/*
 * Gson target for the question-detail response parsed in DisputeBiz.obtainHelpDetail. It holds the
 * lawyer's name and avatar, the question text and photos, progress status, the answer, ratings and
 * replies from both sides, and related report links. Gson fills fields by exact JSON key name, so
 * renaming a field breaks parsing of that value. Any key not present in the response leaves its
 * default value: null, 0 or false.
 */
package com.android.jsbcmasterapp.solveproblem.model;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class HelpDetailsBean extends BaseBean {

    public String id;

    public String lawyerAvatar;

    //律师名字
    public String lawyerName;

    //标题
    public String title;

    //问题描述
    public String content;

    //进展状态
    public int status;

    //回答结果
    public String result;

    //评价
    public int rate;

    //问题截图
    public List<String> photos ;

    //维权对象
    public String target;

    //用户名
    public String name;

    public String createTime;

    public String approvedTime;

    //返回重查理由
    public String returnReason;

    //关联报道
    public String relateReport;

    //关联链接
    public String relateLink;

    public String href;

    //律师评价
    public String lawyerReply;

    //律师评价时间
    public String lawyerReplyTime;

    //用户评价
    public String userReply;

    //用户评价时间
    public String userReplyTime;

    public boolean showLawyerReply;

    public boolean showUserReply;


    //回复时间
    public String resultTime;

    public String statusStr;
}
