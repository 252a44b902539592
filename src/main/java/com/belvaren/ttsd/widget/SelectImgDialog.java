package com.belvaren.ttsd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belvaren.ttsd.R;

/**
 * A sheet at the bottom of the screen offering the album, the camera or cancel for the head
 * picture; the caller sets the buttons' listeners (ids album, tack_picture, cancel).
 */
public class SelectImgDialog extends Dialog {

    private final TextView album;
    private final TextView tack_picture;
    private final TextView cancel;

    public SelectImgDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_select_img_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        album = (TextView) findViewById(R.id.album);
        tack_picture = (TextView) findViewById(R.id.tack_picture);
        cancel = (TextView) findViewById(R.id.cancel);
    }

    public View getAlbum() {
        return album;
    }

    public View getTack_picture() {
        return tack_picture;
    }

    public View getCancel() {
        return cancel;
    }
}
