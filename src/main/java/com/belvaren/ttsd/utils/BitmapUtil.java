package com.belvaren.ttsd.utils;

import android.graphics.Bitmap;

import com.belvaren.ttsd.TTSDApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes the bitmap as a JPEG (quality 80) into the app's cache dir under the given name,
     * replacing any earlier file of that name, for upload. Returns null if it cannot be written.
     */
    public static File saveBitmap2filez(Bitmap bitmap, String name) {
        File file = new File(TTSDApplication.getInstance().getCacheDir(), name);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
