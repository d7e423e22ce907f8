/*
 * Sends a multipart/form-data POST with text fields and file streams, then reports the outcome to
 * the handler. On HTTP 200 it sends MSG_SUCCESS with the response body, and on any other status it
 * sends MSG_STATUS_ERROR with the code. On any exception it sends MSG_CONNECT_ERROR with that
 * exception. The message always goes out from the finally block, after the request time is logged
 * and the connection is dropped.
 */
package brabelix.module;

import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

class MultipartPostTask implements Runnable{
	private final Handler handler;
	private final String url;
	private final Map<String, String> params;
	private final Map<String, InputStream> files;
	private final String contentType;
	MultipartPostTask(Handler handler,String url,Map<String, String> params,Map<String, InputStream> files,String contentType){
		this.handler=handler;
		this.url=url;
		this.params=params;
		this.files=files;
		this.contentType=contentType;
	}
	@Override
	public void run() {
		Message result;
		long begin=System.currentTimeMillis();
		// MSG_NET_ERROR is sent only when a Throwable that isn't an Exception escapes the try
		// block, because every other path replaces it.
		result=handler.obtainMessage(ReqInternet.MSG_NET_ERROR,"");
		// Every part and the closing line are delimited by this random value, so it must stay the
		// same for the whole body.
		String BOUNDARY=UUID.randomUUID().toString(); // 边界标识 随机生成
		HttpURLConnection con = null; 
		try {
			URL url=new URL(this.url);
			StringManager.print("i", "POST:"+this.url+"成功。参数："+params );
			con = (HttpURLConnection) url.openConnection();
			/** post 的请求参数 ***/
			con.setDoInput(true);//允许输入
			con.setDoOutput(true);//允许输出
			con.setUseCaches(false);//不允许缓存
			con.setRequestMethod("POST");//

			con.setConnectTimeout(ReqInternet.timeout); 
			// The read timeout is 45 times the connect timeout, e.g. 10000 ms gives 450000 ms.
			con.setReadTimeout(ReqInternet.timeout*3*15); 
			con.setRequestProperty("Cookie",ReqInternet.getCookieStr());

			con.setRequestProperty("connection", "keep-alive");// 保持连接
			con.setRequestProperty("Charsert", "UTF-8");
			//content-type属性用来指定http请求体的mime类型为multipart/form-data类型这里是一种二进制类型
			con.setRequestProperty("Content-Type", "multipart/form-data" +";boundary="+BOUNDARY);

			// Text fields are built into one string. Each part is --boundary, its headers, a blank
			// line, the value and then CRLF.
			StringBuilder sb=new StringBuilder();
			//第一部分，普通的键值参数
			for(Map.Entry<String,String> entry:params.entrySet()){
				//准备好的文字参数加上边界标识
				sb.append("--");//参数头
				sb.append(BOUNDARY);//边界标识 
				sb.append("\r\n");//换行！！
				sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"\r\n");
				sb.append("Content-Type: text/plain; charset="+ "UTF-8" +"\r\n");
				sb.append("Content-Transfer-Encoding: 8bit"+"\r\n");  // 8bit字面代表8位的意思，说明传输的文件为原始的二进制文件
				sb.append("\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			//第二部分，文件传输
			DataOutputStream dos =new DataOutputStream( con.getOutputStream());
			dos.write(sb.toString().getBytes());
			// When files is null, only the text fields and the closing boundary are sent.
			if(files!=null)
				for(Map.Entry<String,InputStream> entry:files.entrySet()){
					String KEY=entry.getKey();

					//键以下划线分隔，取第一段作为数组字段名
					String[] ids=entry.getKey().split("_");
					String disposition="Content-Disposition: form-data; name=\""+ids[0]+"[]\"; filename=\"" + KEY + "\"" +"\r\n";
					String type = "Content-Type: " + this.contentType + "; charset="+ "UTF-8" +"\r\n";
					String head = "--" + BOUNDARY + "\r\n" + disposition + type + "\r\n";
					dos.write(head.getBytes());

					InputStream is=entry.getValue();// 输入流
					byte[] bt=new byte[1024];
					// Copies the stream in 1 KB chunks; a null stream leaves the part body empty.
					while(true){
						if(is!=null) {
							int hasRead=is.read(bt);
							if(hasRead!=-1) dos.write(bt, 0, hasRead);
							else break;
						} else break;
					}
					if(is!=null) is.close();
					dos.write("\r\n".getBytes());
				}

			// The closing boundary ends with -- and must follow every part.
			byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();//定义最后数据分隔线，即--加上bound再加上--。
			dos.write(end_data);
			dos.flush();
			dos.close();

			// getResponseCode sends the request and waits for the status, so the body must be
			// fully written and closed before this.
			int resCode = con.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK){
				InputStream is = con.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				int ch;
				StringBuilder b = new StringBuilder();
				// Reads the UTF-8 response one char at a time.
				while  ((ch = isr.read()) != -1) { 
					b.append((char) ch); 
				}
				is.close();
				isr.close();
				result=handler.obtainMessage(ReqInternet.MSG_SUCCESS,new String(b));
			}else{
				result=handler.obtainMessage(ReqInternet.MSG_STATUS_ERROR,resCode);
			}

		}
		catch (Exception e){
			// On failure, the file map goes to ReqInternet.closeStreams, since the copy loop may
			// have stopped before closing some of the streams.
			if(files!=null) ReqInternet.closeStreams(files);
			result=handler.obtainMessage(ReqInternet.MSG_CONNECT_ERROR,e);
		}
		finally{
			long end=System.currentTimeMillis();
			// Timing is logged for every outcome.
			ReqInternet.logRequestTime(url, begin, end);
			if(con!=null){
				con.disconnect();
			}
			// The result is sent last, after the connection is disconnected.
			handler.sendMessage(result);
		}

	}
}
