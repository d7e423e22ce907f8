package brabelix.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import brabelix.module.ReqInternet;

/**
 * Sets the background of the holder it was created with once the "fontImg" download arrives,
 * unless the holder has been bound to another item since.
 */
class TypeFaceImageCallback implements ReqInternet.InternetCallback {
   
	private final TypeFaceItemHolder holder;
	final MyTypeFaceGridViewAdapter adapter;

	TypeFaceImageCallback(MyTypeFaceGridViewAdapter myTypeFaceGridViewAdapter,
			TypeFaceItemHolder holder) {
		adapter = myTypeFaceGridViewAdapter;
		this.holder = holder;
		

	}

	@SuppressLint("NewApi")
	@Override
	public void loaded(int flag, String url, Object bmp) {
		if (!url.equals(holder.url)) {
			return;
		}
		// The loader delivers a Bitmap.
		holder.image.setBackground(new BitmapDrawable((Bitmap) bmp));

	}
}
