/*
 * Callback that recycles a loaded bitmap at once, or sets Tools.resourceMissing when nothing was
 * returned.
 */
package brabelix.module;

import android.graphics.Bitmap;

class BitmapRecycleCallback implements ReqInternet.InternetCallback {
	@Override
	public void loaded(int flag, String url, Object returnObj) {
		if(returnObj==null){
			Tools.resourceMissing=true;
		}else{
			((Bitmap) returnObj).recycle();
		}
	}
}
