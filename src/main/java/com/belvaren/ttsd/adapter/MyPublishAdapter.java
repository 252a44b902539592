/*
 * Lists the user's own published posts, inflating a fresh row for each position and filling it
 * from a MyPublishBean, with the avatar and up to four thumbnails loaded through Picasso. Tapping
 * the row or its picture strip opens IllCommunicationDetailActivity with the post's fields as
 * extras. A long press shows one shared dialog whose delete action calls Api.deleteMyPublish. On a
 * zero result code it removes the post from the list the caller passed in and refreshes, so the
 * caller's list and this adapter stay the same object throughout.
 */
package com.belvaren.ttsd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyPublishBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.IllCommunicationDetailActivity;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPublishAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<MyPublishBean> data;
	/**
	 * Holds the four thumbnail views of the row bound most recently, rebuilt on every bind that
	 * has pictures, so it only ever refers to one row at a time.
	 */
	private ImageView[] pics;
	/**
	 * Starts empty and is replaced on each bind with pictures by the split picture string of that
	 * row.
	 */
	private List<String> imgUris;
	/**
	 * A single dialog built once with the loading_dialog style and shared by every row; each long
	 * press swaps in a newly inflated content view.
	 */
	private Dialog publish;
	
	/**
	 * The list is kept by reference, so a delete here removes the entry from the caller's list as
	 * well.
	 */
	public MyPublishAdapter(Context context,List<MyPublishBean> list){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.data=list;
		imgUris=new ArrayList<String>();
		publish = new Dialog(context,R.style.loading_dialog);
	}

	@Override
	public int getCount() {
		// Reads the live size, so after a successful delete the count drops by one before
		// notifyDataSetChanged redraws.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift down by one for every row after a deleted post.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The recycled view is ignored and a new row is inflated each time, so every view starts
		// from the layout defaults; this is why the branches below set visibility only one way.
		convertView=inflater.inflate(R.layout.ill_communication_item, null);
		ViewHolder holder=new ViewHolder(convertView);
		convertView.setTag(holder);
		// The avatar is loaded only for a non-empty img; otherwise the layout's default image
		// stays.
		if(!TextUtils.isEmpty(data.get(position).getImg())){
		Picasso.with(context).load(data.get(position).getImg()).into(holder.ill_img);
		}
		holder.ill_name.setText(data.get(position).getName());
		holder.ill_hospital.setText(data.get(position).getHospital());
		if (TextUtils.isEmpty(data.get(position).getContent())) {
			holder.ill_content.setVisibility(View.GONE);
		}else {
			holder.ill_content.setText(data.get(position).getContent());
		}
		holder.ill_create_time.setText(DateUtils.formatDate(data.get(position).getCreate_time()));
		holder.look_num.setText(data.get(position).getView_counts());
		holder.replay_num.setText(data.get(position).getCom_counts());
		// The picture strip is shown only when pic is non-empty; with no pictures it keeps
		// whatever visibility the layout gives it.
		if (!TextUtils.isEmpty(data.get(position).getPic())) {
			holder.ill_detail_pic.setVisibility(View.VISIBLE);
			pics=new ImageView[]{holder.ill_detail_iv1,holder.ill_detail_iv2,holder.ill_detail_iv3,holder.ill_detail_iv4};
			// pic holds relative paths separated by semicolons; split drops trailing empty pieces,
			// so "a.jpg;b.jpg;" gives two paths, which fill iv1 and iv2 and leave iv3 and iv4
			// untouched.
			String[] imgs=data.get(position).getPic().split(";");
			imgUris=Arrays.asList(imgs);
			// Only four image views exist, so with five or more paths just the first four are
			// loaded, each joined to the fixed server prefix.
			if(imgUris.size()>4){
				for(int i=0;i<4;i++){
					Picasso.with(context).load("http://api.backend.example"+ imgUris.get(i)).into(pics[i]);
				}
			}else{
				for(int i=0;i<imgUris.size();i++){
					Picasso.with(context).load("http://api.backend.example"+ imgUris.get(i)).into(pics[i]);
				}
			}
		}	
		// The final position is captured, so the extras are read from whatever entry sits at that
		// index when the tap happens.
		holder.lin_communication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,IllCommunicationDetailActivity.class);
				intent.putExtra("img", data.get(position).getImg());
				intent.putExtra("name", data.get(position).getName());
				intent.putExtra("hospital", data.get(position).getHospital());
				intent.putExtra("content", data.get(position).getContent());
				intent.putExtra("pic", data.get(position).getPic());
				intent.putExtra("createTime", data.get(position).getCreate_time());
				intent.putExtra("id", data.get(position).getId());
				context.startActivity(intent);
			}
		});

			// The picture strip starts the same detail screen with the same seven extras, so
			// tapping a thumbnail behaves like tapping the row.
			holder.ill_detail_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,IllCommunicationDetailActivity.class);
					intent.putExtra("img", data.get(position).getImg());
					intent.putExtra("name", data.get(position).getName());
					intent.putExtra("hospital", data.get(position).getHospital());
					intent.putExtra("content", data.get(position).getContent());
					intent.putExtra("pic", data.get(position).getPic());
					intent.putExtra("createTime", data.get(position).getCreate_time());
					intent.putExtra("id", data.get(position).getId());
					context.startActivity(intent);
				}
			});
	
			// Returning true consumes the long press, so the ordinary click is not delivered on
			// release.
			holder.lin_communication.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// A new dialog layout is inflated on each long press and set as the shared
					// dialog's content after it is shown, full width and centred; its delete view
					// gets a listener bound to this row's position.
					View dialog_view = LayoutInflater.from(context).inflate(R.layout.publish_del_dialog, null);
					publish.show();// 显示自定义对话框
					WindowManager.LayoutParams param = publish.getWindow().getAttributes(); // 对话框显示的位置
					param.gravity = Gravity.CENTER;
					param.width = WindowManager.LayoutParams.MATCH_PARENT;
					publish.getWindow().setAttributes(param);
					publish.getWindow().setContentView(dialog_view);
					TextView del_collicon = (TextView) dialog_view.findViewById(R.id.del_collicon);
					del_collicon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The loading indicator starts before the request, and both result
							// branches below stop it and dismiss the dialog.
							LodingDialog.getInstance().startLoding(context);
							Api.deleteMyPublish(LoginManager.getInstance().getUserID(context), data.get(position).getId(), new ApiResponseHandler(context) {
								@Override
								public void onSuccess(ApiResponse response) {
									// Code 0 means the server deleted the post: the entry at the
									// captured position is removed and the list redrawn. Any other
									// code leaves the list as it was and shows the server's
									// message.
									if(response.getCode()==0){
										LodingDialog.getInstance().stopLoding();
										data.remove(position);
										notifyDataSetChanged();
										publish.dismiss();
									}else {
										LodingDialog.getInstance().stopLoding();
										publish.dismiss();
										ToastUtils.showToast(response.getMessage());
									}
								}
							});
						}
					});
					return true;
				}
			});
		
		return convertView;
	}
	
	/**
	 * Looks up the thirteen child views of one inflated row, once, so getView can fill them
	 * through fields.
	 */
	private static class ViewHolder{
		CircleImageView ill_img;
		TextView ill_name;
		TextView ill_hospital;
		TextView ill_content;
		TextView ill_create_time;
		TextView look_num;
		TextView replay_num;
		LinearLayout lin_communication;
		LinearLayout ill_detail_pic;
		ImageView ill_detail_iv1;
		ImageView ill_detail_iv2;
		ImageView ill_detail_iv3;
		ImageView ill_detail_iv4;
		
		public ViewHolder(View view) {
			ill_img=(CircleImageView) view.findViewById(R.id.ill_img);
			ill_name=(TextView) view.findViewById(R.id.ill_name);
			ill_hospital=(TextView) view.findViewById(R.id.ill_hospital);
			ill_content=(TextView) view.findViewById(R.id.ill_content);
			ill_create_time=(TextView) view.findViewById(R.id.ill_create_time);
			look_num=(TextView) view.findViewById(R.id.look_num);
			replay_num=(TextView) view.findViewById(R.id.replay_num);
			lin_communication=(LinearLayout) view.findViewById(R.id.lin_communication);
			ill_detail_pic=(LinearLayout) view.findViewById(R.id.ill_detail_pic);
			ill_detail_iv1=(ImageView) view.findViewById(R.id.ill_detail_iv1);
			ill_detail_iv2=(ImageView) view.findViewById(R.id.ill_detail_iv2);
			ill_detail_iv3=(ImageView) view.findViewById(R.id.ill_detail_iv3);
			ill_detail_iv4=(ImageView) view.findViewById(R.id.ill_detail_iv4);
		}
	}
	
	

}
