package me.nereo.multi_image_selector.bean;

/**
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector.bean.Image, the app's fork):
 * one picked image or video.
 */
public class Image {
    public String path;
    public long size;
    /** video length in ms (0 for images) */
    public long duration;
    public int width;
    public int height;
    /** cover image of a video */
    public String videoImg;
}
