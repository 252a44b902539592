/*
 * Draws the 27 index letters in equal-height rows down the view. A touch down or move maps the y
 * position to a row, highlights it and scrolls the list passed to setListView. Up or cancel clears
 * the highlight. Scrolling does nothing until setListView has been given a list with an adapter
 * whose items are PhoneInfo.
 */
package com.belvaren.ttsd.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvaren.ttsd.bean.PhoneInfo;

/**
 * The letter index beside the phone contact list. Touching or sliding over a letter scrolls the
 * list to the first contact whose header starts with it. The letters follow the list's order,
 * where "#" comes before "A".
 */
public class SliderBarUtils extends View {

    private static final String[] SECTIONS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint paint;
    private ListView listView;
    /**
     * -1 means no letter is highlighted; otherwise this is an index into SECTIONS.
     */
    private int touched = -1;

    public SliderBarUtils(Context context) {
        super(context);
        init();
    }

    public SliderBarUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp is converted with scaledDensity, so the letters follow the user's font size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = (float) getHeight() / SECTIONS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < SECTIONS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#3788ed") : Color.parseColor("#888888"));
            // The baseline sits at the bottom of row i minus half the space the text leaves free.
            // Example: rows of 40px and text of 30px put the baseline at 40*(i+1) - 5.
            canvas.drawText(SECTIONS[i], x, height * (i + 1) - (height - paint.getTextSize()) / 2,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: with a height of 540 and y = 45, 45/540*27 = 2.25, which truncates to
                // 2, "B". A drag can leave the view, so the index is clamped.
                int index = (int) (event.getY() / getHeight() * SECTIONS.length);
                if (index < 0) {
                    index = 0;
                } else if (index >= SECTIONS.length) {
                    index = SECTIONS.length - 1;
                }
                // The list scrolls only when the letter changes, so small moves within one row do
                // not select it again.
                if (index != touched) {
                    touched = index;
                    scrollTo(SECTIONS[index]);
                    invalidate();
                }
                // Returning true on DOWN keeps the MOVE and UP events of the gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(String section) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // The first matching header wins. If no header starts with the letter, the list stays
        // where it is; an empty header never matches.
        for (int i = 0; i < adapter.getCount(); i++) {
            PhoneInfo info = (PhoneInfo) adapter.getItem(i);
            // The cast requires every adapter item to be a PhoneInfo with a non-null header.
            if (info.getHeader().toUpperCase().startsWith(section)) {
                listView.setSelection(i);
                return;
            }
        }
    }
}
