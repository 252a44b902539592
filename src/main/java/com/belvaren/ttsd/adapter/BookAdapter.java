/*
 * Binds each PhoneInfo to a row of the given layout and turns a tap on a row into the picker's
 * result. getView inflates the layout only when no recycled view is given, decides from the
 * previous row whether to show the letter header, fills name and number, and sets a click listener
 * that returns RESULT_OK with the number and finishes the hosting activity. The adapter does not
 * sort anything; the header rule depends on the list it is handed.
 */
package com.belvaren.ttsd.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.PhoneInfo;

import java.util.List;

/**
 * Phone contacts sorted by header letter, with the letter above the first contact of each letter.
 * Tapping a contact hands its number back to the caller as the "name" extra and closes the
 * picker.
 */
public class BookAdapter extends ArrayAdapter<PhoneInfo> {

    /**
     * Kept as an Activity rather than a plain Context because the tap handler calls setResult and
     * finish on it.
     */
    private Activity activity;
    private LayoutInflater layoutInflater;
    private int res;

    public BookAdapter(Activity activity, int resource, List<PhoneInfo> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.res = resource;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(res, parent, false);
        }
        TextView tvHeader = (TextView) convertView.findViewById(R.id.header);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView phone_number = (TextView) convertView.findViewById(R.id.phone_number);
        final PhoneInfo info = getItem(position);
        String header = info.getHeader();
        // The header shows at each change of letter: headers A, A, B give a header on rows 0 and 2
        // only. An empty or null header never shows.
        if (!TextUtils.isEmpty(header)
                && (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        } else {
            tvHeader.setVisibility(View.GONE);
        }
        tv_name.setText(info.getName());
        phone_number.setText(info.getNumber());
        // The listener is set again on every bind because info is captured per call, so a recycled
        // row returns the number of the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("name", info.getNumber()));
                activity.finish();
            }
        });
        return convertView;
    }
}
