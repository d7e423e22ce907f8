/*
 * Handles the positive button of the rating dialog: logs a "pop_appraise" analytics event, closes
 * the dialog and opens the store details page for this app's own package.
 */
package com.melvabex.brabelix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

class AppraiseClickListener implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	AppraiseClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(activity, "pop_appraise", "成功");
		dialog.cancel();
		Uri market = Uri.parse("market://details?id="
				+ activity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, market);
		// The store page is launched as a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);

	}
}
