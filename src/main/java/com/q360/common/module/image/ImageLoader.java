/*
 * Loads an image URI into an ImageView with Glide, bound to the application context so the request
 * follows the application's lifecycle rather than a screen's. A null context or view does nothing.
 */
package com.q360.common.module.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    public static void loadImageWithPlaceholder(Context context, ImageView img, String uri, int defaultImd) {
        if (context == null) {
            return;
        }
        if (img == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        // An empty or null URI shows the fallback resource directly, without starting Glide.
        if (TextUtils.isEmpty(uri)) {
            img.setImageResource(defaultImd);
            return;
        }

        // Caches only the decoded resource on disk, and the placeholder shows while loading.
        Glide.with(appContext)
                .load(uri)
                .placeholder(defaultImd)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(img);
    }

    public static void loadImage(Context context, ImageView img, String uri) {
        if (context == null) {
            return;
        }
        if (img == null) {
            return;
        }

        Context appContext = context.getApplicationContext();

        // Here an empty URI leaves whatever the view already shows.
        if (TextUtils.isEmpty(uri)) {
            return;
        }


        Glide.with(appContext)
                .load(uri)
                .into(img);
    }
}
