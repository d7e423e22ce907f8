/*
 * Handler that passes each message through ReqInternet.translateMessage for its URL before giving
 * what and obj to the callback; with a null callback, messages are dropped.
 */
package brabelix.module;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	private final ReqInternet.InternetCallback callback;
	private final String url;
	CallbackHandler(ReqInternet.InternetCallback callback, String url){
	 	this.callback=callback;
	 	this.url=url;
	}
	@Override
	public void handleMessage(Message msg) {
		if(this.callback!=null){
	 		msg=ReqInternet.translateMessage(url,msg);
			callback.loaded(msg.what,url,msg.obj);
	 	}
	}
}
