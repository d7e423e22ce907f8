/*
 * Shows a short toast when a context and message are given; a null context or a null message makes
 * the call do nothing.
 */
package brabelix.module;

import android.content.Context;
import android.widget.Toast;

/**
 * 公共方法
 */
public class AppCommon {
	/**
	 * 显示Toast信息
	 * 
	 * @param context
	 * @param str
	 */
	public static void showToast(Context context, String str) {
		if (context != null && str != "" && str != null) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}

}
