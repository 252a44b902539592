/*
 * Builds a date dialog entirely in code: a header of cancel, title and confirm over three
 * NumberPicker wheels that share the width equally. updateDays recomputes the day wheel's upper
 * bound from the chosen year and month. It runs once at construction and again whenever either of
 * those wheels changes, so a date such as 31 February cannot be picked. Confirm closes the dialog
 * and then hands the values to the listener; cancel only closes it.
 */
package com.belvaren.ttsd.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A date picker sheet with year, month and day wheels under a title with cancel and confirm.
 * Confirming hands the date to the PriorityListener as "1985", "06", "01".
 */
public class BirthDateDialog extends Dialog {

    public interface PriorityListener {
        void refreshPriorityUI(String year, String month, String day);
    }

    /**
     * The wheels are fields because the listeners and updateDays read their values after
     * construction.
     */
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    /**
     * @param year  the year shown first, 0 for the current one
     * @param month the month (1-12) shown first, 0 for the current one
     * @param width the width of the sheet
     * @param height the screen height; the wheels take a third of it
     */
    public BirthDateDialog(Context context, final PriorityListener listener, int year, int month,
                           int width, int height, String title) {
        super(context);
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // A weight of 0 makes the buttons wrap their text, while the title's weight of 1 takes the
        // width left between them.
        TextView cancel = headerText(context, "取消", 0);
        TextView titleView = headerText(context, title, 1);
        TextView confirm = headerText(context, "确定", 0);
        header.addView(cancel);
        header.addView(titleView);
        header.addView(confirm);
        root.addView(header);

        LinearLayout wheels = new LinearLayout(context);
        // Years run from 1900 up to the current year.
        yearPicker = picker(context, wheels, 1900, thisYear, year > 0 ? year : thisYear);
        // Calendar.MONTH is zero-based, so in June it gives 5, shown as 6.
        monthPicker = picker(context, wheels, 1, 12, month > 0 ? month : now.get(Calendar.MONTH) + 1);
        // The day wheel starts at 1 with a bound of 31 until updateDays narrows it just below.
        dayPicker = picker(context, wheels, 1, 31, 1);
        // The wheels get a third of the given height, so 1920 gives 640 pixels.
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 3));
        updateDays();

        // The same listener serves the year wheel because the year decides February: 2000 gives 29
        // days and 1999 gives 28.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // %02d pads month and day, so month 6 becomes "06". The year is passed unpadded.
                listener.refreshPriorityUI(String.valueOf(yearPicker.getValue()),
                        String.format("%02d", monthPicker.getValue()),
                        String.format("%02d", dayPicker.getValue()));
            }
        });

        // The title feature must be dropped before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        // The width is set after setContentView so it applies to the shown window; the height
        // follows the content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView headerText(Context context, String text, float weight) {
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        // A weighted child needs zero width so LinearLayout hands it the space that is left.
        view.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private static NumberPicker picker(Context context, LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // opening the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return picker;
    }

    /** Limits the day wheel to the days of the chosen month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        // Clearing first drops the current time fields so only the given year, month and day
        // remain.
        month.clear();
        // The wheel's month is one-based, so wheel value 2 becomes Calendar month 1, February.
        month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // In February 2001 this gives 28. NumberPicker lowers a day of 31 to the new bound.
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
