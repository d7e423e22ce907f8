/*
 * Empties the activity's edit box on click, which makes MyEditText's onTextChanged refit its text
 * size.
 */
package com.melvabex.brabelix;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
	private final MainActivity activity;

	ClearTextClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editText.setText("");

	}
}
