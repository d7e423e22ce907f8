/*
 * Loads a bitmap through ReqInternet.loadBitmap on whatever thread runs this, then sends the
 * handler what 2 with the bitmap, or what 0 with null when loading failed.
 */
package brabelix.module;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapLoadTask implements Runnable {
	private final String url;
	private final String folderName;
	private final Handler handler;
	BitmapLoadTask(String url,String folderName,Handler handler){
		this.url=url;
		this.folderName=folderName;
		this.handler=handler;
	}
	@Override
	public void run() {
		Bitmap bmp=ReqInternet.loadBitmap(url,folderName);
		Message msg=handler.obtainMessage(bmp==null? 0:2,bmp);
		handler.sendMessage(msg);
	}
	
}
