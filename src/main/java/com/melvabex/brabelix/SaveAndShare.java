/*
 * Shows the save-and-share screen with a back button and a share-to-WeChat button, and provides
 * helpers that turn a bitmap into JPEG bytes and build time-based names. Its own IWXAPI instance
 * is created in onCreate, before the share listener is attached.
 */
package com.melvabex.brabelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import brabelix.module.StringManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

public class SaveAndShare extends Activity {
	IWXAPI wxApi;
	static final int THUMB_SIZE = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saveandshare);

		Button btn_sas_back = (Button) findViewById(R.id.btn_sas_back);
		ImageButton btn_sas_bg_wx = (ImageButton) findViewById(R.id.btn_sas_bg_wx);
		wxApi = WXAPIFactory.createWXAPI(this, StringManager.wxAppId);

		btn_sas_back.setOnClickListener(new FinishClickListener(this));
		btn_sas_bg_wx.setOnClickListener(new ShareToWxListener(this));

	}

	/**
	 * Crops the top-left square whose side is the bitmap's shorter dimension, e.g. 800x600 gives
	 * 600x600, draws it unscaled into an RGB_565 copy and returns it as JPEG at quality 100.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		int width;
		int height;
		if (bmp.getHeight() > bmp.getWidth()) {
			width = bmp.getWidth();
			height = bmp.getWidth();
		} else {
			width = bmp.getHeight();
			height = bmp.getHeight();
		}

		Bitmap square = Bitmap
				.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(square);

		while (true) {
			canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width,
					height), null);
			// With needRecycle the source is recycled after drawing, so callers must not use bmp
			// afterwards.
			if (needRecycle)
				bmp.recycle();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			square.compress(Bitmap.CompressFormat.JPEG, 100,
					output);
			// The square copy is recycled here; only the encoded bytes are returned.
			square.recycle();
			byte[] bytes = output.toByteArray();
			try {
				output.close();
				return bytes;
			} catch (Exception e) {
			}
			width = bmp.getHeight();
			height = bmp.getHeight();
		}
	}

	/**
	 * Appends the current time in milliseconds to prefix, or returns the time alone for null; e.g.
	 * "img" at 1000 ms gives "img1000", and calls in the same millisecond repeat a name.
	 */
	final String makeUniqueName(String prefix) {
		if (prefix == null)
			return String.valueOf(System.currentTimeMillis());
		return prefix + System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(SaveAndShare.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(SaveAndShare.this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// 添加一个动画
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
