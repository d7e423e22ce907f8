package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK, which is not served here. It sends nothing: each event
 * is logged and kept in {@link #events} as "id" or "id:value".
 */
public class MobclickAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, String value) {
		record(eventId + ":" + value);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		record(eventId + ":" + values);
	}

	/**
	 * Resume and pause only log here, where the Umeng SDK times sessions from these calls.
	 */
	public static void onResume(Context context) {
		Log.i("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}

	public static void updateOnlineConfig(Context context) {
		Log.i("MobclickAgent", "online config kept as it is");
	}

	private static synchronized void record(String event) {
		Log.i("MobclickAgent", "event " + event);
		events.add(event);
	}
}
