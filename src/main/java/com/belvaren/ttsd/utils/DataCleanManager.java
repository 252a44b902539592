/*
 * Measures and empties the app's cache. Both public methods work on the internal cache dir, and on
 * the external one only while storage reports MEDIA_MOUNTED. getFolderSize adds up file lengths
 * recursively, deleteContents empties directories depth-first, and getFormatSize turns the byte
 * total into text.
 */
package com.belvaren.ttsd.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: its internal cache dir and, when the card is mounted, its external one.
 */
public class DataCleanManager {

    /**
     * The cache's size as text, e.g. "12.5KB" or "3.2MB". "OK" when there is nothing cached.
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can still return null here; getFolderSize counts that as 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        if (size == 0) {
            return "OK";
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside the cache dirs; the dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing file counts 0, a plain file its length, and a directory the sum of its
     * children; an unreadable directory, where listFiles gives null, counts 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // A subdirectory is emptied before its delete because File.delete fails on a non-empty
        // directory; failed deletes are ignored.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Example: 12800 bytes is divided once to 12.5, giving "12.5KB". The cap keeps the index
        // on "TB" for anything larger.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Under 1024 bytes the whole count is shown with no decimal, e.g. 512 gives "512B".
        if (unit == 0) {
            return size + units[0];
        }
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
                + units[unit];
    }
}
