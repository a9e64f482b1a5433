/*
 * Configures Universal Image Loader's global singleton once, using getBuilder's options as its
 * defaults, and gives screens option builders they can extend. The one-argument builder starts
 * from the no-argument one, so every option set shares the memory, disk, EXIF and bitmap settings.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Sets up the image loader and the display options the screens start from.
 */
public class LoadImageUtils {

    /** Initializes the image loader once; later calls keep the first setup. */
    public static void initImageLoader(Context context) {
        // A null context skips setup silently. The isInited check keeps a second call from
        // reconfiguring the loader.
        if (context != null && !ImageLoader.getInstance().isInited()) {
            // The application context keeps the loader from holding an activity. Loader threads
            // run two steps below normal priority, LIFO order loads the newest request first, and
            // only one size of each image stays in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(getBuilder().build())
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /** Options cached in memory and on disk. */
    public static DisplayImageOptions.Builder getBuilder() {
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, so images
        // lose their transparency.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** The same, showing defaultImageResId while loading, for an empty uri and on failure. */
    public static DisplayImageOptions.Builder getBuilder(int defaultImageResId) {
        return getBuilder()
                .showImageOnLoading(defaultImageResId)
                .showImageForEmptyUri(defaultImageResId)
                .showImageOnFail(defaultImageResId);
    }
}
