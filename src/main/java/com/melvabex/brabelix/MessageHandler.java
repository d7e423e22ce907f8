/*
 * Applies picker choices sent to MainActivity.messageHandler: what 1 sets the background through
 * Tools.setBackground, what 2 loads and applies a typeface; both store msg.obj as currentWord.
 */
package com.melvabex.brabelix;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import brabelix.module.FileManager;
import brabelix.module.Tools;

import java.io.File;
import java.util.Map;

class MessageHandler extends Handler {

	private final MainActivity activity;

	MessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// arg1 0 marks a preset background, which also resets the box to full opacity.
			if (msg.arg1 == 0) {// 给的是预设背景
				activity.backgroundType = 0;
				activity.editText.setAlpha(1);
			} else
				activity.backgroundType = 1;
			activity.currentWord = (Map<String, String>) msg.obj;
			if (activity.currentWord != null) {
				Tools.setBackground(activity.currentWord, activity.editText,
						activity.backgroundView, activity,
						activity.resizeHandle, activity.screenWidth,
						activity.backgroundType);
			}
		}
		if (msg.what == 2) {
			activity.currentWord = (Map<String, String>) msg.obj;
			Typeface typeface;

			// msg.obj must be a non-null map with a "wordUrl" entry here; an empty URL falls back
			// to sans serif.
			if (activity.currentWord.get("wordUrl").isEmpty()) {
				typeface = Typeface.SANS_SERIF;
			} else {
				String typefacePath = activity.currentWord.get("wordUrl");
				String[] strs = typefacePath.split("/");
				// 只有文件名
				typefacePath = strs[strs.length - 1];

				// The font folder on external storage is tried by file name first, e.g.
				// "a/b/c.ttf" looks for "c.ttf"; the asset fallback uses the full URL under
				// "fonts/".
				if (new File(FileManager.sdBrabeLixPath + FileManager.fontDirName + typefacePath)
						.exists()) {
					typeface = Typeface.createFromFile(FileManager.sdBrabeLixPath
							+ FileManager.fontDirName + typefacePath);
				} else {
					try {
						typeface = Typeface
								.createFromAsset(
										activity.getAssets(),
										"fonts/"
												+ activity.currentWord.get("wordUrl"));
					} catch (Exception e) {

						// If the asset cannot be loaded, a dialog is shown and the current
						// typeface stays.
						Tools.showFontsDialog(activity,
								activity.currentWord.get("wordUrl"));
						typeface = null;
					}
				}
			}
			if (typeface != null)
				activity.editText.setTypeface(typeface);

		}

	}
}
