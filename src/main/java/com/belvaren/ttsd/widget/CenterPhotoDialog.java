/*
 * Shows a title-less dialog pinned full-width to the bottom of the screen and hands its three
 * option views out through getters. Callers attach all click behavior, including dismissing on
 * cancel.
 */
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
 * A sheet at the bottom of the screen offering the camera, the album or cancel; the caller sets
 * the buttons' listeners.
 */
public class CenterPhotoDialog extends Dialog {

    private final TextView take_photo;
    private final TextView local_push;
    private final TextView cancel;

    public CenterPhotoDialog(Context context) {
        super(context);
        // This must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_center_photo_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // setLayout is applied after the content is set so the sheet spans the screen width
        // instead of the default dialog width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The lookups only find views once setContentView has inflated the layout.
        take_photo = (TextView) findViewById(R.id.take_photo);
        local_push = (TextView) findViewById(R.id.local_push);
        cancel = (TextView) findViewById(R.id.cancel);
    }

    public View getTake_photo() {
        return take_photo;
    }

    public View getLocal_push() {
        return local_push;
    }

    public View getCancel() {
        return cancel;
    }
}
