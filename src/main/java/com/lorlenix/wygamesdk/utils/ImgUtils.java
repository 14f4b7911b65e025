/*
 * Loads a remote image into an ImageView through Glide. A null or empty url returns without
 * touching the view, so any earlier image stays.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide，用 Application 的 Context）。
 */
public class ImgUtils {

    public static void glideLoadImgUrl(String url, ImageView iv) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(Utils.getContext()).load(url).into(iv);
    }
}
