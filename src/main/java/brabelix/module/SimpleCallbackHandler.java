/*
 * Handler that forwards each message's what and obj, together with its URL, straight to the
 * callback without translating them; a null callback drops the messages.
 */
package brabelix.module;

import android.os.Handler;
import android.os.Message;

class SimpleCallbackHandler extends Handler {
	private final ReqInternet.InternetCallback callback;
	private final String url;
	SimpleCallbackHandler(ReqInternet.InternetCallback callback,String url){
	 	this.callback=callback;
	 	this.url=url;
	}
	@Override
	public void handleMessage(Message msg) {
		if(this.callback!=null){
			callback.loaded(msg.what,url,msg.obj);
	 	}
	}
}
