/*
 * Holds one point of interest from a nearby-search result as plain public string fields, plus its
 * photos. The class and its nested Photo items are Serializable.
 */
package com.android.jsbcmasterapp.utils.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 高德 Web 服务“周边搜索”返回的一个兴趣点（pois 数组的一项），字段名与接口返回的 JSON 键相同。
 */
public class Pois implements Serializable {

    public String id;
    public String parent;
    public String childtype;
    public String name;
    public String type;
    public String typecode;
    public String address;
    /**
     * 经纬度，格式 "经度,纬度"
     */
    public String location;
    public String tel;
    /**
     * 离中心点的距离，单位米
     */
    public String distance;
    /**
     * 省份名
     */
    public String pname;
    public String cityname;
    /**
     * 区县名
     */
    public String adname;
    public String shopinfo;
    public ArrayList<Photo> photos;

    /**
     * 新建一个属于该兴趣点的图片项（由调用方填好后放进 photos）
     */
    public Photo getNewPhoto() {
        // Returns a detached Photo; the caller must add it to photos, which starts as null and
        // must be created first.
        return new Photo();
    }

    /**
     * 兴趣点图片
     */
    public static class Photo implements Serializable {
        public String title;
        public String url;
    }
}
