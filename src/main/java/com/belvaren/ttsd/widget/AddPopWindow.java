package com.belvaren.ttsd.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The small menu beside a note's "..." button: like (or cancel the like) and comment. The like
 * item shows the text held in the button's tag ("赞" or "取消"); a tap reports type 1 for the like
 * item and 2 for comment to the ClickCallBack.
 */
public class AddPopWindow extends PopupWindow {

    public interface ClickCallBack {
        void clicked(int type);
    }

    public AddPopWindow(Activity context, View button, final ClickCallBack callBack) {
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(Color.parseColor("#4C5156"));
        content.addView(item(context, String.valueOf(button.getTag()), 1, callBack));
        content.addView(item(context, "评论", 2, callBack));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView item(Activity context, String text, final int type, final ClickCallBack callBack) {
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.clicked(type);
            }
        });
        return view;
    }

    /**
     * Shows the menu to the left of parent, or closes it when it is already showing.
     */
    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(parent, -content.getMeasuredWidth(),
                -(parent.getHeight() + content.getMeasuredHeight()) / 2);
    }
}
