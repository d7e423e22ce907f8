/*
 * Handles the decline button of the appraisal dialog. It logs a "pop_appraise" analytics event
 * labelled as a rejection, then cancels the dialog.
 */
package com.melvabex.brabelix;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

class AppraiseRejectListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	AppraiseRejectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(this.activity, "pop_appraise", "拒绝");
		dialog.cancel();
	}

}
