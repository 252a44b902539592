/*
 * Static helpers that start another activity from a given one. They can pass extras or request a
 * result, and can finish the caller right after the start. Each helper does nothing when a
 * required argument is null.
 */
package com.belvaren.ttsd.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {
	
	public static void jumpTo(Activity activity, Class<? extends Activity> jump_target_activity, boolean isFinish){
		// With isFinish true, the caller finishes after startActivity, so pressing back from the
		// new screen does not return to it.
		if(activity != null && jump_target_activity != null) {
			Intent intent = new Intent(activity, jump_target_activity);
			activity.startActivity(intent);
			if(isFinish){
			activity.finish();
			}
		}
	}
	
	/**
	 * Returns true for null or a zero-length sequence; a string of spaces is not empty.
	 */
	public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || str == "";
    }
	
	public static void jumpTo(Activity activity, Class<? extends Activity> jump_target_activity, boolean isFinish, Bundle bundle){
		// Unlike the plain overload, a null bundle makes this a no-op rather than a start without
		// extras.
		if(activity != null && jump_target_activity != null && bundle != null) {
			Intent intent = new Intent(activity, jump_target_activity);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			if(isFinish){
			activity.finish();
			}
		}
	}
	
	/**
	 * requestCode goes unchanged to startActivityForResult, and the result is delivered to the
	 * caller's onActivityResult.
	 */
	public static void jumpToForResult(Activity activity, Class<? extends Activity> jump_target_activity, boolean isFinish, int requestCode){
		if(activity != null && jump_target_activity != null) {
			Intent intent = new Intent(activity, jump_target_activity);
			activity.startActivityForResult(intent, requestCode);
			if(isFinish){
			activity.finish();
			}
		}
	}
	
	public static void jumpToForResult(Activity activity, Class<? extends Activity> jump_target_activity, boolean isFinish, int requestCode, Bundle bundle){
		// Also requires a non-null bundle; without one, nothing starts.
		if(activity != null && jump_target_activity != null && bundle != null) {
			Intent intent = new Intent(activity, jump_target_activity);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
			if(isFinish){
			activity.finish();
			}
		}
	}

}
