package brabelix.module;

import android.graphics.Bitmap;

class BitmapRecycleCallback implements ReqInternet.InternetCallback {
	@Override
	public void loaded(int state, String path, Object obj) {
		if(obj==null){
			Tools.resourceMissing=true;
		}else{
			Bitmap bmp=(Bitmap) obj;
			bmp.recycle();
		}
	}
}
