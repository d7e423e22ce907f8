/*
 * Resizes the edit box by dragging the handle: each move or release passes the raw pointer delta
 * since the last event to MainActivity.scaleET.
 */
package com.melvabex.brabelix;

import android.view.MotionEvent;
import android.view.View;

import brabelix.module.Tools;

class ScaleTouchListener implements View.OnTouchListener {
	private final MainActivity activity;

	ScaleTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int[] location = new int[2];
			activity.editText.getLocationOnScreen(location);
			// Records the box's on-screen bounds and the starting raw pointer position, from which
			// the first move's delta is measured.
			activity.editTextLeft = location[0];
			activity.editTextTop = location[1];
			activity.editTextRight = activity.editTextLeft
					+ activity.editText.getWidth();
			activity.editTextBottom = activity.editTextTop
					+ activity.editText.getHeight();
			activity.touchMoveX = (int) event.getRawX();
			activity.touchMoveY = (int) event.getRawY();
			Tools.hideKeyBoard(activity, activity.resizeHandle,
					activity.editText);
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE: {
			// Raw screen coordinates keep deltas independent of where the handle view sits while
			// the box resizes; e.g. moving from x 300 to 320 widens the box by 20 px.
			int mov = (int) event.getRawX();// 当前触点位置
			int mov_Y = (int) event.getRawY();
			activity.scaleET((int) (mov - activity.touchMoveX),
					(int) (mov_Y - activity.touchMoveY));
			activity.touchMoveX = mov;
			activity.touchMoveY = mov_Y;
			return true;
		}
		}
		return false;
	}
}
