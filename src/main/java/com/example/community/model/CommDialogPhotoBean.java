/*
 * LitePal-persisted record holding a title, URL, ids, name, sort order, timestamp, status and a
 * Unicode code point.
 */
package com.example.community.model;

import org.litepal.crud.LitePalSupport;

public class CommDialogPhotoBean extends LitePalSupport {

    public  String title;
    public  String url;
    public  String globalId;
    public  int unicode;
    public  int id;
    public  String name;
    public int orderIndex;//排序
    public long timestamp;
    public int status;


    /**
     * 把 unicode 码点转为对应的字符
     */
    public String getUnicode(){
        // Character.toChars gives one char for a code point in the basic plane and a surrogate
        // pair above it, and throws IllegalArgumentException for an invalid code point.
        return String.valueOf(Character.toChars(unicode));
    }

}
