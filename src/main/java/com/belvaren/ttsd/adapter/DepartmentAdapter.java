/*
 * Supplies a fixed list of hospital department names to a list or spinner, one text row per name,
 * with no data passed in from outside.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;

public class DepartmentAdapter<T> extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    //定义科室
    private String[] items = new String[]{"内科", "外科", "妇科", "男科", "儿科", "肿瘤科", "皮肤性病科", "中医科", "传染科", "精神心理科", "整形美容科", "营养科", "全科医生"};

    public DepartmentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Always 13, the length of the built-in department array.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, and the name comes
        // straight from the array by position.
        View view = inflater.inflate(R.layout.adapter_department,null);

        TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
        tv_department.setText(items[position]);
        return view;
    }
}
