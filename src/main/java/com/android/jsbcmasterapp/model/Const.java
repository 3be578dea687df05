/*
 * Shared constants: string keys, numeric layout type codes, layout names, storage paths, and
 * runtime permission request codes with the permission arrays they go with.
 */
package com.android.jsbcmasterapp.model;

import android.Manifest;
import android.os.Environment;

public class Const {

    public static final String SET_NOPIC = "nopic";
    public static final String SET_REMIND = "video_remind";
    public static final String START_IMAGE_INDEX = "start_image_index";
    //用于信息流的判断
    public static final int FLOWTYPE = 2;
    //用于画廊等的判断
    public static final int GRIDTYPE = 3;
    //首页列表形式的四张和单张态
    public static final int FOURTYPE = 4;
    //五张图
    public static final int FIVETYPE = 5;
    //六张图
    public static final int SIXTYPE = 6;
    //七张图
    public static final int SEVENETYPE = 7;
    //首页列表和二图类型
    public static final int LISTTYPE = 1;

    //用于命名新闻列表布局
    public static final String LIST = "JSBCBoardTypeList";

    public static final String TEXTPROGRESS = "textprogress";
    //用于命名信息流布局
    public static final String FLOW = "JSBCBoardTypeFlow";
    //用于命名画廊和六九图布局
    public static final String GRID = "JSBCBoardTypeGrid";
    //用于命名政策列表布局
    public static final String POLICY = "JSBCBoardTypePolicy";

    public static final String NAVUPDATETIME = "nav_update_time";

    /**
     * Built once, when Const is first loaded, from Environment.getExternalStorageDirectory();
     * APP_IMAGES and APP_TEMP are subfolders under it.
     */
    public static final String APP_FILE_ROOT = Environment.getExternalStorageDirectory() + "/jstvmaster";
    public static final String APP_IMAGES = APP_FILE_ROOT + "/images";
    public static final String APP_TEMP = APP_FILE_ROOT + "/temp";

    // 动态权限
    public static final int PERMESSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 101;
    /**
     * Request codes must stay distinct so that a permission result can be matched to the request
     * that caused it.
     */
    public static final int PERMESSION_REQUEST_CODE_WRITE_EXTERNAL_LOCATION = 102;
    public static final int PERMESSION_REQUEST_CODE_CAMERA = 103;
    public static final String[] PERMESSION_WRITE_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMESSION_CAMERA = new String[]{
            Manifest.permission.CAMERA};
    /**
     * Requests coarse and fine location together in one call.
     */
    public static final String[] PERMESSION_LOCATION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
}
