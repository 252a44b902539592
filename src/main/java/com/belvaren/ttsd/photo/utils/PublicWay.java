/*
 * Static shared state: an int counter and a list of Activity objects.
 */
package com.belvaren.ttsd.photo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 0;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
