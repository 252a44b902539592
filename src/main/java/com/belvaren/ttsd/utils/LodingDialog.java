/*
 * Shows and hides a full-width, centered loading dialog with a frame animation. One shared
 * instance, created on the first getInstance call, holds the current dialog and its animation.
 * startLoding builds, shows and starts them, and stopLoding stops and dismisses them and then
 * clears both fields.
 */
package com.belvaren.ttsd.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belvaren.ttsd.R;

public class LodingDialog{

    /**
     * Created lazily; every call after the first returns the same object, so all callers share the
     * dialog fields.
     */
    private static LodingDialog lodingDialog;
    private AnimationDrawable drawableAnim;
    private Dialog loding;

    public static LodingDialog getInstance(){
        if(lodingDialog==null){
            lodingDialog =new LodingDialog();
        }
        return lodingDialog;
    }
    /**
     * Does nothing unless a dialog is showing from startLoding. A second start before
     * stop replaces the fields, so stop dismisses only the latest dialog.
     */
    public void stopLoding(){
        if(loding==null){
            return;
        }
        drawableAnim.stop();
        loding.dismiss();
        drawableAnim = null;
        loding = null;
    }
    public void startLoding(Context context){
        loding = new Dialog(context, R.style.loading_dialog);
        View view_loding = LayoutInflater.from(context).inflate(R.layout.loding_dialog, null);
        // The window's layout parameters and content view are applied after show.
        loding.show();
        android.view.WindowManager.LayoutParams params = loding.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Spans the full window width, centered.
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        loding.getWindow().setAttributes(params);
        loding.getWindow().setContentView(view_loding);
        // Touching outside the dialog does not dismiss it.
        loding.setCanceledOnTouchOutside(false);
        ImageView img = (ImageView) view_loding.findViewById(R.id.img);
        img.setBackgroundResource(R.drawable.c);
        // The ImageView's background drawable is cast to AnimationDrawable and started; stopLoding
        // later stops this same reference.
        drawableAnim = (AnimationDrawable) img.getBackground();
        drawableAnim.start();
    }
}
