package com.tencent.mm.sdk.platformtools;

/**
 * Stand-in for the WeChat SDK's log helper, which is not served here: it hands on to Android's log.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
