package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item layout. Subclasses bind a row in convert; rows are recycled through
 * ViewHolder. The list handed in is kept and changed in place by append; null starts empty.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas == null ? new ArrayList<T>() : mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Adds the items at the end; with clear true the old items are dropped first (a refresh).
     * A null list adds nothing. The caller still calls notifyDataSetChanged.
     */
    public void append(List<T> datas, boolean clear) {
        if (clear) {
            mDatas.clear();
        }
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(helper, getItem(position), position);
        return helper.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
