/*
 * Keeps the tab highlight in step with the ViewPager. Only page selection is handled: the new page
 * index goes to MainActivity.setSelector. Both scroll callbacks are left empty.
 */
package com.melvabex.brabelix;

import android.support.v4.view.ViewPager;

/*
* 该类用于监听当页面变化时，改变选中选项卡
*/
class SelectorPageListener implements ViewPager.OnPageChangeListener {

	final MainActivity activity;
	
	SelectorPageListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		this.activity.setSelector(position);
	}

}
