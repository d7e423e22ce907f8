/*
 * Timer task that resets Tools.exitPending to false when it fires.
 */
package brabelix.module;

import java.util.TimerTask;

class ClearFlagTimerTask extends TimerTask {
	@Override
	public void run() {
		Tools.exitPending=false;
	}
}
