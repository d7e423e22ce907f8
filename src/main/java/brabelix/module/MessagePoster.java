/*
 * Runnable that calls ReqInternet.doRequest with the stored handler and URL on whatever thread
 * runs it.
 */
package brabelix.module;

import android.os.Handler;

class MessagePoster implements Runnable {
	private final Handler handler;
	private final String url;
	MessagePoster(Handler handler, String url){
		this.handler=handler;
		this.url=url;
	}
	@Override
	public void run() {
		ReqInternet.doRequest(handler, url);
	}
	
}
