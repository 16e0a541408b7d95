/*
 * Treats the internal and external cache directories as one cache. getTotalCacheSize walks both
 * recursively and formats the byte count. clearAllCache deletes everything inside both directories
 * but keeps the two roots.
 */
package com.misavel.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache directories, internal and external, as one cache the user can see and clear.
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; dirSize counts
        // that case as 0.
        long size = dirSize(context.getCacheDir()) + dirSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long dirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or for an unreadable directory, and that case
        // adds nothing to the size.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // Children are emptied first because a directory can only be deleted once it is
                // empty; a failed delete is ignored.
                child.delete();
            }
        }
    }

    /** e.g. 0 gives "0K", 1536 gives "1.50K", 5 MB gives "5.00M". */
    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        // Sizes below 1 MB are shown in K. For example, 1048576 bytes gives 1024.0 K, which falls
        // through to "1.00M".
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }
}
