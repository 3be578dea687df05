/*
 * Builds a BaseViewHolder from two names. It inflates the layout found by name through Res,
 * qualifies the holder class name when it has no dot, and calls the class's public (Context, View)
 * constructor by reflection.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;

import java.lang.reflect.Constructor;

/**
 * 按名字创建列表项：holder 类名（不带包名时取 core.holder 包）+ 布局名
 */
public class ViewHolderUtils {
    public static final String HOLDER_PACKAGE = "com.android.jsbcmasterapp.core.holder.";

    /**
     * 布局以 parent 为父（不附加）展开，使根布局的宽高参数生效
     */
    public BaseViewHolder initViewHolder(Context context, ViewGroup parent, String holderName, String layoutName) {
        View view;
        int layoutId = Res.getLayoutID(layoutName);
        if (parent != null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(layoutId, null);
            // 未指定父布局时给出列表项的默认宽高，避免 RecyclerView 拿到空的 LayoutParams
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A name containing a dot is used as a full class name. Otherwise a name such as
        // MainGridHolder becomes com.android.jsbcmasterapp.core.holder.MainGridHolder.
        String className = holderName.contains(".") ? holderName : HOLDER_PACKAGE + holderName;
        try {
            Class<?> clazz = Class.forName(className);
            // getConstructor finds only public constructors, so each holder class needs a public
            // constructor taking exactly Context and View.
            Constructor<?> constructor = clazz.getConstructor(Context.class, View.class);
            return (BaseViewHolder) constructor.newInstance(context, view);
        } catch (Exception e) {
            // Any failure, including a class that is not a BaseViewHolder, is logged and rethrown
            // as IllegalStateException. A bad name therefore stops the list with an exception
            // instead of returning a null holder.
            Log.e("ViewHolderUtils", "create holder failed: " + className, e);
            throw new IllegalStateException("cannot create view holder " + className, e);
        }
    }

    public BaseViewHolder initViewHolder(Context context, String holderName, String layoutName) {
        // Inflates with no parent, so the item gets the match-parent width and wrap-content height
        // set in the other overload.
        return initViewHolder(context, null, holderName, layoutName);
    }
}
