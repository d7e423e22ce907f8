/*
 * Worker thread that opens an HTTP connection and hands the response stream to the callback with
 * flag 6 on this same thread. A status of 400 or more only reports an error. Because the
 * connection is disconnected in finally, after the callback returns, the callback must read the
 * stream before it returns.
 */
package brabelix.module;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class StreamLoaderThread extends Thread { 
	private final String url; 
	private final ReqInternet.InternetCallback callback; 
	StreamLoaderThread(String url, ReqInternet.InternetCallback callback) { 
		this.url = url; 
		this.callback=callback;
	}
	@Override
	public void run() { 
	 HttpURLConnection conn = null; 
	 try { 
	  URL aURL = new URL(url);

	  conn = (HttpURLConnection)aURL.openConnection(); 
	  InputStream is = conn.getInputStream();
		conn.connect();

		if(conn.getResponseCode()>=400)
			StringManager.reportError("连接超时",null);
		else callback.loaded(6,url,is);
	}catch (Exception e) {
	   e.printStackTrace();
	   // the failure reaches the caller on the main thread, where its toast and dialogs live
	   new Handler(Looper.getMainLooper()).post(() -> callback.loaded(0, url, null));
	}
	 finally {
	  if (conn != null) {
	   conn.disconnect();
	  }
	 }
	}
}
