package com.belvaren.ttsd.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaren.ttsd.TTSDApplication;

/**
 * Short toasts. showToast uses the application context, so it can be called from any screen.
 */
public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(TTSDApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast in the middle of the screen on a dark rounded box, with the icon above the text
     * when one is given.
     */
    public static void showCustomCenter(Context context, String message, Drawable icon) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        text.setBackground(background);
        if (icon != null) {
            text.setCompoundDrawablePadding(padding / 2);
            text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
