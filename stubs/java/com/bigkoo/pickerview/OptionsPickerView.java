// Stand-in for the Android-PickerView library (com.bigkoo, not served from Maven Central): a
// dialog with up to three linked option columns and cancel/confirm buttons. On confirm the
// listener set at that moment gets the picked index of each column.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns are platform NumberPicker views inside an android.app.Dialog, unlike the library,
 * whose picker draws its own wheel views, so look, scrolling and any wheel settings the library
 * offers are not imitated here.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final NumberPicker column1;
    private final NumberPicker column2;
    private final NumberPicker column3;
    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        column1 = newColumn(context);
        column2 = newColumn(context);
        column3 = newColumn(context);

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.addView(column1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(column2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(column3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(column1.getValue(), column2.getValue(), column3.getValue());
                }
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(columns);
        dialog.setContentView(root);

        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillColumn2(newVal);
                    fillColumn3(newVal, column2.getValue());
                }
            }
        });
        column2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillColumn3(column1.getValue(), newVal);
                }
            }
        });
    }

    /**
     * Sets the options. With linkage the second column lists options2Items.get(first pick) and the
     * third options3Items.get(first pick).get(second pick); without it the columns show the first
     * list of each. A null list leaves its column out.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        fill(column1, options1Items);
        fillColumn2(0);
        fillColumn3(0, 0);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private void fillColumn2(int pick1) {
        fill(column2, options2Items == null ? null : options2Items.get(linkage ? pick1 : 0));
    }

    private void fillColumn3(int pick1, int pick2) {
        fill(column3, options3Items == null ? null
                : options3Items.get(linkage ? pick1 : 0).get(linkage ? pick2 : 0));
    }

    private static NumberPicker newColumn(Context context) {
        NumberPicker column = new NumberPicker(context);
        column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        column.setWrapSelectorWheel(false);
        return column;
    }

    /** Shows items in the column, first one picked; an empty or missing list hides the column. */
    private static void fill(NumberPicker column, List<?> items) {
        if (items == null || items.isEmpty()) {
            column.setVisibility(View.GONE);
            column.setDisplayedValues(null);
            column.setMinValue(0);
            column.setMaxValue(0);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        column.setVisibility(View.VISIBLE);
        // The old labels must go before the range shrinks, or NumberPicker rejects the range.
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(labels.length - 1);
        column.setDisplayedValues(labels);
        column.setValue(0);
    }
}
