/*
 * Forwards clicks on a tab view to MainActivity.setSelector, passing the clicked view's id as the
 * selection.
 */
package com.melvabex.brabelix;

import android.view.View;

/*
 * 该类用于监听选项卡的点击
 */
class SelectorClickListener implements View.OnClickListener {

	final MainActivity activity;
	SelectorClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setSelector(v.getId());
	}

}
