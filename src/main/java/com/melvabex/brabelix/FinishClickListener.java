/*
 * Closes the SaveAndShare screen when the attached view is clicked, by calling finish on the
 * activity given at construction.
 */
package com.melvabex.brabelix;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SaveAndShare shareActivity;
	FinishClickListener(SaveAndShare shareActivity){
		this.shareActivity = shareActivity;
	}
	@Override
	public void onClick(View v) {
		this.shareActivity.finish();		
	}
}
