package brabelix.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import brabelix.module.ReqInternet;

/**
 * Sets the background of the holder it was created with once the "picsmall" download arrives,
 * unless the holder has been bound to another item since.
 */
class GridImageCallback implements ReqInternet.InternetCallback {
    private final GridItemHolder holder;
	final MyGridViewAdapter adapter;

	GridImageCallback(MyGridViewAdapter myGridViewAdapter, GridItemHolder holder) {
		adapter = myGridViewAdapter;
		this.holder = holder;
	}

	@SuppressLint("NewApi")
	@Override
	public void loaded(int flag, String url, Object bmp) {
		if (!url.equals(holder.url)) {
			return;
		}
		// The loader must deliver a Bitmap here, or the cast throws ClassCastException.
		holder.image.setBackground(new BitmapDrawable((Bitmap) bmp));
	}
}
