// Stand-in for the device camera: its current preview frame is the image file that the system
// property "ttsd.camera" names. With no such file the camera sees nothing.
package com.belvaren.ttsd.ui.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class CameraManager {

    private CameraManager() {
    }

    /** The current preview frame, or null when there is none. */
    public static Bitmap getFrame() {
        String path = System.getProperty("ttsd.camera");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // read through a plain stream: decodeFile's own closing needs access the JVM host denies
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
