package me.nereo.multi_image_selector.adapter;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.Image;

/**
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector.adapter.ImageGridAdapter, the
 * app's fork). Only its static list of the images picked in the last selection is used.
 */
public class ImageGridAdapter {
    public static ArrayList<Image> mSelectedImages = new ArrayList<>();
}
