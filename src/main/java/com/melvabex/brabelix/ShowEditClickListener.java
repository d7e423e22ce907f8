/*
 * Clicking the background hides the keyboard, via Tools.hideKeyBoard with the box and handle, and
 * makes the edit box visible.
 */
package com.melvabex.brabelix;

import android.view.View;

import brabelix.module.Tools;

class ShowEditClickListener implements View.OnClickListener {
	private final MainActivity activity;

	ShowEditClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Tools.hideKeyBoard(activity, activity.editText, activity.resizeHandle);
		activity.editText.setVisibility(View.VISIBLE);

	}
}
