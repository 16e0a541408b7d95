package com.misavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * The app's image loading on top of Universal Image Loader. Land/Port name the picture's
 * orientation; while loading, or when the address is empty or fails, a plain grey box shows.
 */
public class ImageLoaderUtils {

    private static ImageLoaderUtils mInstance;

    private DisplayImageOptions mOptions;
    private DisplayImageOptions mNoMemoryCacheOptions;
    private DisplayImageOptions mNoCacheOptions;
    private DisplayImageOptions mIconOptions;
    private DisplayImageOptions mOriginOptions;

    public static synchronized ImageLoaderUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderUtils();
        }
        return mInstance;
    }

    private ImageLoaderUtils() {
        ColorDrawable placeholder = new ColorDrawable(Color.rgb(0xD8, 0xD8, 0xD8));
        DisplayImageOptions.Builder base = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY);
        mOptions = base.cacheInMemory(true).cacheOnDisk(true).build();
        mNoMemoryCacheOptions = base.cacheInMemory(false).cacheOnDisk(true).build();
        mNoCacheOptions = base.cacheInMemory(false).cacheOnDisk(false).build();
        // Channel logos keep their transparency and show nothing until loaded.
        mIconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        mOriginOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).build();
    }

    public void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(mOptions)
                    .diskCacheSize(50 * 1024 * 1024)
                    .build());
        }
    }

    /** url: an address, or a file's path (the avatar crop, rewritten under the same name), shown as the file is now. */
    public void display(ImageView imageView, String url) {
        if (url != null && url.startsWith("/")) {
            displayWithNoCache(imageView, "file://" + url);
        } else {
            ImageLoader.getInstance().displayImage(url, imageView, mOptions);
        }
    }

    /** A drawable of the app, e.g. the guide pages. */
    public void display(ImageView imageView, Integer resId) {
        ImageLoader.getInstance().displayImage(resId == null ? null : "drawable://" + resId, imageView, mOptions);
    }

    public void displayLand(ImageView imageView, String url) {
        display(imageView, url);
    }

    public void displayLandLarge(ImageView imageView, String url) {
        display(imageView, url);
    }

    public void displayPort(ImageView imageView, String url) {
        display(imageView, url);
    }

    public void displayPortCenter(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        display(imageView, url);
    }

    public void displayChannelIcon(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, mIconOptions);
    }

    /** Decodes again from the disk copy, for pictures that change under the same address. */
    public void displayPortWithMemorySkipped(ImageView imageView, String url) {
        removeFromMemory(url);
        display(imageView, url);
    }

    public void displayLandWithNoMemoryCache(ImageView imageView, String url) {
        removeFromMemory(url);
        ImageLoader.getInstance().displayImage(url, imageView, mNoMemoryCacheOptions);
    }

    public void displayPortWithNoMemoryCache(ImageView imageView, String url) {
        displayLandWithNoMemoryCache(imageView, url);
    }

    /** Fetches the picture anew and keeps no copy of it. */
    public void displayWithNoCache(ImageView imageView, String url) {
        removeFromMemory(url);
        if (url != null && ImageLoader.getInstance().isInited()) {
            DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
        }
        ImageLoader.getInstance().displayImage(url, imageView, mNoCacheOptions);
    }

    public void displayLandWithNoCache(ImageView imageView, String url) {
        displayWithNoCache(imageView, url);
    }

    public void displayPortWithNoCache(ImageView imageView, String url) {
        displayWithNoCache(imageView, url);
    }

    /** The splash ad, a local file rewritten under the same name, so nothing is cached. */
    public void displayAd(Context context, ImageView imageView, String path) {
        Glide.with(context).load(new File(path))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /** Loads synchronously, so not on the main thread; null on failure. */
    public Bitmap getBitmap(String url) {
        return ImageLoader.getInstance().loadImageSync(url, mOptions);
    }

    /** Like getBitmap, at the picture's own size. */
    public Bitmap getBitmapOrigin(String url) {
        return ImageLoader.getInstance().loadImageSync(url, mOriginOptions);
    }

    private void removeFromMemory(String url) {
        if (url != null && ImageLoader.getInstance().isInited()) {
            MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        }
    }
}
