/*
 * Robolectric tests of the jobs that talk to the app server, run against the test server whose
 * files lie under stubs/server. Each starts with AppLaunch.launch(true), so Welcome's
 * configuration downloads are kept and MainActivity reads the server's lists. They cover remote
 * previews, a remote background, a recycled grid cell, and the offer and download of a remote
 * font. They also cover the version check's update and recommendation dialogs with their apk
 * downloads, and the download notification's tap.
 */
package com.melvabex.brabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import brabelix.adapter.MyGridViewAdapter;
import brabelix.module.FileManager;
import brabelix.module.NotificationClick;

/** The jobs that talk to the app server stand-in (stubs/server), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * The server's files; downloaded copies are compared with them by length.
	 */
	private static final File SERVER_DATA = new File("stubs/server/data");

	private static ImageView cell(GridView grid, int position) {
		return (ImageView) ((LinearLayout) grid.getChildAt(position)).getChildAt(0);
	}

	private static AlertDialog dialogTitled(String title) {
		// Takes the latest alert dialog and checks its title, failing with the title as message
		// when no dialog was shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(title, dialog);
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void launchDownloadsConfigurationAndMainScreenShowsServerChoices() throws Exception {
		MainActivity main = AppLaunch.launch(true).get();

		// Welcome's downloads wrote both files into CONFIG_DIR; their content marks them as the
		// server's versions, with the remote picture and mono.ttf.
		String imgConf = new String(Files.readAllBytes(new File(AppLaunch.CONFIG_DIR, "imgConf.json").toPath()), "UTF-8");
		String textConf = new String(Files.readAllBytes(new File(AppLaunch.CONFIG_DIR, "textConf.json").toPath()), "UTF-8");
		assertTrue(imgConf, imgConf.contains("bg_remote_small.png"));
		assertTrue(textConf, textConf.contains("mono.ttf"));

		GridView backgrounds = main.findViewById(R.id.gv_bg_choose_bw);
		GridView fonts = main.findViewById(R.id.gv_tf_choose_bw);
		// Three of each: the server's lists, not the bundled three backgrounds and two fonts.
		assertEquals(3, backgrounds.getCount());
		assertEquals(3, fonts.getCount());
		// remote previews are downloaded into their cells
		assertNotNull(((BitmapDrawable) cell(backgrounds, 1).getBackground()).getBitmap());
		assertNotNull(((BitmapDrawable) cell(fonts, 1).getBackground()).getBitmap());

		// the server's first background and first font (a bundled file) are applied
		assertEquals(Color.parseColor("#BF360C"), main.editText.getCurrentTextColor());
		// The server's first background is a plain color, so the view holds a ColorDrawable of
		// #FFF3E0.
		assertEquals(Color.parseColor("#FFF3E0"), ((ColorDrawable) main.backgroundView.getBackground()).getColor());
		assertNotSame(Typeface.SANS_SERIF, main.editText.getTypeface());
	}

	@Test
	public void remoteBackgroundShowsItsDownloadedPicture() throws Exception {
		MainActivity main = AppLaunch.launch(true).get();
		GridView backgrounds = main.findViewById(R.id.gv_bg_choose_bw);

		// Cell 1 is the remote background; its large picture comes over the network, so settle
		// waits for it before the view is drawn.
		backgrounds.performItemClick(backgrounds.getChildAt(1), 1, 1);
		AppLaunch.settle();

		// Drawing the view into a bitmap checks the picture actually shown, with a tolerance of 8
		// per channel for lossy storage.
		Bitmap shown = Bitmap.createBitmap(main.backgroundView.getWidth(), main.backgroundView.getHeight(),
				Bitmap.Config.ARGB_8888);
		main.backgroundView.draw(new Canvas(shown));
		int pixel = shown.getPixel(5, 5); // bg_remote_big.png's purple, #8E24AA, kept as a JPEG in picbig
		assertEquals(0x8E, Color.red(pixel), 8);
		assertEquals(0x24, Color.green(pixel), 8);
		assertEquals(0xAA, Color.blue(pixel), 8);
		assertEquals(Color.WHITE, main.editText.getCurrentTextColor());
	}

	@Test
	public void recycledBackgroundCellShowsItsOwnItem() throws Exception {
		// One cell view is reused for three items in turn, as a GridView does on scroll. An
		// unusable picture value hides the image, a remote picture starts a download, and a color
		// item then takes the cell over.
		MyGridViewAdapter adapter = new MyGridViewAdapter(RuntimeEnvironment.getApplication(), 320);
		adapter.setChoicelist(List.of(Map.of("type", "2", "picMUrl", "no-picture", "choice", "false")));
		LinearLayout row = (LinearLayout) adapter.getView(0, null, null);
		ImageView image = (ImageView) row.getChildAt(0);
		assertEquals(View.GONE, image.getVisibility());

		adapter.setChoicelist(List.of(Map.of("type", "2", "picMUrl", "http://app.example/pics/bg_remote_small.png",
				"choice", "false")));
		adapter.getView(0, row, null); // its picture is on the way when the cell is scrolled on
		adapter.setChoicelist(List.of(Map.of("type", "0", "picMUrl", "#FFFFFF", "choice", "false")));
		adapter.getView(0, row, null);
		// After the late download has arrived, the cell must be visible again and still show the
		// color item's white.
		AppLaunch.settle();

		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(Color.WHITE, ((ColorDrawable) image.getBackground()).getColor());
	}

	@Test
	public void remoteFontIsOfferedDownloadedAndThenApplied() throws Exception {
		// the font is looked up under FileManager.sdBrabeLixPath: the download must land there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is pointed at the parent of sdBrabeLixPath, so the download target and
		// the path the font is read from are the same file, which is deleted first.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileManager.sdBrabeLixPath).getParent());
		File font = new File(FileManager.sdBrabeLixPath + "font/mono.ttf");
		font.delete();
		MainActivity main = AppLaunch.launch(true).get();
		GridView fonts = main.findViewById(R.id.gv_tf_choose_bw);
		Typeface before = main.editText.getTypeface();

		// On the first tap the font file is missing, so the download offer appears and the
		// typeface stays as it was.
		fonts.performItemClick(fonts.getChildAt(1), 1, 1);
		AppLaunch.settle();
		AlertDialog offer = dialogTitled("下载提示");
		assertEquals(before, main.editText.getTypeface());

		// The negative button starts the download; the test waits until the saved file has the
		// server file's length.
		AppLaunch.press(offer, AlertDialog.BUTTON_NEGATIVE);
		AppLaunch.await("font saved", () -> font.length() == new File(SERVER_DATA, "fonts/mono.ttf").length());

		// The second tap finds the file and applies a new typeface.
		fonts.performItemClick(fonts.getChildAt(1), 1, 1);
		AppLaunch.settle();
		assertNotSame(before, main.editText.getTypeface());
		assertNotSame(Typeface.SANS_SERIF, main.editText.getTypeface());
	}

	@Test
	public void newerVersionOffersUpdateWhoseDownloadIsNotifiedAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppLaunch.launch(true).get();
		// The version reply's appraise value 5 is stored.
		assertEquals("5", FileManager.loadShared(main, "appraise", "appraise"));

		// The installed version is older than the server's, so the update dialog appears; its
		// negative button starts the apk download.
		AlertDialog update = dialogTitled("全新设计邀您体验");
		assertTrue(update.isShowing());
		AppLaunch.press(update, AlertDialog.BUTTON_NEGATIVE);

		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 518 stands for the running download. The finished apk lands at
		// BrabeLix/cache/brabeLix.apk, and an install intent with the package-archive type is
		// started.
		assertNotNull(shadowOf(notifications).getNotification(518));
		File apk = new File(Environment.getExternalStorageDirectory(), "BrabeLix/cache/brabeLix.apk");
		AppLaunch.await("install asked", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals(new File(SERVER_DATA, "apk/brabeLix.apk").length(), apk.length());
	}

	@Test
	public void upToDateVersionRecommendsAnAppWhoseDownloadIsInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The version name is set before launch so that parseVersion yields 110 and the check
		// treats the app as up to date; the recommendation dialog is shown instead.
		own.versionName = "1.1.0";
		MainActivity main = AppLaunch.launch(true).get();

		AlertDialog recommend = dialogTitled("精品APP推荐");
		AppLaunch.press(recommend, AlertDialog.BUTTON_NEGATIVE);

		// The recommended apk is saved under the recommended package's name.
		File apk = new File(Environment.getExternalStorageDirectory(), "BrabeLix/cache/com.example.recommended.apk");
		AppLaunch.await("install asked", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals(new File(SERVER_DATA, "apk/recommended.apk").length(), apk.length());
	}

	@Test
	public void notificationTapOpensDownloadListAndCloses() throws Exception {
		MainActivity main = AppLaunch.launch(true).get();
		AppLaunch.press(dialogTitled("全新设计邀您体验"), AlertDialog.BUTTON_NEGATIVE);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(notifications).getNotification(518);
		// The notification's content intent is unwrapped to the intent it would send, which starts
		// NotificationClick.
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		ComponentName downloads = new ComponentName("com.android.providers.downloads.ui", "DownloadList");
		// A downloads list activity is registered for ACTION_VIEW_DOWNLOADS, so the intent
		// NotificationClick sends can resolve.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(downloads);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_VIEW_DOWNLOADS);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(downloads, filter);

		// NotificationClick must start that activity and then finish itself.
		NotificationClick click = Robolectric.buildActivity(NotificationClick.class, tap).setup().get();

		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		assertTrue(click.isFinishing());
	}
}
