/*
 * Robolectric tests of saving the edited picture and sharing it to WeChat's timeline, each after
 * an offline launch. save presses the save button with text present. That shows a toast, raises
 * the appraise count and, within two seconds of looper time, starts SaveAndShare with the saved
 * file's path. The share tests then inspect what WXAPIFactory.sent and MobclickAgent.events
 * recorded.
 */
package com.melvabex.brabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import brabelix.module.FileManager;

/** Save the picture from the editor, then share it to WeChat's timeline. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
	private static File cameraFolder() {
		// The folder under external storage where the saved picture is expected.
		return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
	}

	@Test
	public void emptyTextIsNotSaved() throws Exception {
		// Storage is mounted, so only the empty text can stop the save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppLaunch.launch(false).get();

		main.findViewById(R.id.btn_save_bw_title).performClick();

		assertEquals("输入文本为空，请输入！", ShadowToast.getTextOfLatestToast());
		// The appraise count stays empty, so an empty text does not count as a save.
		assertEquals("", FileManager.loadShared(main, "appraise", "nowTime"));
		// No picture was written: the Camera folder is missing or empty.
		assertTrue(!cameraFolder().exists() || cameraFolder().list().length == 0);
	}

	@Test
	public void withoutExternalStorageNothingIsSavedOrShared() throws Exception {
		MainActivity main = AppLaunch.launch(false).get(); // Robolectric's storage starts removed
		main.editText.setText("大字报");
		main.findViewById(R.id.btn_save_bw_title).performClick();
		// Two seconds of looper time is long enough for a save to start SaveAndShare, as save()
		// shows; with storage removed, nothing is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Saves "大字报" on the first background and returns the intent that opens SaveAndShare. */
	private static Intent save(MainActivity main) {
		// Count 4 before saving; one save raises it to 5.
		FileManager.saveShared(main, "appraise", "nowTime", "4");
		main.editText.setText("大字报");
		main.findViewById(R.id.btn_save_bw_title).performClick();
		assertEquals("正在保存图片。。。", ShadowToast.getTextOfLatestToast());
		assertEquals("5", FileManager.loadShared(main, "appraise", "nowTime"));
		// SaveAndShare is started from delayed main-thread work, so the clock is moved two seconds
		// before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void savedPictureIsTheMarkedSquareAndOpensShareScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppLaunch.launch(false).get();

		Intent share = save(main);

		File[] saved = cameraFolder().listFiles();
		// Exactly one file is saved, and its absolute path is passed to SaveAndShare in the path
		// extra.
		assertEquals(1, saved.length);
		assertEquals(SaveAndShare.class.getName(), share.getComponent().getClassName());
		assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("path"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The picture is the 320 by 320 background square.
		assertEquals(320, picture.getWidth());
		assertEquals(320, picture.getHeight());
		assertEquals(0xFFFFFFFF, picture.getPixel(5, 5)); // the white background
		int mark = picture.getPixel(305, 300); // the corner mark's red, through RGB_565
		// Each channel gets a tolerance of 8, because RGB_565 keeps only 5 or 6 bits per channel.
		assertEquals(0xE5, Color.red(mark), 8);
		assertEquals(0x39, Color.green(mark), 8);
		assertEquals(0x35, Color.blue(mark), 8);
	}

	@Test
	public void shareSendsPictureToWeChatTimelineAndCloses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppLaunch.launch(false).get();
		Intent share = save(main);
		// The recorders are static and shared between tests, so they are cleared before counting
		// what this share sends.
		WXAPIFactory.sent.clear();
		MobclickAgent.events.clear();

		SaveAndShare screen = Robolectric.buildActivity(SaveAndShare.class, share).setup().get();
		screen.findViewById(R.id.btn_sas_bg_wx).performClick();

		assertEquals(1, WXAPIFactory.sent.size());
		SendMessageToWX.Req req = WXAPIFactory.sent.get(0);
		// The request targets the timeline scene and carries the full 320-wide picture plus a 150
		// by 150 thumbnail.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		byte[] image = req.message.mediaObject.imageData;
		assertEquals(320, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertEquals(150, thumb.getWidth());
		assertEquals(150, thumb.getHeight());
		// Two analytics events are logged: the share with the background's name and color, and the
		// text itself.
		assertTrue(MobclickAgent.events.toString(), MobclickAgent.events.contains("shareToWX:默认__#FFFFFF"));
		assertTrue(MobclickAgent.events.contains("bigText:大字报"));
		assertTrue(screen.isFinishing());

		// A second share screen built from the same intent closes through its back button without
		// sending, so the sent list stays at one.
		SaveAndShare again = Robolectric.buildActivity(SaveAndShare.class, share).setup().get();
		again.findViewById(R.id.btn_sas_back).performClick();
		assertTrue(again.isFinishing());
		assertEquals(1, WXAPIFactory.sent.size());
	}
}
