/*
 * Shows at most the first two HydtBean items as a short preview, reusing recycled row views
 * through a tagged ViewHolder. Each bind sets the title, an optional picture, a praised marker,
 * the creation time, the view count and the praise count. Because rows are reused, every
 * visibility is set in both directions on each bind.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.HydtBean;
import com.belvaren.ttsd.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchHydtAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<HydtBean> data;
	/**
	 * Filled from the current item at the start of each getView and read only later in that same
	 * call.
	 */
	private int zan_num;

	public SearchHydtAdapter(Context context,List<HydtBean> list) {
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.data=list;
	}

	@Override
	public int getCount() {
		// Caps the count at two: a list of 5 shows 2, a list of 1 shows 1, and an empty list shows
		// nothing.
		return data.size()<=2?data.size():2;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		zan_num = data.get(position).getPraise_counts();
		// A row is inflated and its holder made only when no recycled view is offered; otherwise
		// the holder saved in the view's tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hydt_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.hydt_content.setText(data.get(position).getTitle());
		if(!TextUtils.isEmpty(data.get(position).getPicture())){
			// recycled rows may have hidden the image earlier
			holder.hydt_iv.setVisibility(View.VISIBLE);
			Picasso.with(context).load("http://api.backend.example" + data.get(position).getPicture()).into(holder.hydt_iv);
		}else{
			holder.hydt_iv.setVisibility(View.GONE);
		}
		// Only the exact string "0" hides the praised marker; any other value, null included,
		// shows it.
		if ("0".equals(data.get(position).getIs_praise())) {
			holder.hydt_iv_after_zan.setVisibility(View.GONE);
		} else {
			holder.hydt_iv_after_zan.setVisibility(View.VISIBLE);
		}
		holder.hydt_create_time.setText(DateUtils.formatDate(data.get(position).getCreate_time()));
		holder.hydt_look_num.setText(data.get(position).getView_counts());
		// The praise count is an int, and setText with an int would treat it as a resource id, so
		// it is turned into text first.
		holder.hydt_zan_num.setText(String.valueOf(zan_num));

		return convertView;
	}
	
	/**
	 * Stores one row's child-view lookups, done once when the row is inflated and then kept as the
	 * view's tag.
	 */
	private final static class ViewHolder{
		TextView hydt_content;
		ImageView hydt_iv;
		TextView hydt_create_time;
		TextView hydt_zan_num;
		ImageView hydt_iv_zan;
		ImageView hydt_iv_after_zan;
		TextView hydt_look_num;
		RelativeLayout rel_zan;
		
		public ViewHolder(View view) {
			hydt_content=(TextView) view.findViewById(R.id.hydt_content);
			hydt_iv=(ImageView) view.findViewById(R.id.hydt_iv);
			hydt_create_time=(TextView) view.findViewById(R.id.hydt_create_time);
			hydt_zan_num=(TextView) view.findViewById(R.id.hydt_zan_num);
			hydt_iv_zan=(ImageView) view.findViewById(R.id.hydt_iv_zan);
			hydt_iv_after_zan=(ImageView) view.findViewById(R.id.hydt_iv_after_zan);
			hydt_look_num=(TextView) view.findViewById(R.id.hydt_look_num);
			rel_zan=(RelativeLayout) view.findViewById(R.id.rel_zan);
			
		}
	}

}
