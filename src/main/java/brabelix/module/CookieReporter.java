/*
 * Sends one GET carrying cookies to a fixed statistics endpoint, and runs as a Runnable so it can
 * be handed to a worker thread. The Cookie header is the shared ReqInternet cookie string with the
 * pending XHClick.path value appended. The path is cleared only after an HTTP 200, so a failed or
 * non-200 report leaves it in place for a later report. Both timeouts come from
 * ReqInternet.timeout.
 */
package brabelix.module;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * cookie统计上报
 */
class CookieReporter implements Runnable {
    @Override
    public void run() {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, ReqInternet.timeout);
        HttpConnectionParams.setSoTimeout(httpParams, ReqInternet.timeout);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        try {// 新建http Get连接
            HttpGet httpGet = new HttpGet("http://stat.example/s2.gif");
            String cookieStr = ReqInternet.getCookieStr();
            cookieStr += "path=" + XHClick.path + ";";
            httpGet.setHeader("Cookie", cookieStr);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                XHClick.path = "";
                StringManager.print("i", "Cookie:" + cookieStr + "成功");
                StringManager.print("i", "GET:" + httpGet.getURI() + "成功");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each run builds its own client, so its connection manager is shut down on success,
            // on a non-200 reply and on an exception alike.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
