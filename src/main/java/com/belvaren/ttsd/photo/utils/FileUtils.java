package com.belvaren.ttsd.photo.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.belvaren.ttsd.presenter.Presenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Writes bm as a JPEG named picName + ".JPEG" into the app's camera folder
     * (Presenter.CAMERA_PATH), creating the folder when needed. A failed write is only logged.
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        File dir = new File(Presenter.CAMERA_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, picName + ".JPEG");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + f, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + f, e);
                }
            }
        }
    }

    /**
     * Scales bitmap to newWidth x newHeight.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }
}
