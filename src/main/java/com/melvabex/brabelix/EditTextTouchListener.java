/*
 * Lets the user drag the edit box around the screenshot area and tells taps from drags: a tap
 * opens the keyboard, anything else closes it. It shares touchDownX/Y, touchMoveX/Y and clickable
 * with MainActivity, where ScaleTouchListener also writes touchMoveX/Y.
 */
package com.melvabex.brabelix;

import android.view.MotionEvent;
import android.view.View;

import brabelix.module.Tools;

import com.umeng.analytics.MobclickAgent;

class EditTextTouchListener implements View.OnTouchListener {
	private final MainActivity activity;

	EditTextTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down coordinates are relative to the box and stay fixed for the whole drag.
			activity.touchDownX = event.getX();
			activity.touchDownY = event.getY();
			Tools.hideKeyBoard(activity, activity.resizeHandle,
					activity.editText);
			return true;

		case MotionEvent.ACTION_UP:
			// 点击时弹出输入法，否则收起
			if (Math.abs(event.getX() - activity.touchDownX) < 2
					&& !activity.clickable) {
				MobclickAgent.onEvent(activity, "clickText");
				Tools.showKeyBoard(activity, activity.editText,
						activity.resizeHandle);
			} else {
				activity.clickable = false;
				Tools.hideKeyBoard(activity, activity.editText,
						activity.resizeHandle);
			}
			return true;

		case MotionEvent.ACTION_MOVE: {

			activity.touchMoveX = event.getX();
			activity.touchMoveY = event.getY();
			// Because event coordinates are relative to the box, adding the offset from the down
			// point to its current position keeps the grabbed point under the finger.
			float thisX = activity.editText.getX()
					+ (activity.touchMoveX - activity.touchDownX);
			float thisY = activity.editText.getY()
					+ (activity.touchMoveY - activity.touchDownY);
			// Horizontally the box may overhang each side of screenshotLayout by dp_20.
			if (thisX < -activity.getResources().getDimensionPixelSize(R.dimen.dp_20)) { // 左边越界
				activity.editText.setX(-activity.getResources().getDimensionPixelSize(R.dimen.dp_20));
			} else if (thisX + activity.editText.getWidth() > activity.screenshotLayout
					.getWidth()
					+ activity.getResources().getDimensionPixelSize(R.dimen.dp_20)) { // 右边越界
				activity.editText.setX(activity.screenshotLayout.getWidth()
						+ activity.getResources().getDimensionPixelSize(R.dimen.dp_20)
						- activity.editText.getWidth());
			} else {
				activity.editText.setX(thisX);
			}

			// Vertically the box may overhang the background's top and its bottom (less padding)
			// by half its height; e.g. background y 100, height 600, no padding and box height 80
			// allow y from 60 to 660.
			if (thisY < activity.backgroundView.getY()
					- activity.editText.getHeight() / 2) { // 上边越界
				activity.editText
						.setY(activity.backgroundView.getY()
								- activity.editText.getHeight() / 2);
			} else if (thisY + activity.editText.getHeight() > activity.backgroundView
					.getY()
					+ activity.backgroundView.getHeight()
					- activity.backgroundView.getPaddingBottom()
					+ activity.editText.getHeight() / 2) { // 下边越界
				activity.editText
						.setY(activity.backgroundView.getY()
								+ activity.backgroundView.getHeight()
								- activity.backgroundView.getPaddingBottom()
								- activity.editText.getHeight()
								+ activity.editText.getHeight() / 2);
			} else {
				activity.editText.setY(thisY);
			}
			Tools.changeShenSuo(activity.editText, activity.resizeHandle,
					activity);
			if (Math.abs(event.getY() - activity.touchDownY) < 2) {// 若纵向移动距离少于两个像素点，则认为是点击
				activity.clickable = false;
			} else {
				activity.clickable = true;
			}
			return true;
		}

		}
		return false;
	}
}
