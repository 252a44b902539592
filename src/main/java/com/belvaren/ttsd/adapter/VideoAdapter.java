/*
 * Binds a list of VideoBean rows to an item layout with a cover image, a head image, text fields,
 * an inline VideoSuperPlayer and a "more" button. Only the row at indexPostion shows its player.
 * MyOnclick records the tapped row there and calls notifyDataSetChanged, and getView then hides
 * and closes the player in every other row. MyVideoPlayCallback sets the index back to -1 when
 * playback is closed or finishes. The "more" button fills one shared bottom dialog with share,
 * copy, report and collect actions, all bound to the tapped row's position.
 */
package com.belvaren.ttsd.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.VideoBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.ui.FullVideoActivity;
import com.belvaren.ttsd.ui.JuBaoActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.MediaHelp;
import com.belvaren.ttsd.widget.VideoSuperPlayer;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
	/**
	 * The list is kept as passed in, not copied. getCount, getItem and every click handler read it
	 * by position, so a caller that changes it must call notifyDataSetChanged.
	 */
	private List<VideoBean> data;

	/**
	 * Attached to a row's player when playback starts. It keeps that row's play button, player and
	 * bean, so closing or finishing can restore the row directly, and the switch to full screen
	 * can hand over the same video.
	 */
	class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
		ImageView mPlayBtnView;
		VideoSuperPlayer mSuperVideoPlayer;
		VideoBean info;

		public MyVideoPlayCallback(ImageView mPlayBtnView,
				VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
			this.mPlayBtnView = mPlayBtnView;
			this.info = info;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
		}

		@Override
		public void onCloseVideo() {
			closeVideo();
		}

		@Override
		public void onSwitchPageType() {
			// The full-screen activity gets the bean under "video" and the playback position
			// reached so far under "position". The context is the Activity passed to the
			// constructor, so startActivity needs no new-task flag.
			Intent intent = new Intent(new Intent(context,
					FullVideoActivity.class));
			intent.putExtra("video", info);
			intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
			context.startActivity(intent);
		}

		@Override
		public void onPlayFinish() {
			closeVideo();
		}

		/**
		 * Shared by close and finish. Resetting indexPostion to -1 makes the next getView pass
		 * treat no row as playing, while the play button and player of this row are switched back
		 * right away without waiting for a rebind.
		 */
		private void closeVideo() {
			isPlaying = false;
			indexPostion = -1;
			mSuperVideoPlayer.close();
			MediaHelp.release();
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);
		}

	}

	private Context context;
	private LayoutInflater inflater;
	private boolean isPlaying;
	private int indexPostion = -1;// 表明正在播放的视频的position
	/**
	 * A single dialog is created in the constructor and reused for every row's menu; each tap
	 * replaces its content view.
	 */
	private Dialog dialog;
	/**
	 * Loaded once and started on each newly inflated menu view.
	 */
	private Animation dialog_show;
	private ShareHelper shareHelper;

	/**
	 * An Activity is required because the Dialog needs an activity window and the handlers start
	 * activities from this context.
	 */
	public VideoAdapter(Activity context, List<VideoBean> data) {
		super();
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dialog = new Dialog(context, R.style.loading_dialog);
		dialog_show = AnimationUtils.loadAnimation(context,
				R.anim.slide_top_in);
		shareHelper = ShareHelper.getInstance(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_video_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover path is joined to the host prefix, while the head image is loaded as given.
		// When a value is empty its load is skipped and the recycled image is cleared.
		if(!TextUtils.isEmpty(data.get(position).getImg())){
			Picasso.with(context).load("http://api.video.example"+data.get(position).getImg()).into(holder.video_bac);
		}else{
			Picasso.with(context).cancelRequest(holder.video_bac);
			holder.video_bac.setImageDrawable(null);
		}
		if(!TextUtils.isEmpty(data.get(position).getHeadimg())){
			Picasso.with(context).load(data.get(position).getHeadimg()).into(holder.video_img);
		}else{
			Picasso.with(context).cancelRequest(holder.video_img);
			holder.video_img.setImageDrawable(null);
		}
		holder.video_name.setText(data.get(position).getName());
		holder.video_hospital.setText(data.get(position).getHospital());
		holder.video_content.setText(data.get(position).getContent());
		holder.total.setText("播放"+data.get(position).getTotal()+"次");
		// A new listener per bind captures this position, so a recycled play button always starts
		// the row it currently shows.
		holder.video_play.setOnClickListener(new MyOnclick(holder.video_play, holder.video, position));
		// With row 3 playing, every other row gets its player hidden and closed. Closing matters
		// because a recycled view can carry the player last used for row 3, and close() stops it
		// before the view shows another row.
		if (indexPostion == position) {
			holder.video.setVisibility(View.VISIBLE);
			holder.total.setVisibility(View.GONE);
		} else {
			holder.video.setVisibility(View.GONE);
			holder.video.close();
			holder.total.setVisibility(View.VISIBLE);
		}
		
		// The listener captures position, so every menu action below works on the row whose button
		// was tapped.
		holder.video_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh menu layout is inflated on each tap, so the listeners below are bound
				// anew and never refer to an earlier row.
				View view = LayoutInflater.from(context).inflate(
						R.layout.ill_communication_more, null);
				dialog.show();
				view.startAnimation(dialog_show);
				// The dialog is already showing here, so its window is now placed at the bottom at
				// full width before the new view is set as its content.
				android.view.WindowManager.LayoutParams params = dialog
						.getWindow().getAttributes();
				params.gravity = Gravity.BOTTOM;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes(params);

				dialog.getWindow().setContentView(view);

				RelativeLayout more_friend = (RelativeLayout) view
						.findViewById(R.id.more_friend);
				RelativeLayout more_kongtang = (RelativeLayout) view
						.findViewById(R.id.more_kongtang);
				RelativeLayout more_wechat_circle = (RelativeLayout) view
						.findViewById(R.id.more_wechat_circle);
				RelativeLayout more_wechat = (RelativeLayout) view
						.findViewById(R.id.more_wechat);
				RelativeLayout more_collection = (RelativeLayout) view
						.findViewById(R.id.more_collection);
				RelativeLayout more_copy = (RelativeLayout) view
						.findViewById(R.id.more_copy);
				RelativeLayout more_jubao = (RelativeLayout) view
						.findViewById(R.id.more_jubao);
				RelativeLayout more_cancel = (RelativeLayout) view
						.findViewById(R.id.more_cancel);

				RelativeLayout more_qzone = (RelativeLayout) view
						.findViewById(R.id.more_qzone);
				RelativeLayout more_qq = (RelativeLayout) view
						.findViewById(R.id.more_qq);
				
				more_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				more_copy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClipboardManager cm = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// The link joins the host prefix with the logged-in user id and the row's
						// video id; for user 15 and video 7 the query ends in id=15&video_id=7.
						cm.setText("http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId());
						ToastUtils.showToast("已复制到剪切板");
						dialog.dismiss();
					}
				});
				more_wechat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MediaHelp.pause();
						// Every share entry pauses playback and then calls setData with the same
						// user-and-video link as both the first and fourth argument. It also
						// passes the host-prefixed cover image, a fixed title and the row's
						// content. After that it calls initShare and dismisses the dialog. Only
						// the initShare code differs between these entries, and each entry uses
						// its own code.
						shareHelper.setData("http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(), "2", "http://api.video.example"+data.get(position)
						.getImg(), "http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(),
				 "专家讲座", data.get(position).getContent());
						shareHelper.initShare(1);
						dialog.dismiss();
						
					}
				});
				more_qzone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MediaHelp.pause();
						shareHelper.setData("http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(), "2", "http://api.video.example"+data.get(position)
								.getImg(), "http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(),
						 "专家讲座", data.get(position).getContent());
						// Same data as the other share entries; only this code differs.
						shareHelper.initShare(4);
						dialog.dismiss();
					}
				});
				more_qq.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MediaHelp.pause();
						shareHelper.setData("http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(), "2", "http://api.video.example"+data.get(position)
								.getImg(), "http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(),
						 "专家讲座", data.get(position).getContent());
						shareHelper.initShare(3);
						dialog.dismiss();
					}
				});
				more_wechat_circle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MediaHelp.pause();
						shareHelper.setData("http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(), "2", "http://api.video.example"+data.get(position)
								.getImg(), "http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(),
						 "专家讲座", data.get(position).getContent());
						shareHelper.initShare(2);
						dialog.dismiss();
						
					}
				});
				more_friend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MediaHelp.pause();
						shareHelper.setData("http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(), "2", "http://api.video.example"+data.get(position)
								.getImg(), "http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(),
						 "专家讲座", data.get(position).getContent());
						shareHelper.initShare(5);
						dialog.dismiss();
					}
				});
				more_kongtang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MediaHelp.pause();
						shareHelper.setData("http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(), "2", "http://api.video.example"+data.get(position)
								.getImg(), "http://api.video.example"+"/docapi/video/video_play?id="+LoginManager.getInstance().getUserID(context)+"&video_id="+data.get(position).getId(),
						 "专家讲座", data.get(position).getContent());
						// As in the other share entries, setData runs before initShare.
						shareHelper.initShare(6);
						dialog.dismiss();
					}
				});
				more_jubao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Playback is paused and the menu closed before leaving. The report screen
						// receives the row's doctor id under "doc_id", not the video id.
						MediaHelp.pause();
						dialog.dismiss();
						Intent jubao = new Intent(context, JuBaoActivity.class);
						jubao.putExtra("doc_id", data.get(position).getDoctor_id());
						context.startActivity(jubao);
					}
				});
				more_collection.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Connectivity is checked before the request so the loading dialog is only
						// started when a call goes out. Both response codes stop it and show the
						// server message; a failed call stops it too.
						if (NetWorkUtils.isConnected(context)) {
							LodingDialog.getInstance().startLoding(context);
							// Sends the user id, the row's video id and the same "2" that the
							// share entries pass to setData.
							Api.collection(LoginManager.getInstance().getUserID(context), data.get(position).getId(), "2", new ApiResponseHandler(context) {
								@Override
								public void onSuccess(ApiResponse response) {
									
									if(response.getCode() == 0){
										LodingDialog.getInstance().stopLoding();
										ToastUtils.showToast(response.getMessage());
									}else{
										LodingDialog.getInstance().stopLoding();
										ToastUtils.showToast(response.getMessage());
									}
								}

								@Override
								public void onException(ExceptionReason exceptionReason) {
									LodingDialog.getInstance().stopLoding();
									ToastUtils.showToast("网络不可用");
								}
							});
						} else {
							ToastUtils.showToast("网络不可用");
						}
					}
				});
			}
		});

		return convertView;
	}

	/*
	 * 点击播放按钮时在该item中显示播放器并开始播放视频
	 */
	class MyOnclick implements View.OnClickListener {
		ImageView mPlayBtnView;
		VideoSuperPlayer mSuperVideoPlayer;
		int position;

		public MyOnclick(ImageView playBtn, VideoSuperPlayer superVideoPlayer,
				int position) {
			super();
			this.position = position;
			this.mSuperVideoPlayer = superVideoPlayer;
			this.mPlayBtnView = playBtn;
		}

		@Override
		public void onClick(View v) {
			// MediaHelp.release() runs first, the same call closeVideo makes, before this row's
			// video is loaded.
			MediaHelp.release();
			// Setting the index before notifyDataSetChanged lets that rebind close the players of
			// all other visible rows while this row keeps its player visible.
			indexPostion = position;
			isPlaying = true;
			mSuperVideoPlayer.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(),
					data.get(position).getUrl(), 0, false);
			// The callback holds this row's play button, player and bean, so closing, finishing or
			// going full screen act on this video.
			mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(
					mPlayBtnView, mSuperVideoPlayer, data.get(position)));

			VideoAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's view lookups once per inflated layout. Being static, it holds no reference
	 * to the adapter.
	 */
	private static class ViewHolder {

		TextView video_name, video_hospital, video_content, total;
		ImageView video_play,video_bac,video_more;
		CircleImageView video_img;
		VideoSuperPlayer video;
		public ViewHolder(View view) {
			video = (VideoSuperPlayer) view.findViewById(R.id.video);
			video_img = (CircleImageView) view.findViewById(R.id.video_img);
			video_name = (TextView) view.findViewById(R.id.video_name);
			video_hospital = (TextView) view.findViewById(R.id.video_hospital);
			video_content = (TextView) view.findViewById(R.id.video_content);
			total = (TextView) view.findViewById(R.id.total);
			video_more = (ImageView) view.findViewById(R.id.video_more);
			video_play = (ImageView) view.findViewById(R.id.video_play);
			video_bac = (ImageView) view.findViewById(R.id.video_bac);
		}
	}
}
