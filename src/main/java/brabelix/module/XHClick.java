/*
 * Static fields only, shared by the whole process; the Handler is bound to the main looper, so
 * runnables posted to it run on the UI thread.
 */
package brabelix.module;

import android.os.Handler;
import android.os.Looper;

/**
 * 统计上报的路径与定时器
 */
public class XHClick {
	public static String statPath = "";
	public static String path = "";
	public static Handler statHandler = new Handler(Looper.getMainLooper());
	public static Runnable statRunnable = new CookieRefreshTask();
}
