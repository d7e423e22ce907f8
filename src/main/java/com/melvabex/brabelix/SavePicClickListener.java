/*
 * Saves the edited picture on click. Empty input only shows a warning toast. Otherwise it
 * increments a save counter, hides editing cues and the keyboard, logs analytics, stores the typed
 * text and captures the window image.
 */
package com.melvabex.brabelix;

import android.view.View;
import android.view.Window;
import android.widget.Toast;

import brabelix.module.FileManager;
import brabelix.module.Tools;

import com.umeng.analytics.MobclickAgent;

class SavePicClickListener implements View.OnClickListener {
	final MainActivity activity;
	SavePicClickListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (this.activity.editText.getText().toString().length()==0) {
			Toast.makeText(this.activity, "输入文本为空，请输入！",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this.activity, "正在保存图片。。。",
					Toast.LENGTH_SHORT).show();
			
			// The counter is a decimal string under "appraise"/"nowTime". A missing or empty value
			// starts it at "1"; otherwise, for example, "3" becomes "4".
			String nowTime = (String) FileManager.loadShared(this.activity,
					"appraise", "nowTime");
			if (nowTime == null || "".equals(nowTime)) {
				FileManager.saveShared(this.activity, "appraise",
						"nowTime", "1");
			} else {
				FileManager.saveShared(this.activity, "appraise",
						"nowTime", (Integer.parseInt(nowTime) + 1) + "");

			}
			Window window = this.activity.getWindow();
			View dView = window.getDecorView();
			// The cursor and background are removed before the capture below, so they do not
			// appear in the saved image.
			this.activity.editText.setCursorVisible(false);
			this.activity.editText.setBackground(null);

			// 隐藏软键盘
			Tools.hideKeyBoard(this.activity, this.activity.editText,this.activity.resizeHandle );

			MobclickAgent.onEvent(this.activity, "savePic", FileManager.loadShared(
					this.activity, "fenxiang.txt", "font")
					+ "__"
					+ FileManager.loadShared(this.activity,
							"fenxiang.txt", "picName"));
			
			// The typed text is stored as "bigtext" in fenxiang.txt; ShareToWxListener later reads
			// it for its analytics event.
			FileManager.saveShared(this.activity, "fenxiang.txt","bigtext",
					this.activity.editText.getText().toString());
			// The capture uses the decor view fetched above, which is the whole window content.
			// For that reason, the cleanup steps must run first.
			Tools.GetandSaveCurrentImage(dView, this.activity, this.activity.backgroundView, this.activity.screenWidth);
		}
	}

}
