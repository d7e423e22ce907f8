/*
 * Runs HTTP GET requests, multipart uploads and image loads, and reports each outcome through
 * InternetCallback. doGet either queues a MessagePoster on the shared serial executor when a
 * callback is given, or runs doRequest on the calling thread and returns the body. doRequest ends
 * by sending one message with a MSG_ code to a handler built from the URL and callback, and
 * translateMessage maps those codes to callback flags 0, 1 or 2 after unwrapping the server
 * envelope. doPost moves upload entries out of the parameter map into streams before queuing the
 * upload, and loadImageFromUrl tries the memory cache, then local folders, then the network. The
 * timeout and cache fields are static and shared by every caller.
 */
package brabelix.module;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ReqInternet {
    /**
     * The codes that doRequest and MultipartPostTask send, and translateMessage maps to the
     * callback's flags.
     */
    public static final int MSG_NET_ERROR = 1;
    public static final int MSG_CONNECT_ERROR = 2;
    public static final int MSG_STATUS_ERROR = 3;
    public static final int MSG_PARSE_ERROR = 4;
    public static final int MSG_UNSTABLE = 5;
    public static final int MSG_SUCCESS = 6;
    /**
     * Milliseconds, set to 20000 in the static block. doRequest uses it for both connect and read
     * timeouts, and loadBitmap's first attempt connects with a fifth of it (4000 ms at the
     * default).
     */
    public static int timeout;
    /**
     * The single executor that runThread feeds, so queued requests, uploads and image loads all go
     * through it.
     */
    public static final SmartSerialExecutor executor;
    /**
     * Starts null and is not assigned in this class, so every cache lookup here is skipped until
     * other code sets it; loadBitmap is the only writer.
     */
    public static LruCache<String, Bitmap> cache;
    

    static {
        timeout = 20000;
        executor = new SmartSerialExecutor();
    }

    public static void runThread(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void getInputStream(String url, InternetCallback callback) {
        new StreamLoaderThread(url, callback).start();
    }

    /**
     * With a callback the request runs on the executor and the returned string is empty. Without
     * one, doRequest runs on the calling thread and its body is returned, and the handler still
     * receives the result message.
     */
    public static String doGet(String url, InternetCallback callback) {
        String value = "";
        Handler h = createHandler(url, callback);
        if (callback != null) {
            runThread(new MessagePoster(h, url));
        } else {
            value = ReqInternet.doRequest(h, url);
        }
        return value;
    }

    static String doRequest(Handler handler, String url) {
        long start = System.currentTimeMillis();
        String value = "";
        // Starts as MSG_NET_ERROR with an empty obj, so this is what gets sent when a Throwable
        // that is not an Exception is caught.
        Message msg = handler.obtainMessage(MSG_NET_ERROR, "");
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        DefaultHttpClient client = new DefaultHttpClient(params);
        // The limit of 2 splits only at the first '?', so any later '?' stays inside the query.
        String[] urlSplit = url.split("\\?", 2);
        try {
            HttpResponse response;
            if (urlSplit.length == 1) {
                // With no query, a bare '?' is still appended, so "a/b" is requested as "a/b?".
                response = client.execute(new HttpGet(urlSplit[0] + "?"));
            } else {
                // The whole query is percent-encoded, then the & and = separators are restored so
                // only names and values stay encoded; for example "q=a b&x=1" is sent as
                // "q=a+b&x=1".
                response = client.execute(new HttpGet(urlSplit[0] + "?" + URLEncoder.encode(urlSplit[1], "UTF-8").replace("%26", "&").replace("%3D", "=")));
            }
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                value = EntityUtils.toString(response.getEntity(), "UTF-8");
                // Only status 200 counts as success, and obj is then the body decoded as UTF-8.
                msg = handler.obtainMessage(MSG_SUCCESS, value);
            } else {
                // obj is the boxed status code here, which translateMessage later turns into text
                // for the error report.
                msg = handler.obtainMessage(MSG_STATUS_ERROR, statusCode);
            }
        } catch (Exception e) {
            // Covers timeouts, unknown hosts, encoding failures and body read errors alike; obj is
            // the exception itself.
            msg = handler.obtainMessage(MSG_CONNECT_ERROR, e);
        } catch (Throwable e) {
            // errors are swallowed so the default message is still delivered
        } finally {
            logRequestTime(url, start, System.currentTimeMillis());
            // Each request builds its own client, so its connection manager is shut down here
            // whatever the outcome.
            client.getConnectionManager().shutdown();
        }
        // Sent only after the finally block, so the callback never runs while the client is still
        // open.
        handler.sendMessage(msg);
        return value;
    }

    // the duration and path are computed but not recorded anywhere
    static void logRequestTime(String url, long start, long end) {
        // Measured in tenths of a second, so 2350 ms gives 23.
        int passTime = (int)((end - start) / 100);
        String pathName = url.split("\\?", 2)[0].replace(StringManager.baseUrl, "");
    }

    public static void doPost(String url, String param, InternetCallback callback) {
        // Splits the query-style string on "&" and "=" into an ordered map, then follows the map
        // overload.
        ReqInternet.doPost(url, StringManager.getMapByString(param, "&", "="), callback);
    }

    public static void doPost(String url, LinkedHashMap<String, String> nameValuePair, InternetCallback callback) {
        String contentType;
        // Keyed by the upload file name, kept in insertion order and passed to the upload task
        // along with the remaining text pairs.
        LinkedHashMap<String, InputStream> fileInputStreams = new LinkedHashMap<String, InputStream>();
        Iterator<Map.Entry<String, String>> iter = nameValuePair.entrySet().iterator();
        // Whichever upload key comes last sets the content type; if there is none, octet-stream is
        // kept.
        contentType = "application/octet-stream";
        String _filename = "file_1";
        try {
            Map.Entry<String, String> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                // indexOf(...) == 0 is a prefix test, so only keys that begin with "uploadImg" are
                // treated as images.
                if (entry.getKey().indexOf("uploadImg") == 0) {
                    contentType = "image/jpeg";
                    if (entry.getKey().indexOf("uploadImg_") > -1) {
                        // "uploadImg_3" gives the name "3". A bare "uploadImg" keeps the previous
                        // name, which is "file_1" for the first one, so two bare keys share one
                        // stream slot.
                        _filename = entry.getKey().replace("uploadImg_", "");
                    }
                    if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                        // The value is a URL-encoded local path. It is decoded, loaded as a bitmap
                        // with the 800, 800 arguments, then re-encoded through bitmapToInputStream
                        // with 600.
                        Bitmap bit = Tools.imgPathToBitmap(URLDecoder.decode(entry.getValue(), "UTF-8"), 800, 800, false);
                        InputStream in = Tools.bitmapToInputStream(bit, 600);
                        fileInputStreams.put(_filename + ".jpg", in);
                    } else {
                        // An empty path still reserves a part under that name, with a null stream.
                        fileInputStreams.put(_filename + ".jpg", null);
                    }
                    // Removing the entry keeps it out of the text fields; the entry variable still
                    // holds it for the check below.
                    iter.remove();
                }
                // An image key cannot also begin with "uploadFile", so after an image entry the
                // loop moves on from here.
                if (entry.getKey().indexOf("uploadFile") != 0) continue;
                contentType = "text/xml";
                if (entry.getKey().indexOf("uploadFile_") > -1) {
                    _filename = entry.getKey().replace("uploadFile_", "");
                }
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    File file1 = new File(entry.getValue());
                    FileInputStream in = new FileInputStream(file1);
                    // File parts are keyed by the bare name with no extension added, unlike
                    // images, and an empty value adds no part at all.
                    fileInputStreams.put(_filename, in);
                }
                iter.remove();
            }
        }
        catch (Exception e) {
            closeStreams(fileInputStreams);
            // Reports flag 1 with a null url. Only the part of the name before the first "_" goes
            // into the message, so "3_a" gives "3" and the default "file_1" gives "file".
            callback.loaded(1, null, "\u7b2c" + _filename.split("_")[0] + "\u5f20\u56fe\u7247\u51fa\u9519\uff0c\u8bf7\u66f4\u6362\u540e\u518d\u8bd5");
            return;
        }
        catch (Error e) {
            closeStreams(fileInputStreams);
            // Errors such as running out of memory while decoding a large image land here; the
            // streams are closed and a collection is requested before a different message is
            // reported.
            System.gc();
            callback.loaded(1, null, "\u7b2c" + _filename.split("_")[0] + "\u5f20\u56fe\u7247\u8fc7\u5927\uff0c\u8bf7\u66f4\u6362\u540e\u518d\u8bd5");
            return;
        }
        // Only the entries that are not uploads are left in nameValuePair, and they go as text
        // fields next to the streams.
        ReqInternet.uploadMultipart(url, nameValuePair, fileInputStreams, contentType, callback);
        return;
    }

    /** Closes the file streams of a post that is not sent, or whose upload failed. */
    static void closeStreams(Map<String, InputStream> streams) {
        // Null entries from empty image paths are skipped, and a failure to close one stream does
        // not stop the others.
        for (InputStream in : streams.values()) {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
    }

    private static void uploadMultipart(String path, Map<String, String> textParams, Map<String, InputStream> fileInputStreams, String mediaType, InternetCallback callback) {
        // The handler is created on the caller's thread before the task is queued.
        Handler handler = ReqInternet.createHandler(path, callback);
        ReqInternet.runThread(new MultipartPostTask(handler, path, textParams, fileInputStreams, mediaType));
    }

    private static boolean isDishUpload(String url) {
        // A substring match, so the dish-upload URL with any query string still counts.
        return url.contains(StringManager.uploadDishUrl);
    }

    // unwraps the server's {res, data} envelope and maps the result to the callback's codes
    static Message translateMessage(String url, Message msg) {
        // Only success bodies from these three hosts are unwrapped. Server res "1" becomes
        // MSG_UNSTABLE and any other res keeps MSG_SUCCESS, with obj replaced by the data field. An
        // empty JSON list or a missing res gives MSG_PARSE_ERROR.
        if (msg.what == MSG_SUCCESS && (url.contains(StringManager.baseUrl) || url.contains("http://api-one.example/") || url.contains("http://api-two.example/"))) {
            try {
                // Only the first element of the parsed list is used.
                Map<String, String> dataMap = StringManager.getListMapByJson(msg.obj).get(0);
                if (dataMap.get("res").equals("1")) {
                    msg.what = MSG_UNSTABLE;
                }
                // obj becomes the data field even when res is "1", so unstable results still carry
                // the server's data.
                msg.obj = dataMap.get("data");
            }
            catch (Exception e) {
                msg.what = MSG_PARSE_ERROR;
            }
        }
        // A fresh message whose what starts at 0, the error flag, unless a case below sets it.
        Message msgLater = new Message();
        msgLater.what = 0;
        boolean isDishUpload = ReqInternet.isDishUpload(url);
        // Maps internal codes to callback flags: MSG_UNSTABLE gives flag 1, MSG_SUCCESS gives
        // flag 2, and every error gives flag 0. Error text is empty except for the dish-upload
        // URL, which gets a message for the user.
        switch (msg.what) {
            case MSG_UNSTABLE: {
                msgLater.what = 1;
                msgLater.obj = msg.obj;
                // Only when the data equals this exact text is it blanked, and replaced only for
                // the dish upload; any other data is passed through unchanged.
                if (!"\u7f51\u7edc\u4e0d\u7a33\u5b9a".equals(msgLater.obj)) break;
                msgLater.obj = "";
                if (!isDishUpload) break;
                msgLater.obj = "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u91cd\u8bd5";
                break;
            }
            case MSG_NET_ERROR: {
                msgLater.obj = "";
                if (!isDishUpload) break;
                msgLater.obj = "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u8bd5";
                break;
            }
            case MSG_CONNECT_ERROR: {
                msgLater.obj = "";
                if (!isDishUpload) break;
                msgLater.obj = "\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u8bd5";
                break;
            }
            case MSG_STATUS_ERROR: {
                msgLater.obj = "";
                if (isDishUpload) {
                    msgLater.obj = "\u670d\u52a1\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5\u6216\u53cd\u9988\u7ed9\u6211\u4eec";
                }
                // For MSG_STATUS_ERROR, obj is the boxed HTTP status from doRequest.
                StringManager.reportError("\u72b6\u6001\u5f02\u5e38:" + url + "_" + msg.obj.toString(), null);
                break;
            }
            case MSG_PARSE_ERROR: {
                msgLater.obj = "";
                if (isDishUpload) {
                    msgLater.obj = "\u89e3\u6790\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5\u6216\u53cd\u9988\u7ed9\u6211\u4eec";
                }
                // When the block above failed, obj is still the raw body, because the exception
                // happens before obj is replaced.
                StringManager.reportError("\u89e3\u6790\u5931\u8d25\uff1a" + url + "_" + msg.obj.toString(), null);
                break;
            }
            case MSG_SUCCESS: {
                // The last case, so there is no fall-through.
                msgLater.what = 2;
                msgLater.obj = msg.obj;
            }
        }
        return msgLater;
    }

    private static Handler createHandler(String url, InternetCallback callback) {
        return new CallbackHandler(callback, url);
    }

    /**
     * Without a callback, the load runs on the calling thread and the bitmap is returned. With
     * one, the method returns null and the bitmap arrives through the handler with code 2.
     */
    public static Bitmap loadImageFromUrl(String url, InternetCallback callback, String folderName) {
        Bitmap bitmap = null;
        if (url == null) {
            bitmap = null;
        } else if (callback == null) {
            if (cache != null) {
                bitmap = cache.get(url);
            }
            if (bitmap == null) {
                bitmap = ReqInternet.loadBitmap(url, folderName);
            }
        } else {
            Handler handler = new SimpleCallbackHandler(callback, url);
            Bitmap item = null;
            if (cache != null) {
                item = cache.get(url);
            }
            if (item != null) {
                // A cache hit is delivered through the handler straight away, with no task queued.
                handler.sendMessage(handler.obtainMessage(2, item));
            } else {
                ReqInternet.runThread(new BitmapLoadTask(url, folderName, handler));
            }
        }
        return bitmap;
    }

    // looks in the local folders first, then downloads; at most two attempts
    static Bitmap loadBitmap(String url, String folderName) {
        Bitmap bitmap = null;
        // Local file names are the 16-character short form of toMD5, so the same URL always maps
        // to the same file.
        String fileName = StringManager.toMD5(url, false);
        int i = 0;
        // Allows at most two attempts. The loop also exits early once a bitmap exists or the
        // thread is interrupted.
        while (i < 2) {
            if (bitmap != null || Thread.currentThread().isInterrupted()) break;
            ++i;
            DefaultHttpClient client = null;
            try {
                if (bitmap == null) {
                    // The folders are searched in a fixed order (cache, temp, long, picsmall,
                    // picbig) whatever folderName is.
                    bitmap = Tools.inputStreamTobitmap(FileManager.loadSDFile("cache/" + fileName));
                }
                if (bitmap == null) {
                    bitmap = Tools.inputStreamTobitmap(FileManager.loadSDFile("temp/" + fileName));
                }
                if (bitmap == null) {
                    bitmap = Tools.inputStreamTobitmap(FileManager.loadSDFile("long/" + fileName));
                }
                if (bitmap == null) {
                    bitmap = Tools.inputStreamTobitmap(FileManager.loadSDFile("picsmall/" + fileName));
                }
                if (bitmap == null) {
                    bitmap = Tools.inputStreamTobitmap(FileManager.loadSDFile("picbig/" + fileName));
                }
                // A local hit skips the download; the check at the top of the loop then ends it.
                if (bitmap != null) continue;
                BasicHttpParams params = new BasicHttpParams();
                // The first attempt connects with a fifth of the timeout (4000 ms at the default)
                // and the second with the full 20000 ms; both read with the full timeout.
                if (i == 1) {
                    HttpConnectionParams.setConnectionTimeout(params, timeout / 5);
                    HttpConnectionParams.setSoTimeout(params, timeout);
                } else {
                    HttpConnectionParams.setConnectionTimeout(params, timeout);
                    HttpConnectionParams.setSoTimeout(params, timeout);
                }
                client = new DefaultHttpClient(params);
                HttpGet get = new HttpGet(url);
                get.setHeader("Referer", "http://app.example/");
                HttpResponse resp = client.execute(get);
                // If the thread was interrupted during the request, the body is neither decoded
                // nor saved, and the next pass exits.
                if (!Thread.currentThread().isInterrupted()) {
                    HttpEntity entity = resp.getEntity();
                    bitmap = Tools.inputStreamTobitmap(entity.getContent());
                    // The downloaded image is saved only under folderName, re-encoded through
                    // bitmapToInputStream with 300.
                    FileManager.saveSDFile(String.valueOf(folderName) + "/" + fileName, Tools.bitmapToInputStream(bitmap, 300), false);
                }
            }
            catch (SocketTimeoutException e) {
                // A timeout is reported and the loop goes on, so the first attempt timing out
                // leads to a second one.
                StringManager.reportError("\u8bfb\u56fe\u5f02\u5e38,\u8d85\u65f6:" + url, null);
            }
            catch (Exception e) {
                // Any other exception ends the loop; it is reported only when it happens on the
                // second attempt.
                if (i == 2) {
                    StringManager.reportError("\u8bfb\u56fe\u5f02\u5e38:" + url, null);
                }
                break;
            }
            catch (Error er) {
                StringManager.reportError("\u8bfb\u56fe\u9519\u8bef:" + i, null);
                System.gc();
                break;
            }
            finally {
                // Closes the per-attempt client; it stays null on a local hit, so nothing is shut
                // down then.
                if (client != null) client.getConnectionManager().shutdown();
            }
        }
        // The memory cache is filled only for loads that name the cache folder, and only when the
        // cache exists.
        if (folderName == "cache" && bitmap != null && cache != null) {
            cache.put(url, bitmap);
        }
        return bitmap;
    }

    public static String getCookieStr() {
        return "";
    }

    /**
     * flag is 0 for errors, 1 for unstable results and 2 for success when it comes from
     * translateMessage; doPost also uses 1 for local upload failures, with a null url.
     */
    public static interface InternetCallback {
        public void loaded(int flag, String url, Object returnObj);
    }

}
