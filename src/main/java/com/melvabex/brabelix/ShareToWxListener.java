/*
 * Shares the saved image to WeChat Moments on click. It decodes the file named by the launching
 * intent's "path" extra and wraps it, with a scaled thumbnail, in a send request. It then sends
 * the request through the activity's wxApi, logs two analytics events and closes the screen.
 */
package com.melvabex.brabelix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import brabelix.module.FileManager;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

class ShareToWxListener implements View.OnClickListener {
	final  SaveAndShare shareActivity ;
	
	ShareToWxListener(SaveAndShare shareActivity) {
		this.shareActivity = shareActivity;
	}

	@Override
	public void onClick(View v) {
		Bitmap bitmap = BitmapFactory.decodeFile(this.shareActivity.getIntent().getStringExtra("path"));

		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The THUMB_SIZE-square thumbnail is made before the full bitmap is recycled, because a
		// recycled bitmap cannot be scaled.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, SaveAndShare.THUMB_SIZE,
				SaveAndShare.THUMB_SIZE, true);
		bitmap.recycle();
		msg.thumbData = SaveAndShare
				.bmpToByteArray(thumbBmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is a unique name with the prefix "img", built by makeUniqueName.
		req.transaction = this.shareActivity.makeUniqueName("img");
		req.message = msg;
		// WXSceneTimeline posts to the Moments feed rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		this.shareActivity.wxApi.sendReq(req);
		MobclickAgent.onEvent(this.shareActivity, "shareToWX",
				FileManager.loadShared(this.shareActivity,
						"fenxiang.txt", "font")
						+ "__"
						+ FileManager.loadShared(this.shareActivity,
								"fenxiang.txt", "picName"));
		// "bigtext" holds the text that SavePicClickListener stored before it captured the image.
		MobclickAgent
				.onEvent(this.shareActivity, "bigText", (String) FileManager
						.loadShared(this.shareActivity, "fenxiang.txt",
								"bigtext"));
		this.shareActivity.finish();
	}
}
