/*
 * Loads images with Glide, showing one default resource while an image loads and when it fails.
 */
package com.dalnoria.stuff.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 加载图片，加载中和失败时显示默认图
 */
public class GlideLoadUtils {
    /**
     * Created eagerly once and shared.
     */
    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    /**
     * The same defaultResId is used as placeholder and error image.
     */
    public void glideLoad(Context context, String url, ImageView imageView, int defaultResId) {
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId).into(imageView);
    }
}
