/*
 * Starts a CookieSendTask off-thread when XHClick.statPath holds data. It then always reposts
 * XHClick.statRunnable after 30 seconds.
 */
package brabelix.module;

class CookieRefreshTask implements Runnable {

	@Override
	public void run(){
		if(!XHClick.statPath.equals("")){
			ReqInternet.runThread(new CookieSendTask());
		}
		XHClick.statHandler.postDelayed(XHClick.statRunnable, 30000L);
	}

}
