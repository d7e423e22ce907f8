/*
 * Opens MainActivity from the Welcome screen, then finishes Welcome so that pressing back does not
 * return to it.
 */
package com.melvabex.brabelix;

import android.content.Intent;

class LaunchMainRunnable implements Runnable {
	final Welcome welcome;

	LaunchMainRunnable(Welcome welcome) {
		this.welcome =welcome;
	}

	@Override
	public void run() {
		Intent intent = new Intent(welcome,
				MainActivity.class);
		welcome.startActivity(intent);
		welcome.finish();
		
	}
}
