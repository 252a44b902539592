/*
 * Wraps a single Bitmap reference; it is null until setBitmap is called.
 */
package com.belvaren.ttsd.photo.utils;

import android.graphics.Bitmap;

/**
 * One picked or captured photo.
 */
public class ImageItem {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
