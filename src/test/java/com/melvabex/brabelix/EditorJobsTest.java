/*
 * Robolectric tests of the editor screen after an offline launch, so MainActivity uses its bundled
 * configuration of three backgrounds and two fonts. They cover the background and font grids with
 * their selection mark, and the tab buttons and pager. They also cover the text box's tap, drag,
 * resize and bounds, the fitted text size, the appraise prompt counted across resumes, the back
 * key and the options menu. Sizes are measured on a background square 320 wide.
 */
package com.melvabex.brabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brabelix.module.FileManager;

/** The editor screen's jobs on the bundled configuration, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
	private static final String APPRAISE = "我知道求鼓励是一件很烦的事情，可是我们真的非常需要你的支持，求赞...";

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int resId(Drawable drawable) {
		// Returns 0 for no drawable, otherwise the resource id Robolectric recorded when the
		// drawable was loaded, so tests can compare against R.drawable ids.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	private static ImageView cell(GridView grid, int position) {
		// Each grid cell is a LinearLayout; its first child is the ImageView whose drawable is the
		// selection mark.
		return (ImageView) ((LinearLayout) grid.getChildAt(position)).getChildAt(0);
	}

	private static void touch(View view, int action, float x, float y) {
		// Uses zero down and event times and zero meta state; the looper is idled after each
		// event, so posted work is done before the next one.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	private static void drag(View view, float dx, float dy) {
		// A press at (100, 100), one move by (dx, dy) and a release at the moved point, so the
		// dragged view should shift by exactly dx and dy.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(view, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	private static AlertDialog appraiseDialog() {
		// Finds the showing AlertDialog whose message is the appraise text, or returns null. Tests
		// use the null result to check the prompt was skipped or closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& APPRAISE.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void tappingBackgroundCellMovesMarkAndAppliesIt() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		GridView backgrounds = main.findViewById(R.id.gv_bg_choose_bw);
		// At start, cell 0 carries the mark, so its drawable is et_bg.
		assertEquals(R.drawable.et_bg, resId(cell(backgrounds, 0).getDrawable()));

		// Cell 2 is the sky background. Choosing it moves the mark off cell 0 and applies the
		// sky's picture, text color, box position, width and font.
		backgrounds.performItemClick(backgrounds.getChildAt(2), 2, 2);
		idle();

		assertNull(cell(backgrounds, 0).getDrawable());
		assertEquals(R.drawable.et_bg, resId(cell(backgrounds, 2).getDrawable()));
		assertEquals(R.drawable.bgsky_big, resId(main.backgroundView.getBackground()));
		assertEquals(Color.parseColor("#0D47A1"), main.editText.getCurrentTextColor());
		// Box x 64 with width 192 spans 64 to 256 of the 320 square.
		assertEquals(64f, main.editText.getX(), 0.5f);
		assertEquals(192, main.editText.getWidth());
		assertNotSame(Typeface.SANS_SERIF, main.editText.getTypeface()); // the sky's serif.ttf
	}

	@Test
	public void screenMadeAgainBySystemFillsAndServesItsGrids() throws Exception {
		ActivityController<MainActivity> controller = AppLaunch.launch(false);
		// recreate destroys and rebuilds the activity as a configuration change would. The rebuilt
		// grids must fill again with 3 and 2 items and still apply a chosen background.
		controller.recreate();
		idle();
		MainActivity main = controller.get();
		GridView backgrounds = main.findViewById(R.id.gv_bg_choose_bw);
		GridView fonts = main.findViewById(R.id.gv_tf_choose_bw);
		assertEquals(3, backgrounds.getCount());
		assertEquals(2, fonts.getCount());

		backgrounds.performItemClick(backgrounds.getChildAt(2), 2, 2);
		idle();
		assertEquals(R.drawable.bgsky_big, resId(main.backgroundView.getBackground()));
	}

	@Test
	public void tappingFontAppliesItsTypeface() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		GridView fonts = main.findViewById(R.id.gv_tf_choose_bw);

		// Font 1 is the bundled serif and gets the mark; choosing font 0 must restore
		// Typeface.SANS_SERIF itself, checked by identity.
		fonts.performItemClick(fonts.getChildAt(1), 1, 1);
		idle();
		Typeface serif = main.editText.getTypeface();
		assertNotSame(Typeface.SANS_SERIF, serif);
		assertEquals(R.drawable.et_bg, resId(cell(fonts, 1).getDrawable()));

		fonts.performItemClick(fonts.getChildAt(0), 0, 0);
		idle();
		assertSame(Typeface.SANS_SERIF, main.editText.getTypeface());
	}

	@Test
	public void tabButtonsAndSwipesSwitchPagesAndTabImages() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_choose_bw);
		LinearLayout tabs = main.findViewById(R.id.ll_choose_bw);
		ImageButton backgroundTab = (ImageButton) tabs.getChildAt(0);
		ImageButton fontTab = (ImageButton) tabs.getChildAt(1);
		// At start the background tab shows bg_sel and the pager is on page 0.
		assertEquals(R.drawable.bg_sel, resId(backgroundTab.getDrawable()));

		// Clicking a tab moves the pager and swaps both tab images; setting the page directly, as
		// at a swipe's end, must swap them back the same way.
		fontTab.performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.type_sel, resId(fontTab.getDrawable()));
		assertEquals(R.drawable.bg_nor, resId(backgroundTab.getDrawable()));

		pager.setCurrentItem(0); // as a swipe ends
		idle();
		assertEquals(R.drawable.bg_sel, resId(backgroundTab.getDrawable()));
		assertEquals(R.drawable.type_nor, resId(fontTab.getDrawable()));
	}

	@Test
	public void textBoxTapDragResizeResetAndBackgroundTap() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		InputMethodManager ime = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);

		// A tap, down and up without moving, opens the soft keyboard, clears the hint, and
		// switches to the editing background et_bg1. It also shows the cursor and the resize
		// handle.
		touch(main.editText, MotionEvent.ACTION_DOWN, 10, 10);
		touch(main.editText, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(shadowOf(ime).isSoftInputVisible());
		assertEquals("", main.editText.getHint().toString());
		assertEquals(R.drawable.et_bg1, resId(main.editText.getBackground()));
		assertTrue(main.editText.isCursorVisible());
		assertEquals(View.VISIBLE, main.resizeHandle.getVisibility());

		// The box starts at (32, 96) with width 256 and height 128, so a drag by (20, 30) puts it
		// at (52, 126); a drag also hides the keyboard.
		drag(main.editText, 20, 30);
		assertEquals(52f, main.editText.getX(), 0.5f);
		assertEquals(126f, main.editText.getY(), 0.5f);
		assertFalse(shadowOf(ime).isSoftInputVisible());

		// Dragging the handle changes width and height by the same amounts: 256 + 24 = 280 and 128
		// - 28 = 100.
		drag(main.resizeHandle, 24, -28);
		assertEquals(280, main.editText.getWidth());
		assertEquals(100, main.editText.getHeight());

		main.editText.setText("大字报");
		// The reset button clears the text.
		main.findViewById(R.id.btn_reset_bw_title).performClick();
		assertEquals("", main.editText.getText().toString());

		// Tapping the background brings an invisible box back and hides the resize handle.
		main.editText.setVisibility(View.INVISIBLE);
		main.backgroundView.performClick();
		assertEquals(View.VISIBLE, main.editText.getVisibility());
		assertEquals(View.GONE, main.resizeHandle.getVisibility());
	}

	@Test
	public void textBoxDragStopsAtItsBounds() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		// The limits depend on the box's size, so it is read before dragging. With 256 by 128 the
		// far-right x is 320 + 20 - 256 = 84, and the far-bottom y is 320 - 128 + 64 = 256.
		int width = main.editText.getWidth(), height = main.editText.getHeight();

		drag(main.editText, -1000, -1000); // 20 dp past the left, half its height above the top
		assertEquals(-20f, main.editText.getX(), 0.5f);
		assertEquals(-height / 2f, main.editText.getY(), 0.5f);

		drag(main.editText, 1000, 1000); // 20 dp past the right, half its height below the bottom
		assertEquals(320 + 20 - width, main.editText.getX(), 0.5f);
		assertEquals(320 - height + height / 2, main.editText.getY(), 0.5f);
	}

	@Test
	public void resizeKeepsFloorsAndStopsAtBackgroundBottom() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();

		// Shrinking far past zero stops at floors of a tenth of the square for width and a
		// fifteenth for height: 32 and 21, by integer division.
		main.scaleET(-1000, -1000);
		idle();
		assertEquals(320 / 10, main.editText.getWidth());
		assertEquals(320 / 15, main.editText.getHeight());

		main.scaleET(0, 1000); // top at 96: the bottom edge stops at the square's 320
		idle();
		assertEquals(320 - 96, main.editText.getHeight());
	}

	@Test
	public void textSizeFitsTheBox() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		main.scaleET(0, 1000); // a box tall enough for the width to decide
		idle();
		// The size for one character is the reference; a longer text in the same box must get a
		// smaller size.
		main.editText.setText("大");
		float single = main.editText.getTextSize();
		String longText = "大字报大字报大字报大字报";
		main.editText.setText(longText);
		float fitted = main.editText.getTextSize();

		assertTrue(fitted + " < " + single, fitted < single);
		// The fitted text's measured width must lie between 25 and 10 pixels below the box width,
		// so the size is fitted to the width rather than merely reduced.
		float measured = main.editText.getPaint().measureText(longText);
		assertTrue(measured + " fits " + main.editText.getWidth(), measured <= main.editText.getWidth() - 10
				&& measured >= main.editText.getWidth() - 25);

		// Inserting at index 1 with the cursor there must leave the cursor at 2, after the new
		// character.
		main.editText.setSelection(1); // typing inside the text keeps the cursor there
		main.editText.getText().insert(1, "字");
		assertEquals(2, main.editText.getSelectionStart());

		List<Boolean> focus = new ArrayList<Boolean>();
		// The listener records each focus change; gaining and then losing focus must produce
		// exactly true, then false.
		main.editText.setOnFocusChangeListener((view, hasFocus) -> focus.add(hasFocus));
		main.editText.setFocusableInTouchMode(true); // as when a keyboard moves the focus there
		main.editText.requestFocus();
		main.editText.clearFocus();
		assertEquals(List.of(true, false), focus);
	}

	@Test
	public void appraisePromptOpensMarketOrCloses() throws Exception {
		ActivityController<MainActivity> controller = AppLaunch.launch(false);
		MainActivity main = controller.get();
		// appraise holds the prompt interval and nowTime the count. With interval 3 and count 6, a
		// multiple, a resume shows the prompt and resets the count to 1.
		FileManager.saveShared(main, "appraise", "appraise", "3");
		FileManager.saveShared(main, "appraise", "nowTime", "6");
		controller.pause().resume();
		idle();

		AlertDialog prompt = appraiseDialog();
		assertNotNull(prompt);
		assertEquals("1", FileManager.loadShared(main, "appraise", "nowTime"));
		// The positive button opens this package's market page through ACTION_VIEW.
		AppLaunch.press(prompt, AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.melvabex.brabelix", market.getDataString());

		// Count 3 is again a multiple of 3, so the prompt shows once more; the negative button
		// only closes it and starts nothing.
		FileManager.saveShared(main, "appraise", "nowTime", "3");
		controller.pause().resume();
		idle();
		AppLaunch.press(appraiseDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(appraiseDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void appraiseCountRules() throws Exception {
		ActivityController<MainActivity> controller = AppLaunch.launch(false);
		MainActivity main = controller.get();

		FileManager.saveShared(main, "appraise", "appraise", "3");
		FileManager.saveShared(main, "appraise", "nowTime", "4"); // not a multiple
		// A count that is not a multiple leaves the prompt hidden and the stored count at 4.
		controller.pause().resume();
		assertNull(appraiseDialog());
		assertEquals("4", FileManager.loadShared(main, "appraise", "nowTime"));

		FileManager.saveShared(main, "appraise", "nowTime", ""); // no count yet: starts at 1
		controller.pause().resume();
		assertNull(appraiseDialog());
		assertEquals("1", FileManager.loadShared(main, "appraise", "nowTime"));

		FileManager.saveShared(main, "appraise", "appraise", "0"); // interval 0: never asks
		FileManager.saveShared(main, "appraise", "nowTime", "6");
		controller.pause().resume();
		assertNull(appraiseDialog());
		// With interval 0 the count is not reset either: it stays 6.
		assertEquals("6", FileManager.loadShared(main, "appraise", "nowTime"));
	}

	@Test
	public void firstBackAsksForASecond() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		// One back press only shows the toast asking for a second press; the activity keeps
		// running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void optionsMenuHasSettings() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();
		// onCreateOptionsMenu is called directly on a RoboMenu. It must return true and add
		// action_settings, and clicking that item must be reported as handled.
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
	}
}
