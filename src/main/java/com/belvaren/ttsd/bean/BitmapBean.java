package com.belvaren.ttsd.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One picked certificate photo: path is the upload field it goes under ("work", "practice" or
 * "qualification"), photo the preview and file the saved copy that is uploaded.
 */
public class BitmapBean {

    private String path;
    private Bitmap photo;
    private File file;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
