/*
 * Sends the pending XHClick.statPath as a cookie on a GET to the stats endpoint, using
 * ReqInternet's timeout for both connecting and reading. A 200 reply clears statPath, so the next
 * refresh sends nothing. Any other status, or an I/O error, leaves the path queued for the next
 * run.
 */
package brabelix.module;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class CookieSendTask implements Runnable {

	@Override
	public void run(){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ReqInternet.timeout);
		HttpConnectionParams.setSoTimeout(httpParams, ReqInternet.timeout);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try{
			HttpGet mHttpGet = new HttpGet("http://stats.example/s2.gif");
			String cookie = ReqInternet.getCookieStr() + "path=" + XHClick.statPath + ";";
			mHttpGet.setHeader("Cookie", cookie);
			HttpResponse mHttpResponse = client.execute(mHttpGet);
			if(mHttpResponse.getStatusLine().getStatusCode() == 200){
				XHClick.statPath = "";
				StringManager.print("i", "Cookie发送成功");
				StringManager.print("i", "GET:" + mHttpGet.getURI() + "成功");
			}
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			// Placed in finally, so the client's connections are released on success and on
			// failure alike.
			client.getConnectionManager().shutdown();
		}
	}

}
