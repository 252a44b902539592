/*
 * Feeds a ListView with one text row per string in the given list, reusing recycled rows and
 * styling each row by comparing its position with a selection index fixed in the constructor.
 * getView sets the text and text colour itself and leaves the background to mark, which a subclass
 * can override. The selected field is never changed after construction, so showing another
 * selection needs a new adapter.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;

import java.util.List;

/**
 * Left list of the department picker: the category names, with the selected one drawn on white
 * in red and the others on grey.
 */
public class TitleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> list;
    /**
     * Position drawn as selected; any value outside 0..size-1, such as -1, leaves every row
     * unselected.
     */
    private int selected;

    public TitleAdapter(Context context, List<String> list, int selected) {
        // The list is kept by reference, so changes made to it later show only after
        // notifyDataSetChanged.
        this.list = list;
        this.selected = selected;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_department, parent, false);
        }
        // Text colour and background are set on every call, not only at inflation, because a
        // recycled row still carries the styling of the row it showed last.
        TextView tv_department = (TextView) convertView.findViewById(R.id.tv_department);
        tv_department.setText(list.get(position));
        tv_department.setTextColor(position == selected ? Color.rgb(252, 87, 65) : Color.rgb(51, 51, 51));
        mark(convertView, position == selected);
        return convertView;
    }

    /** The selected category's row is white, the others grey. */
    protected void mark(View row, boolean selected) {
        row.setBackgroundColor(selected ? Color.WHITE : Color.rgb(238, 238, 238));
    }
}
