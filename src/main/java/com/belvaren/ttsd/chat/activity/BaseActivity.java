/*
 * Shared base for chat screens: on creation it gets the notification manager and the InfoResolver
 * instance for subclasses, and registers itself with ActivityHelper and the application's activity
 * stack. On destruction it leaves that stack and releases ShareHelper state. On resume it tells
 * EMChatManager the activity is active, and subclasses call notifyNewMessage to post a status-bar
 * notice for an incoming EMMessage.
 */
package com.belvaren.ttsd.chat.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.chat.utils.CommonUtils;
import com.belvaren.ttsd.framwork.ActivityHelper;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.ui.HomeActivity;

public class BaseActivity extends FragmentActivity {
	
	private static final String TAG ="BaseActivity.class";
	/**
	 * Used both as the PendingIntent request code and as the notification id, so each new notice
	 * replaces the previous one instead of stacking.
	 */
	private static final int notifiId = 11;
	
	private ActivityHelper activityHelper;
	protected NotificationManager notificationManager;
	protected InfoResolver resolver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		activityHelper = ActivityHelper.getInstance();
		activityHelper.onCreate(this);
		resolver = InfoResolver.getInstance(this);
		TTSDApplication.getInstance().addActivity(this);//添加activity入栈管理
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

	protected void notifyNewMessage(EMMessage message) {
		//程序在前台运行时，发出通知
		if(EasyUtils.isAppRunningForeground(this)){
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(getApplicationInfo().icon);
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setAutoCancel(true);
			String ticker = CommonUtils.getMessageDigest(message, this);
	        // For text messages, bracketed tokens of two or three characters become a generic
	        // label, e.g. "hi[ok]" turns into "hi[表情]"; other message types keep the digest
	        // unchanged.
	        if(message.getType() == EMMessage.Type.TXT)
	            ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			mBuilder.setTicker( "糖天使好友: "+ticker);
			Intent pIntent = new Intent(this, HomeActivity.class);
			pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping the notice opens HomeActivity; FLAG_ONE_SHOT means this pending intent can
			// be sent only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, pIntent,PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			notificationManager.notify(notifiId, notification);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate so the application's stack no longer holds this
		// finished activity.
		TTSDApplication.getInstance().removeActivity(this);
		ShareHelper.release(this);
	}

	/**
	 * Click handler for a back view; it only finishes the screen.
	 */
	public void back(View view) {
		finish();
	}

}
