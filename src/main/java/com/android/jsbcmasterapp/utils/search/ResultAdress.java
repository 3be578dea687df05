package com.android.jsbcmasterapp.utils.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 高德 Web 服务“周边搜索”的一次返回结果。
 */
public class ResultAdress implements Serializable {
    /**
     * 返回状态，"1" 成功，"0" 失败
     */
    public String status;
    /**
     * 搜索结果总数
     */
    public String count;
    /**
     * 状态说明，成功时为 "OK"
     */
    public String info;
    /**
     * 兴趣点列表；没有结果时为 null
     */
    public ArrayList<Pois> pois;
}
