/*
 * A Builder collects the URL, size, shape, cache choice, default image and target view. loadImage
 * shows the default image, then either a cached bitmap or one fetched on a shared pool. Fetched
 * bytes are decoded at a power-of-two sample size, scaled to the requested size, cached when asked
 * and posted to the main thread, where show applies the optional circular shape.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.qihoo360.accounts.config.uitls.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an avatar from its address into an ImageView (scaled down to the size asked for, round
 * if asked), showing the default image until then and when loading fails.
 */
public class QucImageLoader {

    /**
     * LruCache counts entries by default, so it holds up to 32 bitmaps keyed by URL alone; a hit
     * returns the bitmap at the size of whichever request stored it.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<>(32);
    /**
     * At most two downloads run at once, and the rest wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    private final Builder mBuilder;

    private QucImageLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadImage() {
        final Builder b = mBuilder;
        // A value of 0 (unset) leaves the view as it is.
        if (b.mDefaultImage > 0) {
            b.mImageView.setImageResource(b.mDefaultImage);
        }
        if (TextUtils.isEmpty(b.mUrl)) {
            return;
        }
        // Without the memory cache option, the cache is neither read here nor written below.
        Bitmap cached = b.mMemoryCache ? sCache.get(b.mUrl) : null;
        if (cached != null) {
            show(cached);
            return;
        }
        // Created here so the worker can post the result back to the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(b.mUrl).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    IOUtils.copy(in, out);
                    byte[] data = out.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the width and height, allocating no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = 1;
                    // Doubles the sample size while halving again still leaves both sides at or
                    // above the request. For example, 1000x800 for 150x150 goes 1, 2, 4 and stops
                    // at 4 because 1000/8 = 125 < 150, decoding about 250x200.
                    while (options.outWidth / (options.inSampleSize * 2) >= b.mReqWidth
                            && options.outHeight / (options.inSampleSize * 2) >= b.mReqHeight) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // Bytes that are not an image decode to null, and the default image then
                    // stays.
                    if (bitmap == null) {
                        return;
                    }
                    // The result is exactly the requested width and height, whatever the source's
                    // aspect ratio.
                    final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, b.mReqWidth, b.mReqHeight, true);
                    if (b.mMemoryCache) {
                        sCache.put(b.mUrl, scaled);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            show(scaled);
                        }
                    });
                } catch (Exception e) {
                    // the default image stays
                }
            }
        });
    }

    private void show(Bitmap bitmap) {
        if (mBuilder.mCircle) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mBuilder.mContext.getResources(), bitmap);
            drawable.setCircular(true);
            mBuilder.mImageView.setImageDrawable(drawable);
        } else {
            mBuilder.mImageView.setImageBitmap(bitmap);
        }
    }

    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private int mReqWidth = 150;
        private int mReqHeight = 150;
        private boolean mCircle;
        private boolean mMemoryCache;
        private int mDefaultImage;
        private ImageView mImageView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setReqWidth(int width) {
            mReqWidth = width;
            return this;
        }

        public Builder setReqHeight(int height) {
            mReqHeight = height;
            return this;
        }

        public Builder toCircleImage(boolean circle) {
            mCircle = circle;
            return this;
        }

        public Builder hasMemeoryCache(boolean cache) {
            mMemoryCache = cache;
            return this;
        }

        public Builder setDefaultImage(int resId) {
            mDefaultImage = resId;
            return this;
        }

        /**
         * Must be set before loadImage, which writes to it.
         */
        public Builder setImageView(ImageView imageView) {
            mImageView = imageView;
            return this;
        }

        public QucImageLoader create() {
            return new QucImageLoader(this);
        }
    }
}
