/*
 * Holds an image URL together with a vibrant colour taken from that image; the colour is readable,
 * the URL can only be set.
 */
package com.android.jsbcmasterapp.view;

/**
 * 图片地址与从图片中取出的主色
 */
public class ColorInfo {

    private String imgUrl;
    private int vibrantColor;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getVibrantColor() {
        return vibrantColor;
    }

    public void setVibrantColor(int vibrantColor) {
        this.vibrantColor = vibrantColor;
    }
}
