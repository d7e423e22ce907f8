/*
 * Launches the app under Robolectric and checks the main screen it opens: both choice grids hold
 * and lay out every bundled entry, and the first background's box, colours and font are already
 * applied to the text box.
 */
package com.melvabex.brabelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline start: the launcher opens the main screen, filled from the bundled configuration. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensMainScreenWithBundledChoicesAndFirstBackgroundApplied() throws Exception {
		MainActivity main = AppLaunch.launch(false).get();

		GridView backgrounds = main.findViewById(R.id.gv_bg_choose_bw);
		GridView fonts = main.findViewById(R.id.gv_tf_choose_bw);
		assertEquals(3, backgrounds.getCount());
		// getCount counts the adapter's entries, getChildCount the cells laid out, so matching
		// both means every choice is on screen.
		assertEquals(3, backgrounds.getChildCount());
		assertEquals(2, fonts.getCount());
		assertEquals(2, fonts.getChildCount());

		// the first bundled background: text box at (0.1, 0.3) of the 320 px square, 0.8 x 0.4
		assertEquals(320, main.screenWidth);
		// Both axes scale by the screen width: 0.1 × 320 = 32 and 0.3 × 320 = 96, with half a
		// pixel allowed for float positions.
		assertEquals(32f, main.editText.getX(), 0.5f);
		assertEquals(96f, main.editText.getY(), 0.5f);
		// Sizes are whole pixels: 0.8 × 320 = 256 and 0.4 × 320 = 128.
		assertEquals(256, main.editText.getWidth());
		assertEquals(128, main.editText.getHeight());
		assertEquals(Color.parseColor("#212121"), main.editText.getCurrentTextColor());
		// The cast fails the test if the background is anything but a plain colour drawable.
		assertEquals(Color.WHITE, ((ColorDrawable) main.backgroundView.getBackground()).getColor());
		// the first font has no file: the system face
		assertSame(Typeface.SANS_SERIF, main.editText.getTypeface());
	}
}
