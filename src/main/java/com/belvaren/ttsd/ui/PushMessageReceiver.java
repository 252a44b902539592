package com.belvaren.ttsd.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.framwork.ActivityHelper;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.fragment.FindFragment;
import com.belvaren.ttsd.ui.fragment.MessageFragment;

/**
 * Receives the notices the push service delivers to this phone, while "isPushMessage" is "true":
 * a friend request, a like or comment on my note (with a notification that opens
 * PushKTBJActivity), a friend's new note, a patient's new consultation. Each stores the count (and
 * the note id) it carries for the badges, and the open home tabs redraw them.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	private static final int notifiId = 12;

	@Override
	public void onReceive(Context context, Intent intent) {
		LoginManager manager = LoginManager.getInstance();
		if (!"true".equals(manager.getString(context, "isPushMessage"))) {
			return;
		}
		String kind = intent.getStringExtra("kind");
		String num = intent.getStringExtra("num");
		if ("add_friend".equals(kind)) {
			manager.setString(context, "new_friend_num", num);
		} else if ("note".equals(kind)) {
			manager.setString(context, "dynamic_num", num);
			manager.setString(context, "note_id", intent.getStringExtra("note_id"));
			notifyNote(context);
		} else if ("friend_all".equals(kind)) {
			manager.setString(context, "dynamic_num_all", num);
		} else if ("consultation".equals(kind)) {
			manager.setString(context, "patient_consultation_num", num);
		}
		Activity top = ActivityHelper.getInstance().getActivity();
		if (top instanceof HomeActivity) {
			for (Fragment fragment : ((HomeActivity) top).getSupportFragmentManager().getFragments()) {
				if (fragment instanceof MessageFragment) {
					((MessageFragment) fragment).refsh();
				} else if (fragment instanceof FindFragment) {
					((FindFragment) fragment).refesh();
				}
			}
		}
	}

	private void notifyNote(Context context) {
		Intent pIntent = new Intent(context, PushKTBJActivity.class);
		pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.mipmap.tts_logo);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle("控糖笔记");
		mBuilder.setContentText("你的笔记有新的赞或评论");
		mBuilder.setContentIntent(PendingIntent.getActivity(context, notifiId, pIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifiId, mBuilder.build());
	}
}
